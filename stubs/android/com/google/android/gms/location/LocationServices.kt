// Stand-in for Google Play services' fused location and location settings (a host that can't be
// had here). It is fed by Android's LocationManager, so the device's GPS provider gives the fixes
// and decides whether the settings check succeeds or needs a resolution.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status

interface LocationListener {
    fun onLocationChanged(location: Location)
}

class LocationRequest private constructor() {
    var priority = PRIORITY_BALANCED_POWER_ACCURACY
    var interval = 3600000L
    var fastestInterval = 600000L

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create() = LocationRequest()
    }
}

class LocationSettingsRequest private constructor(val locationRequests: List<LocationRequest>) {
    class Builder {
        private val requests = ArrayList<LocationRequest>()

        fun addLocationRequest(request: LocationRequest) = apply { requests.add(request) }

        /**
         * The argument is ignored in this stub; in Play services it changes how the settings
         * dialog is offered.
         */
        fun setAlwaysShow(show: Boolean) = this

        fun build() = LocationSettingsRequest(requests)
    }
}

object LocationSettingsStatusCodes {
    const val SUCCESS = 0
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}

interface SettingsApi {
    fun checkLocationSettings(client: GoogleApiClient?, request: LocationSettingsRequest): PendingResult<LocationSettingsResult>
}

interface FusedLocationProviderApi {
    fun requestLocationUpdates(client: GoogleApiClient?, request: LocationRequest?, listener: LocationListener): PendingResult<Status>
    fun removeLocationUpdates(client: GoogleApiClient?, listener: LocationListener): PendingResult<Status>
}

object LocationServices {
    @JvmField
    val API = GoogleApiClient.Api()

    private val forwarders = HashMap<LocationListener, android.location.LocationListener>()

    private fun locationManager(client: GoogleApiClient?) =
        client!!.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @JvmField
    val SettingsApi = object : SettingsApi {
        override fun checkLocationSettings(client: GoogleApiClient?, request: LocationSettingsRequest): PendingResult<LocationSettingsResult> {
            // Only the GPS provider's on/off state decides the result here, and the request's
            // priorities are not looked at, whereas Play services checks them against the device
            // settings.
            val status = if (locationManager(client).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Status(LocationSettingsStatusCodes.SUCCESS)
            } else {
                val settings = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "GPS is off",
                    PendingIntent.getActivity(client!!.context, 0, settings, PendingIntent.FLAG_IMMUTABLE))
            }
            return PendingResult(LocationSettingsResult(status))
        }
    }

    @JvmField
    val FusedLocationApi = object : FusedLocationProviderApi {
        @SuppressLint("MissingPermission")
        override fun requestLocationUpdates(client: GoogleApiClient?, request: LocationRequest?, listener: LocationListener): PendingResult<Status> {
            val forwarder = forwarders.getOrPut(listener) {
                android.location.LocationListener { listener.onLocationChanged(it) }
            }
            // Updates always come from GPS at fastestInterval with no minimum distance; priority
            // and interval are ignored, unlike the fused provider.
            locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request!!.fastestInterval, 0f, forwarder, Looper.getMainLooper())
            return PendingResult(Status(LocationSettingsStatusCodes.SUCCESS))
        }

        override fun removeLocationUpdates(client: GoogleApiClient?, listener: LocationListener): PendingResult<Status> {
            forwarders.remove(listener)?.let { locationManager(client).removeUpdates(it) }
            return PendingResult(Status(LocationSettingsStatusCodes.SUCCESS))
        }
    }
}
