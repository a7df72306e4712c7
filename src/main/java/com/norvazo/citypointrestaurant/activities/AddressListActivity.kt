/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets the user add or delete them.
 * onCreate wires the views and starts the first fetch. apiGetAddressList drives the refresh
 * spinner and switches between the list and an error image. A delete goes from an adapter row
 * through mAddressListener to apiRemoveAddress, which fetches the list again on success. Adding
 * opens MapsActivity for a result, and a RESULT_OK return under request code 203 also triggers a
 * fetch.
 */
package com.norvazo.citypointrestaurant.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.adapter.AddressListAdapter
import com.norvazo.citypointrestaurant.helper.InsyaaRecyclerView
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.setVertical
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.AddressListener
import com.norvazo.citypointrestaurant.model.AddressListInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

import okhttp3.ResponseBody

class AddressListActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set to the activity itself in onCreate, and the callbacks and helpers read it, so any method
     * that uses it must run after onCreate.
     */
    private var mContext: Context? = null

    /**
     * Replaced, not appended to, on each successful fetch, and this same list is handed to the
     * adapter.
     */
    var mAddressInfo: ArrayList<AddressListInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_list)

        mContext = this

        setVertical(mContext, findViewById(R.id.rvAddressList), false)

        // First fetch on open; a swipe-to-refresh later repeats the same call.
        apiGetAddressList()

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                apiGetAddressList()
            }
        })

        findViewById<FrameLayout>(R.id.llAddAddress).setOnClickListener(this)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)

        onScrollShadow(findViewById(R.id.llHeader), findViewById(R.id.nestedScrollView))
    }

    override fun onClick(view: View?) {
        // Clicks are told apart by comparing the clicked view with a fresh lookup of each view
        // registered in onCreate.
        if(view == findViewById<FrameLayout>(R.id.llAddAddress)) {
            vibrate(mContext)

            // 203 is the request code that onActivityResult checks to decide whether to fetch
            // again.
            startActivityForResult(Intent(mContext, MapsActivity::class.java), 203)

        } else if (view == findViewById<ImageView>(R.id.imgBack)) {
            vibrate(mContext)

            onBackPressed()
        }
    }

    private fun apiGetAddressList() {

        // Shows the spinner for fetches not started by a swipe, such as the first load or one
        // after a delete; during a swipe the layout already shows it.
        if(!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true

        // Sends the user id stored in SP under "USER_ID". The response arrives later in one of the
        // two callbacks below.
        RetrofitBuilder.getInstance().getRetrofit(mContext)
            .requestToGetAddressList("YOUR_API_KEY", SP.get(mContext, "USER_ID")).enqueue(object: RetrofitCallback<ArrayList<AddressListInfo>>(this@AddressListActivity){
                override fun onSuccess(response: ArrayList<AddressListInfo>) {

                    // Each callback stops the spinner, so it never keeps spinning after a request
                    // ends.
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                    mAddressInfo = response

                    // An empty response shows the error image instead of the list, and each
                    // non-empty response gets a new adapter.
                    if(mAddressInfo.isNotEmpty()) {
                        findViewById<ImageView>(R.id.imgError).visibility = View.GONE
                        findViewById<InsyaaRecyclerView>(R.id.rvAddressList).visibility = View.VISIBLE
                        findViewById<InsyaaRecyclerView>(R.id.rvAddressList).adapter = AddressListAdapter(mContext, mAddressInfo, mAddressListener)
                    } else {
                        findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                        findViewById<InsyaaRecyclerView>(R.id.rvAddressList).visibility = View.GONE
                    }
                }

                override fun onFail(message: String) {

                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                    // A failure shows a dialog and hides the list, even if an earlier fetch had
                    // filled it.
                    errorDialog(mContext, "Warning!", message)

                    findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                    findViewById<InsyaaRecyclerView>(R.id.rvAddressList).visibility = View.GONE
                }
            })
    }

    private fun apiRemoveAddress(addressListInfo: AddressListInfo) {

        // The !! on userAddressId throws if the address has no id, and mContext!! needs onCreate
        // to have run.
        RetrofitBuilder.getInstance().getRetrofit(mContext)
            .requestToDeleteAddress("YOUR_API_KEY", addressListInfo.userAddressId!!).enqueue(object:
                RetrofitCallback<ResponseBody>(mContext!!){
                override fun onSuccess(response: ResponseBody) {

                    // Fetches the whole list again instead of removing the row locally, so the
                    // screen matches what the server now holds.
                    apiGetAddressList()

                }

                override fun onFail(message: String) {

                    errorDialog(mContext, "Warning!", message)
                }
            })
    }

    /**
     * Passed to each AddressListAdapter, so remove requests from the rows end up here.
     */
    private val mAddressListener = object: AddressListener{

        override fun onAddressRemove(addressListInfo: AddressListInfo) {

            apiRemoveAddress(addressListInfo)

        }
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, intent : Intent?) {

        // Only request 203 with RESULT_OK fetches again, and every other combination goes to the
        // superclass.
        if(requestCode == 203) {

            when (resultCode) {

                Activity.RESULT_OK -> {
                    apiGetAddressList()
                }

                else -> {
                    super.onActivityResult(requestCode, resultCode, intent)
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }
}
