/*
 * Gets a single location fix through Google Play services. Constructing an instance connects a
 * GoogleApiClient. askForGPS then checks the device location settings and either starts updates,
 * asks MapsActivity to resolve the settings, or tells the listener to open settings. The first
 * location received goes to the listener and updates are then removed. The client, request and
 * pending result live in the companion, so every instance shares them and each new instance
 * replaces the previous client.
 */
package com.norvazo.citypointrestaurant.helper

import android.Manifest
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.norvazo.citypointrestaurant.activities.MapsActivity
import com.norvazo.citypointrestaurant.interfaces.GPSLocationListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes

/**
 * mContext must be a MapsActivity whenever the settings need resolution, because it is cast there.
 */
class GPSLatAndLong(
    private var mContext: Context,
    private val mGpsLocationListener: GPSLocationListener
) :
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    init {
        // The client of an earlier instance is disconnected before it is replaced.
        client?.disconnect()
        client = GoogleApiClient.Builder(mContext)
            .addOnConnectionFailedListener(this)
            .addConnectionCallbacks(this)
            .addApi(LocationServices.API)
            .build()
        client!!.connect()
    }

    /**
     * Builds a high-accuracy request with a 30 s interval and a 5 s fastest interval, then checks
     * the device settings against it using the shared client.
     */
    fun askForGPS() {
        mLocationRequest = LocationRequest.create()
        mLocationRequest!!.priority =
            LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest!!.interval = 30000 // 30 sec
        mLocationRequest!!.fastestInterval = 5000 // 5 sec
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(
                mLocationRequest!!
            )
        builder.setAlwaysShow(true)
        result = LocationServices.SettingsApi.checkLocationSettings(
            client,
            builder.build()
        )
        result!!.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                // Any other status code is ignored, which leaves no updates running and sends no
                // callback.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> {
                        startLocationUpdates()
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        // The outcome returns to MapsActivity's onActivityResult with request code
                        // GPS_SETTINGS, which is 7.
                        status.startResolutionForResult((mContext as MapsActivity), GPS_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                        mGpsLocationListener.openSettings()
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        mGpsLocationListener.openSettings()
                    }
                }
            }
        })
    }

    /**
     * Returns silently when neither fine nor coarse location permission is granted. It also does
     * nothing until askForGPS has created the request.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        if (mLocationRequest != null)
            LocationServices.FusedLocationApi.requestLocationUpdates(
                client,
                mLocationRequest,
                this
            )
    }

    /**
     * Starts updates once the client connects, but only if askForGPS has already set the request.
     */
    override fun onConnected(bundle: Bundle?) {
        startLocationUpdates()
    }

    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}
    /**
     * Reports true along with the fix and then removes updates, so each start delivers one
     * location.
     */
    override fun onLocationChanged(location: Location) {
        mGpsLocationListener.onLocationChanged(true, location)
        stopLocationUpdates()
    }

    /**
     * Acts on the shared client, which is the one created by the most recent instance.
     */
    protected fun stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(client, this)
    }

    /**
     * These fields outlive any single instance and are overwritten by whichever instance runs
     * last.
     */
    companion object {
        private var client: GoogleApiClient? = null
        private var mLocationRequest: LocationRequest? = null
        private var result: PendingResult<LocationSettingsResult>? = null

        // Request code for the location settings resolution
        val GPS_SETTINGS = 7
    }
}
