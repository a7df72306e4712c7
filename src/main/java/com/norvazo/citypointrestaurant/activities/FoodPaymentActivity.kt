/*
 * Runs the checkout screen, where the user picks take-away or home delivery, chooses a delivery
 * address, applies or removes a promo code, and places the order. Every change that can alter the
 * price calls apiGetPaymentDetails: a new order type, a returned address, or a promo action. The
 * server then returns the taxes, totals, discount and shipping charge that fill the labels. The
 * two address fields are set only in onActivityResult, and both network calls send them. After a
 * successful order, the saved cart total is reset, the task is cleared down to Dashboard, and the
 * orders screen opens on top.
 */
package com.norvazo.citypointrestaurant.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.norvazo.citypointrestaurant.Dashboard
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.dismissProgress
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.setShadow
import com.norvazo.citypointrestaurant.helper.showProgress
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.model.OrderPlaceInfo
import com.norvazo.citypointrestaurant.model.PaymentInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

import retrofit2.Call

class FoodPaymentActivity : AppCompatActivity(), View.OnClickListener {
    private var mContext: Context? = null
    /**
     * Stays empty until the address list returns a choice; an empty value blocks placing a
     * home-delivery order in onClick.
     */
    private var deliveryAddressId: String = ""
    /**
     * An empty value means no address has been picked yet, so switching to delivery opens the
     * address picker automatically.
     */
    private var deliveryPincode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_payment)
        mContext = this

        // This is checked before the group listener is attached, so it does not trigger that
        // listener; the first fetch is the explicit call that follows.
        findViewById<RadioButton>(R.id.rbTakeAway).isChecked = true
        //轉取api
        apiGetPaymentDetails()
        // The radio state is already updated when this runs, so the fetch prices the newly chosen
        // type; for delivery with no address yet, the pincode and id go out as empty strings.
        findViewById<RadioGroup>(R.id.rgOrderType).setOnCheckedChangeListener { _, _ ->
            //呼叫api
            apiGetPaymentDetails()
            if (findViewById<RadioButton>(R.id.rbTakeAway).isChecked) {
                findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
            } else {
                //彈窗 顯示輸入地址
                if (deliveryPincode.isEmpty()) {
                    vibrate(mContext)
                    startActivityForResult(
                            Intent(mContext, AddressListActivity::class.java)
                                    .putExtra("SELECT_LIST", "SELECT_LIST"),
                            203
                    )
                }
                // The panel is shown whether or not the picker returns an address.
                findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnPlaceOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.txtApply).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnAddAddress).setOnClickListener(this)

        onScrollShadow(findViewById<LinearLayout>(R.id.llHeaderTop), findViewById<NestedScrollView>(R.id.NestedScrollView))
        setShadow(findViewById<LinearLayout>(R.id.flContinue))
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh lookup of each view by id.
        when {
            v == findViewById<ImageView>(R.id.imgBack) -> {
                vibrate(mContext)
                finish()
            }
            v == findViewById<Button>(R.id.btnPlaceOrder) -> {
                vibrate(mContext)
                // Take-away needs no address check.
                if (findViewById<RadioButton>(R.id.rbTakeAway).isChecked) {
                    apiPlaceOrder()
                } else {
                    if (deliveryAddressId.isEmpty()) {
                        errorDialog(mContext, "Warning!", "Please select valid delivery address.")
                    } else {
                        apiPlaceOrder()
                    }
                }

            }
            v == findViewById<LinearLayout>(R.id.btnAddAddress) -> {
                vibrate(mContext)
                startActivityForResult(
                        Intent(mContext, AddressListActivity::class.java)
                                .putExtra("SELECT_LIST", "SELECT_LIST"),
                        203
                )
            }
            v == findViewById<TextView>(R.id.txtApply) -> {
                vibrate(mContext)
                // Nothing happens when the field is empty. When the button reads "Remove" (any
                // case), the field is cleared first, so the fetch sends an empty code. Otherwise
                // the fetch sends the entered code and the server's discount decides the new
                // button state.
                if (findViewById<EditText>(R.id.etPromocode).text.toString().isNotEmpty()) {
                    if (findViewById<TextView>(R.id.txtApply).text.toString().equals("Remove", true)) {
                        findViewById<EditText>(R.id.etPromocode).setText("")
                        apiGetPaymentDetails()
                    } else {
                        apiGetPaymentDetails()
                    }
                }

            }
        }
    }

    //購物車訂單詳情
    private fun apiGetPaymentDetails() {
        // Both callbacks below dismiss this progress indicator.
        showProgress(mContext)

        // The order type is sent as the literal "Take Away" or "Home Delivery", read from the
        // radio state at call time.
        val call = RetrofitBuilder.getInstance().getRetrofit(mContext).requestTogetPaymentDetails(
                "YOUR_API_KEY",
                SP.get(mContext, "USER_ID"),
                if (findViewById<RadioButton>(R.id.rbTakeAway).isChecked) "Take Away" else "Home Delivery",
                deliveryPincode,
                deliveryAddressId,
                findViewById<EditText>(R.id.etPromocode).text.toString()
        )
        // mContext is assigned in onCreate before any fetch can run, so the non-null assertion
        // holds here.
        call.enqueue(object : RetrofitCallback<PaymentInfo>(mContext!!) {
            override fun onSuccess(paymentInfo: PaymentInfo) {
                dismissProgress()
                findViewById<TextView>(R.id.txtCGST).text = "CGST (" + paymentInfo.cgst + "%)"
                findViewById<TextView>(R.id.txtCGSTprice).text = "₹ " + paymentInfo.cgstPrice
                findViewById<TextView>(R.id.txtSGST).text = "SGST (" + paymentInfo.sgst + "%)"
                findViewById<TextView>(R.id.txtSGSTprice).text = "₹ " + paymentInfo.sgstPrice

                findViewById<TextView>(R.id.txtRoundFigureValuePrice).text =
                        "₹ " + paymentInfo.roundedValue
                findViewById<TextView>(R.id.txtcartTotal).text = "₹ " + paymentInfo.cartAmount
                findViewById<TextView>(R.id.txtToPaid).text = "₹ " + paymentInfo.payAmount
                findViewById<TextView>(R.id.txtToPaidBottom).text = "₹ " + paymentInfo.payAmount

                // Only the exact text "0" counts as no discount. For example, "50" shows "₹ 50",
                // relabels the button to remove, and locks the field.
                if (paymentInfo.promocodeDiscountPrice == "0") {
                    findViewById<TextView>(R.id.txtPromocodeDiscount).text =
                            resources.getString(R.string.not_applied)
                    // Clearing the field here means a code that earned no discount is dropped from
                    // the screen, and from the next request.
                    findViewById<EditText>(R.id.etPromocode).setText("")
                    findViewById<TextView>(R.id.txtApply).text =
                            resources.getString(R.string.apply)
                    findViewById<EditText>(R.id.etPromocode).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.txtPromocodeDiscount).text =
                            "₹ " + paymentInfo.promocodeDiscountPrice
                    findViewById<TextView>(R.id.txtApply).text =
                            resources.getString(R.string.remove)
                    // The field stays locked while a discount applies, so the only way to change
                    // the code is the remove path in onClick.
                    findViewById<EditText>(R.id.etPromocode).isEnabled = false
                }
                // The same exact "0" rule applies here: "0" shows FREE, and any other value is
                // shown as a price.
                if (paymentInfo.shippingCharge == "0") {
                    findViewById<TextView>(R.id.txtShippingCharge).text = "FREE" //免運費
                } else {
                    findViewById<TextView>(R.id.txtShippingCharge).text =
                            "₹ " + paymentInfo.shippingCharge
                }
            }

            // The figures from the last successful fetch stay on screen, under the message.
            override fun onFail(message: String) {
                dismissProgress()
                errorDialog(mContext, "Warning!", message)
            }
        })
    }

    //創建訂單
    private fun apiPlaceOrder() {
        showProgress(mContext)
        // The address id is sent even for take-away, so an address picked earlier still goes out.
        // The pincode is not part of this request; the instruction text is.
        val call: Call<OrderPlaceInfo> = RetrofitBuilder.getInstance().getRetrofit(mContext).requestToPlaceOrder(
                "YOUR_API_KEY",
                SP.get(mContext, "USER_ID"),
                if (findViewById<RadioButton>(R.id.rbTakeAway).isChecked) "Take Away" else "Home Delivery",
                deliveryAddressId,
                findViewById<EditText>(R.id.etPromocode).text.toString(),
                findViewById<EditText>(R.id.etInstruction).text.toString()
        )
        call.enqueue(object : RetrofitCallback<OrderPlaceInfo>(mContext!!) {
            override fun onSuccess(body: OrderPlaceInfo) {
                dismissProgress()

                // The saved cart total is reset to "0" once the server accepts the order.
                SP.save(mContext, "CART_TOTAL", "0")

                // CLEAR_TASK with NEW_TASK empties the back stack, including this screen, and
                // makes Dashboard its root. Because the orders screen starts afterwards, back from
                // it returns to Dashboard.
                startActivity(
                        Intent(
                                mContext,
                                Dashboard::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )// return to home
                startActivity(
                        Intent(
                                mContext,
                                FoodOrdersActivity::class.java
                        )
                )

            }

            override fun onFail(message: String) {
                dismissProgress()
                errorDialog(mContext, "Warning!", message)
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the picker's request code 203 is handled; a cancelled pick
        // keeps the previous address.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            // The id and postal code are asserted non-null, so the picker must always return both
            // extras.
            deliveryAddressId = data!!.getStringExtra("DELEVERY_ADDRESS_ID")!!
            deliveryPincode = data.getStringExtra("DELEVERY_POSTAL_CODE")!!
            findViewById<TextView>(R.id.txtAddressType).text =
                    data.getStringExtra("DELEVERY_ADDRESS_TYPE")
            // For example, house "12" and landmark "Near park" display as "12, Near park".
            findViewById<TextView>(R.id.txtHouseLandamrk).text =
                    data.getStringExtra("DELEVERY_HOUSE_NO") + ", " + data.getStringExtra("DELEVERY_LANDMARK")!!
            findViewById<TextView>(R.id.txtAddress).text =
                    data.getStringExtra("DELEVERY_ADDRESS")
            // A new fetch runs so that the shipping charge and totals reflect the new pincode.
            apiGetPaymentDetails()
        }
    }
}
