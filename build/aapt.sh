#!/usr/bin/env bash
# Maven's generate-sources step: unpacks every AAR of target/aars.txt, puts its classes on the class
# path (test-only AARs on the test one), and runs Debian's aapt once over the app's res and the
# AARs' res, making R for the app and every library package, and target/resources.ap_ that
# Robolectric reads.
set -euo pipefail
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes $t/test-classes
res=(-S src/main/res)
pkgs=()
for f in $(tr ':' ' ' < $t/aars.txt); do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=$t/classes
  case $f in */androidx/test/*) out=$t/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'
  done
  [ $out = $t/classes ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # Resources written for aapt2 that aapt rejects, rewritten in the unpacked copy.
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e 's#<attr format="[^"]*" (name="android:)#<attr $1#g; s#(<attr name="android:[^"]*") format="[^"]*"#$1#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
