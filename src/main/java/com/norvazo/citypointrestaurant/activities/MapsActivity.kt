/*
 * Lets the user pick a delivery point on a map and submits it as a new saved address. Once
 * location permission is granted, the GPS helper reports a fix. That fix seeds both the customer
 * and delivery coordinates and then loads the map. When the map is ready it draws the restaurant
 * marker and a delivery-radius circle. Each time the camera settles, the point under the screen
 * centre becomes the delivery point, is reverse-geocoded and is checked against the circle, and
 * Save is enabled only inside it. Save checks the two text fields and posts the address with its
 * distance from the restaurant, finishing with RESULT_OK on success.
 */
package com.norvazo.citypointrestaurant.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.skyfishjy.library.RippleBackground
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.GPSLatAndLong
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.dismissProgress
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.restaurantLog
import com.norvazo.citypointrestaurant.helper.setShadow
import com.norvazo.citypointrestaurant.helper.showProgress
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.GPSLocationListener
import com.norvazo.citypointrestaurant.model.LoginInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Acts as its own map callback and click listener; getMapAsync is only called after a GPS fix, so
 * the map callbacks run only once coordinates exist.
 */
class MapsActivity : AppCompatActivity(), OnMapReadyCallback, View.OnClickListener {
    private val btnSave by lazy { findViewById<TextView>(R.id.btnSave) }
    private val etHouseNumber by lazy { findViewById<EditText>(R.id.etHouseNumber) }
    private val etLandmark by lazy { findViewById<EditText>(R.id.etLandmark) }
    private val btnCancel by lazy { findViewById<TextView>(R.id.btnCancel) }
    private val llAddress by lazy { findViewById<LinearLayout>(R.id.llAddress) }
    private val viewPoint by lazy { findViewById<ImageView>(R.id.viewPoint) }
    private val rippleBackground by lazy { findViewById<RippleBackground>(R.id.rippleBackground) }
    private val etLocation by lazy { findViewById<EditText>(R.id.etLocation) }
    private val txtError by lazy { findViewById<TextView>(R.id.txtError) }
    private val rbHome by lazy { findViewById<RadioButton>(R.id.rbHome) }


    private var mContext: Context? = null
    private var mCircle: Circle? = null
    private var gpsLatAndLong: GPSLatAndLong? = null
    /**
     * Customer coordinates come from the first GPS fix and are sent unchanged as the customer's
     * position.
     */
    private var mCustomerLat: Double = 0.0
    private var mCustomerLng: Double = 0.0
    private var mMarker: Marker? = null
    /**
     * The restaurant position is fixed here and serves as the circle centre and the origin for the
     * distance sent on save.
     */
    private var mRestaurantLat: Double = 21.100560
    private var mRestaurantLng: Double = 72.867040
    /**
     * Delivery coordinates start at the GPS fix and are then overwritten with the map centre each
     * time the camera stops.
     */
    private var mDeliveryLat: Double = 0.0
    private var mDeliveryLng: Double = 0.0
    private var mPostalCode: String = ""
    private var mDeliveryAddress: String = ""
    /**
     * Filled only once, from the first successful reverse geocode, while mDeliveryAddress follows
     * every camera move.
     */
    private var mCustomerAddress: String = ""

    private var mapFragment: SupportMapFragment? = null
    /**
     * Assigned in onMapReady; reading it before that throws because it is lateinit.
     */
    lateinit var mMap: GoogleMap

    /**
     * On a fix, copies it into both coordinate pairs before requesting the map, so onMapReady
     * centres on it; without a fix, it asks the helper to prompt for GPS again.
     */
    private val mGpsLocationListener = object : GPSLocationListener {
        override fun onLocationChanged(isAvailable: Boolean, location: Location) {
            if (isAvailable) {
                mCustomerLat = location.latitude
                mCustomerLng = location.longitude
                mDeliveryLat = location.latitude
                mDeliveryLng = location.longitude

                mapFragment = supportFragmentManager.findFragmentById(R.id.googleMap) as SupportMapFragment
                mapFragment!!.getMapAsync(this@MapsActivity)
            } else {
                gpsLatAndLong!!.askForGPS()
            }
        }

        override fun gpsOff() {}

        override fun openSettings() {}
    }

