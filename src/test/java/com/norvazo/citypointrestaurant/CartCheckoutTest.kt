/*
 * Drives the cart and payment screens against the test API. In the cart it covers lines, quantity
 * limits and the Jain choice; at checkout it covers the bill, delivery type, address pick, promo
 * codes and placing the order. Each test signs in and seeds the server's cart through AppTest
 * helpers before building an activity, so the screens show what the server holds. cart() and
 * checkout() wait for the first reply. refetched blanks the to-pay total before an action, so
 * waiting for it to refill means a new bill has arrived.
 */
package com.norvazo.citypointrestaurant

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.activities.AddressListActivity
import com.norvazo.citypointrestaurant.activities.FoodCartActivity
import com.norvazo.citypointrestaurant.activities.FoodOrdersActivity
import com.norvazo.citypointrestaurant.activities.FoodPaymentActivity
import com.norvazo.citypointrestaurant.helper.SP

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CartCheckoutTest : AppTest() {
    /**
     * The test takes btnContinue becoming enabled as the sign that the cart reply is shown.
     */
    private fun cart() = Robolectric.buildActivity(FoodCartActivity::class.java).setup().get()
        .also { c -> waitFor("the cart") { c.findViewById<View>(R.id.btnContinue).isEnabled } }

    /**
     * Looked up on every call rather than kept, so it always reads the row laid out at position 0
     * after a reload.
     */
    private fun FoodCartActivity.line() = findViewById<RecyclerView>(R.id.rvProductsCart).item(0)

    private fun checkout() = Robolectric.buildActivity(FoodPaymentActivity::class.java).setup().get()
        .also { p -> waitFor("the bill") { p.text(R.id.txtToPaid).isNotEmpty() } }

    private fun FoodPaymentActivity.refetched(action: () -> Unit) {
        // Blanking first means the wait below cannot pass on the old bill; it passes only once a
        // reply writes a total.
        findViewById<TextView>(R.id.txtToPaid).text = ""
        action()
        waitFor("the new bill") { text(R.id.txtToPaid).isNotEmpty() }
    }

    @Test
    fun theCartListsLinesAndItsControlsUpdateTheServer() {
        val userId = signedIn()
        // Worked totals: two of 101 and one of 201 give ₹ 646, and one more of 101 gives ₹ 844. So
        // 101 costs 198 here and 201 costs 646 minus 396, which is 250.
        addToCart(userId, "101", "2")
        addToCart(userId, "201")
        val c = cart()
        assertEquals("₹ 646", c.text(R.id.txtCartTotal))
        assertEquals(2, c.findViewById<RecyclerView>(R.id.rvProductsCart).adapter!!.itemCount)

        c.line().findViewById<View>(R.id.imgQtyPlus).click()
        waitFor("the new total") { c.text(R.id.txtCartTotal) == "₹ 844" }
        // Row 0 is product 101 on the server too, so the plus tap moves its cart_qty from 2 to 3.
        assertEquals("3", cartOf(userId).getJSONObject(0).getString("cart_qty"))
        c.line().findViewById<View>(R.id.imgQtyMinus).click()
        waitFor("the new total") { c.text(R.id.txtCartTotal) == "₹ 646" }
        // performClick does not idle the looper here; the two waits below let the server update
        // and the following reload finish.
        c.line().findViewById<CheckBox>(R.id.cbJain).performClick()
        waitFor("the Jain line") { cartOf(userId).getJSONObject(0).getString("reguler_jain_type") == "Jain" }
        waitFor("the reload") { c.findViewById<View>(R.id.btnContinue).isEnabled }
        // Checked after the reload, so the Jain choice is read back from the server rather than
        // kept from the tap.
        assertTrue(c.line().findViewById<CheckBox>(R.id.cbJain).isChecked)

        c.line().findViewById<View>(R.id.imgRemove).click()
        waitFor("one line") { c.findViewById<RecyclerView>(R.id.rvProductsCart).adapter!!.itemCount == 1 }
        // After the removal, the session's CART_TOTAL is 1.
        assertEquals("1", SP[app, "CART_TOTAL"])
        c.findViewById<View>(R.id.btnContinue).click()
        assertEquals(FoodPaymentActivity::class.java.name, c.next().component!!.className)
    }

    @Test
    fun quantityStaysWithinOneAndTwentyOne() {
        val userId = signedIn()
        // 21 is the top limit: a plus tap at 21 changes neither the shown quantity nor the
        // server's.
        addToCart(userId, "101", "21")
        var c = cart()
        c.line().findViewById<View>(R.id.imgQtyPlus).click()
        assertEquals("21", c.line().findViewById<TextView>(R.id.txtQty).text)
        assertEquals("21", cartOf(userId).getJSONObject(0).getString("cart_qty"))
        // The line then reads 1, not 22, so adding the same product sets its quantity; a fresh
        // cart() shows it, and a minus tap at 1 stays at 1.
        addToCart(userId, "101", "1")
        c = cart()
        c.line().findViewById<View>(R.id.imgQtyMinus).click()
        assertEquals("1", c.line().findViewById<TextView>(R.id.txtQty).text)
        assertEquals("1", cartOf(userId).getJSONObject(0).getString("cart_qty"))
    }

    @Test
    fun anEmptyCartShowsTheEmptyImage() {
        signedIn()
        val c = cart()
        assertTrue(c.visible(R.id.imgError))
        assertFalse(c.visible(R.id.flContinue))
        // signedIn saved CART_TOTAL as "0", so this checks that the empty cart leaves it there.
        assertEquals("0", SP[app, "CART_TOTAL"])
    }

    @Test
    fun checkoutBillsTakeAwayThenHomeDeliveryToAPickedAddressAndPlacesTheOrder() {
        val userId = signedIn()
        addToCart(userId, "101", "2")
        val addressId = addAddress(userId)
        val p = checkout()
        // Take-away bill for two of product 101: subtotal 396, CGST at 2.5% is 9.90, shipping is
        // FREE, and after a 0.20 round-off both to-pay fields read 416.
        assertEquals(listOf("₹ 396", "CGST (2.5%)", "₹ 9.90", "FREE", "₹ 0.20", "₹ 416", "₹ 416"),
            listOf(R.id.txtcartTotal, R.id.txtCGST, R.id.txtCGSTprice, R.id.txtShippingCharge, R.id.txtRoundFigureValuePrice, R.id.txtToPaid, R.id.txtToPaidBottom).map { p.text(it) })

        // Home delivery first opens the address list, with SELECT_LIST marking it as a picker.
        p.findViewById<View>(R.id.rbHomeDelivery).click()
        val pick = p.next()
        assertEquals(AddressListActivity::class.java.name, pick.component!!.className)
        assertTrue(pick.hasExtra("SELECT_LIST"))
        p.refetched {
            // The extras stand in for the address list's reply; receiving them makes the payment
            // screen fetch a new bill, which refetched waits for.
            shadowOf(p).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("DELEVERY_ADDRESS_ID", addressId)
                .putExtra("DELEVERY_POSTAL_CODE", "395007").putExtra("DELEVERY_ADDRESS_TYPE", "Home")
                .putExtra("DELEVERY_HOUSE_NO", "12").putExtra("DELEVERY_LANDMARK", "Near the park").putExtra("DELEVERY_ADDRESS", "Ring Road, Surat"))
        }
        assertEquals("12, Near the park", p.text(R.id.txtHouseLandamrk))
        // Delivering to this address adds 30 shipping, so to-pay goes from 416 to 446.
        assertEquals("₹ 30", p.text(R.id.txtShippingCharge))
        assertEquals("₹ 446", p.text(R.id.txtToPaid))

        p.findViewById<EditText>(R.id.etInstruction).setText("Less spicy")
        p.findViewById<View>(R.id.btnPlaceOrder).click()
        // Placing the order waits on the server, so the test waits for the first started activity
        // before reading both.
        waitFor("the orders") { shadowOf(p).peekNextStartedActivity() != null }
        // Started last, the orders list is on top of the Dashboard.
        assertEquals(FoodOrdersActivity::class.java.name, p.next().component!!.className)
        assertEquals(Dashboard::class.java.name, p.next().component!!.className)
        // After the order, the server's cart is empty and the session count is back to 0.
        assertEquals(0, cartOf(userId).length())
        assertEquals("0", SP[app, "CART_TOTAL"])
    }

    @Test
    fun aPromoCodeIsAppliedUntilRemovedAndAnUnknownOneIsCleared() {
        val userId = signedIn()
        addToCart(userId, "101", "2")
        val p = checkout()
        // Worked case: 39.60 is ten percent of the 396 subtotal, and to-pay drops from 416 to 374.
        p.findViewById<EditText>(R.id.etPromocode).setText("WELCOME10")
        p.refetched { p.findViewById<View>(R.id.txtApply).click() }
        assertEquals("₹ 39.60", p.text(R.id.txtPromocodeDiscount))
        assertEquals("₹ 374", p.text(R.id.txtToPaid))
        // While a code is applied the field is locked and the button reads Remove; the next tap on
        // it removes the code.
        assertFalse(p.findViewById<View>(R.id.etPromocode).isEnabled)
        assertEquals(app.getString(R.string.remove), p.text(R.id.txtApply))

        p.refetched { p.findViewById<View>(R.id.txtApply).click() }
        assertEquals(app.getString(R.string.not_applied), p.text(R.id.txtPromocodeDiscount))
        assertTrue(p.findViewById<View>(R.id.etPromocode).isEnabled)

        // An unknown code is wiped from the field and the bill stays at the plain 416.
        p.findViewById<EditText>(R.id.etPromocode).setText("NOPE")
        p.refetched { p.findViewById<View>(R.id.txtApply).click() }
        assertEquals("", p.text(R.id.etPromocode))
        assertEquals("₹ 416", p.text(R.id.txtToPaid))
    }

    @Test
    fun homeDeliveryWithoutAnAddressWarns() {
        // Without a picked address the order is not placed: the dialog shows and the server's cart
        // keeps its line.
        val userId = signedIn()
        addToCart(userId, "101")
        val p = checkout()
        p.findViewById<View>(R.id.rbHomeDelivery).click()
        p.findViewById<View>(R.id.btnPlaceOrder).click()
        // Read straight after the click, with no wait for a reply.
        assertEquals("Please select valid delivery address.", shownDialogText())
        assertEquals(1, cartOf(userId).length())
    }

    @Test
    fun aFailedPriceRequestIsShown() {
        // The API is stopped only after the first bill, so the request made on choosing home
        // delivery fails and the dialog shows server_exception.
        val userId = signedIn()
        addToCart(userId, "101")
        val p = checkout()
        api.stop()
        p.findViewById<View>(R.id.rbHomeDelivery).click()
        waitFor("the message") { shownDialogText() == app.getString(R.string.server_exception) }
    }
}
