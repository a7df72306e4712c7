/*
 * Tests the address book, the order list, order details and the contact screen under Robolectric
 * against the stub API. placeOrder puts two of product 101 in the cart and places a Take Away
 * order through the API, so the order screens start with a known Pending order. The addresses and
 * details helpers open their screens and wait for the first load. Server state is changed directly
 * with addAddress and api.setOrderStatus, and then each test triggers the screen's own reload and
 * checks both the view and the server.
 */
package com.norvazo.citypointrestaurant

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvazo.citypointrestaurant.activities.AddressListActivity
import com.norvazo.citypointrestaurant.activities.ContactUsActivity
import com.norvazo.citypointrestaurant.activities.FoodOrderDetailsActivity
import com.norvazo.citypointrestaurant.activities.FoodOrdersActivity
import com.norvazo.citypointrestaurant.activities.MapsActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class OrdersTest : AppTest() {
    private fun placeOrder(userId: String): String {
        // Two of product 101 at its ₹198 discounted price give the ₹ 396 total checked in the
        // details test. The order is Take Away, which is why the details screen hides the address
        // block.
        addToCart(userId, "101", "2")
        return call("Ordersinfo/food_order_place", mapOf("user_id" to userId, "order_type" to "Take Away"))
            .getJSONObject("data").getString("food_order_id")
    }

    /**
     * Returns only after the swipe-refresh indicator has stopped.
     */
    private fun addresses(intent: Intent = Intent(app, AddressListActivity::class.java)) =
        Robolectric.buildActivity(AddressListActivity::class.java, intent).setup().get()
            .also { a -> waitFor("the addresses") { !a.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing } }

    /**
     * Returns 0 while the adapter is unset, so wait conditions keep polling instead of failing.
     */
    private fun AddressListActivity.count() = findViewById<RecyclerView>(R.id.rvAddressList).adapter?.itemCount ?: 0

    /**
     * A non-empty order id field marks the order as loaded.
     */
    private fun details(orderId: String) = Robolectric.buildActivity(FoodOrderDetailsActivity::class.java,
        Intent(app, FoodOrderDetailsActivity::class.java).putExtra("food_order_id", orderId)).setup().get()
        .also { d -> waitFor("the order") { d.text(R.id.txtOrderId).isNotEmpty() } }

    @Test
    fun theAddressBookListsDeletesAndReloadsAfterAnAddressIsAdded() {
        val userId = signedIn()
        addAddress(userId)
        val a = addresses()
        assertEquals(1, a.count())
        assertEquals("Ring Road, Surat", a.findViewById<RecyclerView>(R.id.rvAddressList).item(0).findViewById<TextView>(R.id.txtAddress).text)

        a.findViewById<View>(R.id.llAddAddress).click()
        val add = a.next()
        assertEquals(MapsActivity::class.java.name, add.component!!.className)
        // The second address is created on the server before RESULT_OK is delivered, so the reload
        // that the result triggers finds two rows.
        addAddress(userId)
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, Intent())
        waitFor("the reload") { a.count() == 2 }

        // Deleting the first row must shrink both the list and the server's address data to one.
        a.findViewById<RecyclerView>(R.id.rvAddressList).item(0).findViewById<View>(R.id.llDelete).click()
        waitFor("the deletion") { a.count() == 1 }
        assertEquals(1, get("Deliveryaddressinfo/user_address_info?user_id=$userId").getJSONArray("data").length())
    }

    @Test
    fun pickingFromTheListReturnsTheAddress() {
        val userId = signedIn()
        val addressId = addAddress(userId)
        // With SELECT_LIST, tapping a row finishes the screen with RESULT_OK. It returns the
        // address id and postal code under the DELEVERY_ keys, spelled as they stand.
        val a = addresses(Intent(app, AddressListActivity::class.java).putExtra("SELECT_LIST", "SELECT_LIST"))
        a.findViewById<RecyclerView>(R.id.rvAddressList).item(0).click()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(addressId, shadowOf(a).resultIntent.getStringExtra("DELEVERY_ADDRESS_ID"))
        assertEquals("395007", shadowOf(a).resultIntent.getStringExtra("DELEVERY_POSTAL_CODE"))
    }

    @Test
    fun ordersShowTheirStatusAndReloadOnResumePullAndBroadcast() {
        val userId = signedIn()
        val orderId = placeOrder(userId)
        val controller = Robolectric.buildActivity(FoodOrdersActivity::class.java).setup()
        val o = controller.get()
        // Both lambdas look the row up again on every call, because the list reloads several times
        // and a view held from earlier may no longer show the current data.
        val row = { o.findViewById<RecyclerView>(R.id.rvMyOrders).item(0) }
        val status = { row().findViewById<TextView>(R.id.txtOrderStatus).text.toString() }
        waitFor("the order") { status() == "Pending" }
        // The list shows the order id with a CP prefix, and the items as quantity x name.
        assertEquals("CP$orderId", o.text(R.id.txtOrderId))
        assertEquals("2 x Paneer Tikka", o.text(R.id.txtOrderDetails))
        assertEquals(R.drawable.img_status_pending, o.findViewById<ImageView>(R.id.imgStatus).shownImage())

        // Each reload route is tried after its own server status change, so a passing wait proves
        // that route fetched again: broadcast first, then pause and resume, then pull-to-refresh.
        // Server values such as Confirm and Outfordelivery are displayed as Confirmed and Out for
        // delivery.
        api.setOrderStatus(orderId, "Confirm")
        app.sendBroadcast(Intent("NORVAZO_ORDER_STATUS_RECEIVED"))
        waitFor("the broadcast reload") { status() == "Confirmed" }
        api.setOrderStatus(orderId, "Outfordelivery")
        controller.pause().resume()
        waitFor("the resume reload") { status() == "Out for delivery" }
        api.setOrderStatus(orderId, "Delivered")
        // The refresh listener sits in SwipeRefreshLayout's private mListener field, so it is read
        // by reflection and called directly to stand for a pull.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(o.findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the pull reload") { status() == "Delivered" }
        assertEquals(R.drawable.img_status_delivered, o.findViewById<ImageView>(R.id.imgStatus).shownImage())

        row().click()
        // Tapping a row starts the details screen for a result, with the order id as
        // food_order_id.
        val open = shadowOf(o).nextStartedActivityForResult
        assertEquals(orderId, open.intent.getStringExtra("food_order_id"))
    }

    @Test
    fun aPendingOrderIsCancelledWithAPickedReason() {
        val userId = signedIn()
        val orderId = placeOrder(userId)
        val d = details(orderId)
        assertEquals("₹ 396", d.text(R.id.txtcartTotal))
        assertEquals("Pending", d.text(R.id.txtOrderStatus))
        assertFalse(d.visible(R.id.llAddress))
        assertTrue(d.visible(R.id.btnCancleOrder))

        d.findViewById<View>(R.id.btnCancleOrder).click()
        // The cancel dialog lists five reasons, and the server must store the third one's text as
        // cancel_reason.
        val reasons = (ShadowDialog.getLatestDialog() as Dialog).findViewById<RecyclerView>(R.id.rvList)
        assertEquals(5, reasons.adapter!!.itemCount)
        reasons.item(2).click()
        // Cancelling finishes the details screen with RESULT_OK and sets the server status to
        // Cancelled.
        waitFor("the cancellation") { d.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(d).resultCode)
        val order = get("Ordersinfo/food_order_details?food_order_id=$orderId").getJSONObject("data")
        assertEquals("Cancelled", order.getString("order_status"))
        assertEquals("I found food from somewhere else", order.getString("cancel_reason"))
    }

    @Test
    fun onlyAPendingOrderCanBeCancelled() {
        val orderId = placeOrder(signedIn())
        // Once the server moves the order past Pending, the details screen hides the cancel button
        // and shows the delivery status instead.
        api.setOrderStatus(orderId, "Preparing")
        val d = details(orderId)
        assertFalse(d.visible(R.id.btnCancleOrder))
        assertTrue(d.visible(R.id.txtDeliveryStatus))
    }

    @Test
    fun contactUsOpensItsLinksAndGoesBack() {
        val c = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        c.findViewById<View>(R.id.txtTermsConditions).click()
        assertEquals(app.getString(R.string.link_terms_conditions), c.next().dataString)
        c.findViewById<View>(R.id.txtPrivacyPolicy).click()
        assertEquals(app.getString(R.string.link_privacy_policy), c.next().dataString)
        c.findViewById<View>(R.id.imgBack).click()
        assertTrue(c.isFinishing)
    }
}
