/*
 * Drives the delivery-address map screen under Robolectric with a fixed geocoder, and checks the
 * delivery-radius decision, saving, field validation and permission denial. The DeviceGeocoder
 * shadow is registered through @Config. It answers every reverse lookup with one address at the
 * requested coordinates and a postal code read from its companion, so a test changes that code by
 * assigning the companion field. Before each test, device() resets that field, stores a 5 km
 * delivery radius and enables GPS. Tests then call mapAt, which grants the permissions, opens the
 * screen, feeds it a fix and waits until the geocoded location text appears.
 */
package com.norvazo.citypointrestaurant

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.norvazo.citypointrestaurant.activities.AddressListActivity
import com.norvazo.citypointrestaurant.activities.MapsActivity
import com.norvazo.citypointrestaurant.helper.SP

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

import java.util.Locale

/** The device's geocoder, which Robolectric lacks: every point is on one street of Surat. */
@Implements(Geocoder::class)
class DeviceGeocoder {
    companion object {
        /**
         * This lives in a companion, so every test in the run shares it. device() resets it before
         * each test so that the null set by one test cannot leak into the next.
         */
        var postalCode: String? = "395007"
    }

    /**
     * Robolectric routes Geocoder.getFromLocation here. maxResults is ignored and exactly one
     * Address comes back, carrying the requested latitude and longitude.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).apply {
            setAddressLine(0, "Ghod Dod Road, Surat")
            // Inside apply, the bare name postalCode resolves to the Address property, so the
            // companion value has to be qualified with DeviceGeocoder on the right-hand side.
            postalCode = DeviceGeocoder.postalCode
            setLatitude(latitude)
            setLongitude(longitude)
        })
}

@Config(shadows = [DeviceGeocoder::class])
class MapsTest : AppTest() {
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Before
    fun device() {
        DeviceGeocoder.postalCode = "395007"
        // The first test expects this 5 km radius as a 5000.0 m map circle (5 × 1000).
        SP.save(app, "DELIVERY_KILOMETERS", "5")
        // GPS is marked enabled on the shadow location manager because mapAt later simulates its
        // fix on that same provider.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** Opens the map with the permissions granted and gives the device a GPS fix there. */
    private fun mapAt(lat: Double, lng: Double, intent: android.content.Intent? = null): MapsActivity {
        // Granting before the activity is built means the screen starts with location access
        // already held. declinedPermissionFinishesTheScreen skips this step so that it can capture
        // the request instead.
        shadowOf(app).grantPermissions(*permissions)
        val maps = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        waitFor("the permission, connection and settings callbacks") { true }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
        // A non-empty location field shows that the fix was reverse-geocoded through
        // DeviceGeocoder, and tests act only after it appears.
        waitFor("the delivery point") { maps.text(R.id.etLocation).isNotEmpty() }
        return maps
    }

    @Test
    fun aPointInsideTheCircleIsSavedAndListed() {
        val userId = signedIn()
        val list = Robolectric.buildActivity(AddressListActivity::class.java).setup().get()
        list.findViewById<View>(R.id.llAddAddress).click()
        val add = list.next()
        // The map is launched with the intent the list started, so its result can later be
        // delivered back against that same intent.
        val maps = mapAt(21.11, 72.87, add)
        assertTrue(maps.findViewById<View>(R.id.btnSave).isEnabled)
        assertEquals(app.getString(R.string.home_delivery_is_available_in_your_area), maps.text(R.id.txtError))
        assertEquals(5000.0, maps.mMap.circles.single().radius, 0.0)

        maps.findViewById<EditText>(R.id.etHouseNumber).setText("B-402, Sun Residency")
        maps.findViewById<EditText>(R.id.etLandmark).setText("Opposite the garden")
        maps.findViewById<View>(R.id.btnSave).click()
        waitFor("the save") { maps.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(maps).resultCode)

        // Delivering RESULT_OK to the list is what makes it reload, and the new row is then
        // awaited rather than assumed.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null)
        waitFor("the new address") { list.findViewById<RecyclerView>(R.id.rvAddressList).adapter?.itemCount == 1 }
        val row = list.findViewById<RecyclerView>(R.id.rvAddressList).item(0)
        assertEquals("Ghod Dod Road, Surat", row.findViewById<TextView>(R.id.txtAddress).text)
        val saved = get("Deliveryaddressinfo/user_address_info?user_id=$userId").getJSONArray("data").getJSONObject(0)
        assertEquals("395007", saved.getString("delivery_pincode"))
        // No address type is picked in this test, so "Home" is what the save records when none is
        // chosen.
        assertEquals("Home", saved.getString("address_type"))
    }

    @Test
    fun aPointWithoutAPostalCodeIsShownAndSavedWithoutOne() {
        // When the geocoder gives no postal code, the save must still go through and record an
        // empty delivery_pincode.
        DeviceGeocoder.postalCode = null
        val userId = signedIn()
        val maps = mapAt(21.11, 72.87)
        maps.findViewById<EditText>(R.id.etHouseNumber).setText("12")
        maps.findViewById<EditText>(R.id.etLandmark).setText("Near the park")
        maps.findViewById<View>(R.id.btnSave).click()
        waitFor("the save") { maps.isFinishing }
        assertEquals("", get("Deliveryaddressinfo/user_address_info?user_id=$userId").getJSONArray("data").getJSONObject(0).getString("delivery_pincode"))
    }

    @Test
    fun movingTheMapOutsideTheCircleTurnsSaveOff() {
        signedIn()
        val maps = mapAt(21.11, 72.87)
        // The new centre is about 10 km north and 8.3 km east of the fix, roughly 13 km away,
        // which is more than the 5 km radius set in device().
        maps.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(21.2, 72.95), 18f))
        // Waiting on the Save button instead of a fixed delay covers however long the screen takes
        // to react to the camera move.
        waitFor("the new point") { !maps.findViewById<View>(R.id.btnSave).isEnabled }
        assertEquals(app.getString(R.string.home_delivery_is_not_available_in_your_area), maps.text(R.id.txtError))
    }

    @Test
    fun houseNumberAndLandmarkAreRequired() {
        signedIn()
        val maps = mapAt(21.11, 72.87)
        maps.findViewById<View>(R.id.btnSave).click()
        // House number is checked before landmark. With both fields empty only the house-number
        // message shows, and once it is filled the check moves on to landmark.
        assertEquals("Please enter valid Flat Number / Bldg or House Name.", shownDialogText())
        maps.findViewById<EditText>(R.id.etHouseNumber).setText("12")
        maps.findViewById<View>(R.id.btnSave).click()
        assertEquals("Please enter valid landmark near your address.", shownDialogText())
        assertFalse(maps.isFinishing)
    }

    @Test
    fun declinedPermissionFinishesTheScreen() {
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val request = shadowOf(maps).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // The result is fed back with the request code the activity itself used, and denying both
        // permissions must finish the screen.
        maps.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(maps.isFinishing)
    }
}
