// Stand-in for Google Maps (can't be had here): a plain map with a camera, markers, a circle and a
// projection around the camera target, enough for the app's map code to run. It draws nothing.
package com.google.android.gms.maps

import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion

import kotlin.math.cos
import kotlin.math.pow

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class UiSettings {
    var isMyLocationButtonEnabled = false
}

/** Maps screen pixels of the map view to positions around the camera target (Web Mercator scale). */
class Projection internal constructor(private val camera: CameraPosition, private val width: Int, private val height: Int) {
    /**
     * This is a flat approximation around the target from the equatorial Web Mercator scale, not
     * the full Mercator projection Google Maps uses, so points far from the target drift.
     */
    private val metresPerPixel = 156543.03392 * cos(Math.toRadians(camera.target.latitude)) / 2.0.pow(camera.zoom.toDouble())
    private val metresPerDegree = 111320.0

    fun fromScreenLocation(point: Point): LatLng {
        val north = (height / 2 - point.y) * metresPerPixel
        val east = (point.x - width / 2) * metresPerPixel
        return LatLng(camera.target.latitude + north / metresPerDegree,
            camera.target.longitude + east / (metresPerDegree * cos(Math.toRadians(camera.target.latitude))))
    }

    fun toScreenLocation(latLng: LatLng): Point {
        val north = (latLng.latitude - camera.target.latitude) * metresPerDegree
        val east = (latLng.longitude - camera.target.longitude) * metresPerDegree * cos(Math.toRadians(camera.target.latitude))
        return Point((width / 2 + east / metresPerPixel).toInt(), (height / 2 - north / metresPerPixel).toInt())
    }

    val visibleRegion: VisibleRegion
        get() = VisibleRegion(fromScreenLocation(Point(0, height)), fromScreenLocation(Point(width, height)),
            fromScreenLocation(Point(0, 0)), fromScreenLocation(Point(width, 0)))
}

class GoogleMap internal constructor(private val view: View) {
    interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    /**
     * This is a plain flag in this stub; Google Maps throws SecurityException when it is enabled
     * without a location permission.
     */
    var isMyLocationEnabled = false
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    /**
     * Google Maps has no such public lists; here they collect every marker and circle added.
     */
    val markers = ArrayList<Marker>()
    val circles = ArrayList<Circle>()
    private var onCameraIdleListener: OnCameraIdleListener? = null

    val projection: Projection
        get() = Projection(cameraPosition, view.width, view.height)

    fun addMarker(options: MarkerOptions) = Marker.of(options).also { markers.add(it) }

    fun addCircle(options: CircleOptions) = Circle.of(options).also { circles.add(it) }

    /** Moves at once, then reports the camera idle on the main thread, as after a drag. */
    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, update.zoom)
        Handler(Looper.getMainLooper()).post { onCameraIdleListener?.onCameraIdle() }
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }
}

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post {
            callback.onMapReady(map ?: GoogleMap(requireView()).also { map = it })
        }
    }
}
