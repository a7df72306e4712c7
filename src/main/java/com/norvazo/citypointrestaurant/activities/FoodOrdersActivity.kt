/*
 * Shows the signed-in user's food orders in a pull-to-refresh list, fetched from the order-list
 * endpoint with the user ID read from SP. A load starts in onResume, on a pull-down gesture, and
 * whenever a "NORVAZO_ORDER_STATUS_RECEIVED" broadcast arrives while the screen is in the
 * foreground. Each successful non-empty load attaches a new FoodOrderAdapter; an empty result or a
 * failure shows the error image instead. The receiver is registered in onResume and unregistered
 * in onPause, so those two calls must stay paired.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.adapter.FoodOrderAdapter
import com.norvazo.citypointrestaurant.helper.InsyaaRecyclerView
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.setVertical
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.model.MyOrderListInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

class FoodOrdersActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_orders)

        mContext = this

        setVertical(mContext, findViewById(R.id.rvMyOrders), false)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { apiGetOrderList() }

        onScrollShadow(findViewById<LinearLayout>(R.id.llHeaderTop), findViewById(R.id.nestedScrollView))

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    /**
     * Turns the spinner on if a pull gesture has not already done so, then requests the list
     * asynchronously. Both callbacks turn it off again, so the spinner stops even after a failure.
     */
    private fun apiGetOrderList() {

        if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true

        RetrofitBuilder.getInstance().getRetrofit(mContext).requestToGoMyOrderList(
            "YOUR_API_KEY",
            SP.get(mContext, "USER_ID")
        )
            .enqueue(object : RetrofitCallback<List<MyOrderListInfo>>(mContext) {
                override fun onSuccess(body: List<MyOrderListInfo>) {

                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                    // An empty list gets the same view as a failure: the error image replaces the
                    // list. The previous adapter stays attached but hidden.
                    if (body.isNotEmpty()) {
                        findViewById<ImageView>(R.id.imgError).visibility = View.GONE
                        findViewById<InsyaaRecyclerView>(R.id.rvMyOrders).visibility = View.VISIBLE
                        findViewById<InsyaaRecyclerView>(R.id.rvMyOrders).adapter =
                            FoodOrderAdapter(mContext, body)
                    } else {
                        findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                        findViewById<InsyaaRecyclerView>(R.id.rvMyOrders).visibility = View.GONE
                    }
                }

                // The failure message is not shown on this screen, and any list from an earlier
                // load is hidden.
                override fun onFail(message: String) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                    findViewById<InsyaaRecyclerView>(R.id.rvMyOrders).visibility = View.GONE
                }

            })
    }

    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is compared with the back image; onCreate registers only imgBack
            // with this listener.
            findViewById<ImageView>(R.id.imgBack) -> {
                vibrate(mContext)
                onBackPressed()
            }
        }
    }

    override fun onResume() {
        // Registering here rather than in onCreate limits reloads to while the screen is visible.
        // The call below also makes the first load, because onCreate sends no request.
        val intentFilter = IntentFilter("NORVAZO_ORDER_STATUS_RECEIVED")
        registerReceiver(myReceiver, intentFilter)
        apiGetOrderList()
        super.onResume()
    }

    override fun onPause() {
        unregisterReceiver(myReceiver)
        super.onPause()
    }

    /**
     * Any broadcast matching the filter triggers a full reload, and the intent's extras are
     * ignored.
     */
    var myReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            apiGetOrderList()
        }
    }
}