    override fun onClick(v: View?) {
        // Views are compared by reference against the two lazily found buttons.
        if (v == btnSave) {
            vibrate(mContext)
            val locationA = Location("")
            locationA.latitude = mRestaurantLat
            locationA.longitude = mRestaurantLng

            val locationB = Location("")
            locationB.latitude = mDeliveryLat
            locationB.longitude = mDeliveryLng

            // distanceTo returns metres, so dividing by 1000 gives kilometres, e.g. 2500 m becomes
            // 2.5 and is sent as "2.5".
            val distance = locationA.distanceTo(locationB) / 1000

            // Only the first empty field is reported, house number before landmark.
            if (etHouseNumber.text.toString().isEmpty()) {
                errorDialog(mContext, "Required!", "Please enter valid Flat Number / Bldg or House Name.")
            } else if (etLandmark.text.toString().isEmpty()) {
                errorDialog(mContext, "Required!", "Please enter valid landmark near your address.")
            } else {
                apiRequestToAddNewAddress(distance.toString())
            }
        } else if (v == btnCancel) {
            vibrate(mContext)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        mContext = this
        // Save stays disabled until setMarkerOnMap finds the delivery point inside the circle.
        btnSave.isEnabled = false
        // The helper must exist before the permission request, because the granted callback calls
        // askForGPS on it.
        gpsLatAndLong = GPSLatAndLong(mContext!!, mGpsLocationListener)
        requestForPermissionIsValid()
        setShadow(llAddress, btnCancel, btnSave, viewPoint)
        btnCancel.setOnClickListener(this)
        btnSave.setOnClickListener(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        mMap.isMyLocationEnabled = true
        mMap.uiSettings.isMyLocationButtonEnabled = true

        rippleBackground.startRippleAnimation()

        mMarker = mMap.addMarker(
            MarkerOptions()
                .position(LatLng(mRestaurantLat, mRestaurantLng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_marker_restaurant))
        )

        val latLng = LatLng(mCustomerLat, mCustomerLng)
        // Keeps a closer zoom if the camera already has one, otherwise uses 18; e.g. 20 stays 20
        // and 12 becomes 18.
        val zoom =
            if (mMap.cameraPosition.zoom > 18f) mMap.cameraPosition.zoom
            else 18f
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))

        // The stored delivery range is in kilometres and the circle radius is in metres, so "5"
        // gives a 5000 m radius.
        mCircle = mMap.addCircle(
            CircleOptions()
                .center(LatLng(mRestaurantLat, mRestaurantLng))
                .radius(SP.get(mContext, "DELIVERY_KILOMETERS").toDouble() * 1000)
                .strokeColor(ContextCompat.getColor(this, R.color.colorYellowDark))
                .strokeWidth(5f)
                .fillColor(ContextCompat.getColor(this, R.color.colorTransparent))
        )

        // Each time panning or zooming ends, the delivery point is recomputed, so the pin image in
        // the layout marks the chosen spot.
        mMap.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                runOnUiThread {
                    // The centre of the visible map becomes the delivery point
                    val visibleRegion = mMap.projection.visibleRegion
                    val farRight = mMap.projection.toScreenLocation(visibleRegion.farRight)
                    val nearLeft = mMap.projection.toScreenLocation(visibleRegion.nearLeft)

                    // The far-right corner's x is the map width and the near-left corner's y is
                    // its height, so halving them gives the centre, e.g. (1080, 1920) gives (540,
                    // 960).
                    val screenCentre = Point(farRight.x / 2, nearLeft.y / 2)
                    val latLngPosition = mMap.projection.fromScreenLocation(screenCentre)

                    mDeliveryLat = latLngPosition.latitude
                    mDeliveryLng = latLngPosition.longitude

                    setMarkerOnMap()
                }
            }
        })
    }

    fun setMarkerOnMap() {
        runOnUiThread {

            // Asks for one address at the delivery point; the first address line becomes the shown
            // location text.
            val geocoder = Geocoder(this@MapsActivity)
            try {
                val addresses: List<Address> =
                    geocoder.getFromLocation(mDeliveryLat, mDeliveryLng, 1)
                restaurantLog("$mDeliveryLat")
                restaurantLog("$mDeliveryLng")

                if (!addresses.isNullOrEmpty()) {
                    val address = addresses.first()

                    if (mCustomerAddress.isEmpty()) mCustomerAddress = address.getAddressLine(0)

                    mDeliveryAddress = address.getAddressLine(0)
                    // A missing postal code is sent as an empty string rather than null.
                    mPostalCode = address.postalCode ?: ""
                    etLocation.setText(mDeliveryAddress)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // distanceBetween writes the distance in metres into element 0, which can be compared
            // directly with the radius in metres.
            val distanceBetween = FloatArray(2)
            Location.distanceBetween(
                mDeliveryLat,
                mDeliveryLng,
                mCircle!!.center.latitude,
                mCircle!!.center.longitude,
                distanceBetween
            )

            // The boundary is inclusive: a point exactly on the circle counts as deliverable.
            if (distanceBetween[0] <= mCircle!!.radius) {
                btnSave.isEnabled = true
                txtError.text = resources.getString(R.string.home_delivery_is_available_in_your_area)
                txtError.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorGreenDark))
            } else {
                btnSave.isEnabled = false
                txtError.text =
                    resources.getString(R.string.home_delivery_is_not_available_in_your_area)
                txtError.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorRed))
            }
        }
    }

    private fun requestForPermissionIsValid() {
        askPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) {
            // Once permission is granted, GPS is requested, and a fix then reaches
            // mGpsLocationListener.
            gpsLatAndLong!!.askForGPS()
        }.onDeclined {
            // Declining permission closes the screen, since there is no position to start from.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the GPS settings screen with OK retries the fix; other results go to the
        // default handling.
        if (requestCode == GPSLatAndLong.GPS_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                gpsLatAndLong!!.askForGPS()
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun apiRequestToAddNewAddress(distance: String) {
        showProgress(mContext)
        // Sends delivery and customer coordinates as strings, along with both addresses, the field
        // texts, postal code, distance in kilometres and an address type, which is Office whenever
        // Home is not checked.
        val call = RetrofitBuilder.getInstance().getRetrofit(mContext!!).requestToAddAddress(
            "YOUR_API_HEADER_KEY",
            SP.get(mContext, "USER_ID"),
            "$mDeliveryLat",
            "$mDeliveryLng",
            "$mCustomerLat",
            "$mCustomerLng",
            mDeliveryAddress,
            mCustomerAddress,
            etHouseNumber.text.toString(),
            etLandmark.text.toString(),
            mPostalCode,
            distance,
            if (rbHome.isChecked) "Home" else "Office"
        )
        // On success, finishes with RESULT_OK so the caller can reload addresses; on failure, it
        // stays open and shows the message so the user can retry.
        call.enqueue(object : RetrofitCallback<List<LoginInfo>>(mContext!!) {
            override fun onSuccess(body: List<LoginInfo>) {
                dismissProgress()
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }

            override fun onFail(message: String) {
                dismissProgress()
                errorDialog(mContext, "Warning!", message)
            }
        })
    }
}
