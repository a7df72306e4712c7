// Stand-in for Google Maps' model classes (Google Maps can't be had here): plain holders of what
// the map was given.
package com.google.android.gms.maps.model

/**
 * Keeps the values as given; Google Maps' LatLng clamps latitude to -90..90 and wraps longitude
 * into -180..180.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }

    fun icon(descriptor: BitmapDescriptor) = apply { icon = descriptor }
}

class Marker internal constructor(val position: LatLng?, val icon: BitmapDescriptor?) {
    companion object {
        @JvmStatic
        fun of(options: MarkerOptions) = Marker(options.position, options.icon)
    }
}

class CircleOptions {
    var center: LatLng? = null
        private set
    var radius = 0.0
        private set
    var strokeColor = 0
        private set
    var strokeWidth = 10f
        private set
    var fillColor = 0
        private set

    fun center(latLng: LatLng) = apply { center = latLng }

    /** Metres. */
    fun radius(metres: Double) = apply { radius = metres }

    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun strokeWidth(width: Float) = apply { strokeWidth = width }

    fun fillColor(color: Int) = apply { fillColor = color }
}

class Circle internal constructor(val center: LatLng, val radius: Double) {
    companion object {
        @JvmStatic
        fun of(options: CircleOptions) = Circle(options.center!!, options.radius)
    }
}

class CameraPosition(val target: LatLng, val zoom: Float)

class VisibleRegion(val nearLeft: LatLng, val nearRight: LatLng, val farLeft: LatLng, val farRight: LatLng)
