/*
 * Callbacks for a location update with its availability, GPS being off, and opening settings.
 */
package com.norvazo.citypointrestaurant.interfaces

import android.location.Location

interface GPSLocationListener {
    fun onLocationChanged(isAvailable: Boolean, location: Location)
    fun gpsOff()
    fun openSettings()
}
