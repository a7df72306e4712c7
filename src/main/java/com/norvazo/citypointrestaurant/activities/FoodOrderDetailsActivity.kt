package com.norvazo.citypointrestaurant.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.adapter.CListAdapter
import com.norvazo.citypointrestaurant.adapter.FoodOrderDetailsAdapter
import com.norvazo.citypointrestaurant.helper.ManageOrder
import com.norvazo.citypointrestaurant.helper.dismissProgress
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.showProgress
import com.norvazo.citypointrestaurant.helper.getCancellationLabelList
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.setVertical
import com.norvazo.citypointrestaurant.helper.setVerticalNoSpace
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.DialogListListener
import com.norvazo.citypointrestaurant.model.CInfo
import com.norvazo.citypointrestaurant.model.OrderDetailsInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

import okhttp3.ResponseBody

class FoodOrderDetailsActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var mContext: Context
    private var cancelOrderDialog: AlertDialog? = null
    private lateinit var cancellationLabelList: List<CInfo>
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_order_details)

        mContext = this
        // The reason labels are loaded once and reused each time the dialog opens.
        cancellationLabelList = getCancellationLabelList()

        onScrollShadow (findViewById<LinearLayout>(R.id.llHeaderTop), findViewById<NestedScrollView>(R.id.nestedScrollView))

        // This screen requires the "food_order_id" extra. Without it, onCreate throws, and every
        // request below uses this id.
        orderId = intent.getStringExtra("food_order_id")!!

        setVerticalNoSpace(mContext, findViewById<RecyclerView>(R.id.rvProducts), false)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<TextView>(R.id.btnCancleOrder).setOnClickListener(this)

        apiGetOrderDetails()
    }

    private fun apiGetOrderDetails() {
        // Both the success and failure callbacks dismiss this progress indicator.
        showProgress(mContext)
        RetrofitBuilder.getInstance().getRetrofit(mContext).requestToGetOrderDetails(
            "YOUR_AUTH_TOKEN", orderId
        ).enqueue(object : RetrofitCallback<OrderDetailsInfo>(mContext) {
            override fun onSuccess(body: OrderDetailsInfo) {
                dismissProgress()

                // A successful response must carry the item list and the order status, or the
                // forced non-null reads here throw.
                findViewById<RecyclerView>(R.id.rvProducts).adapter = FoodOrderDetailsAdapter(mContext, body.foodOrderList!!)
                findViewById<TextView>(R.id.txtOrderId).text = "Order ${body.orderNo}"
                findViewById<TextView>(R.id.txtOrderDate).text = body.orderDate
                ManageOrder.setOrderStatus(mContext, findViewById<TextView>(R.id.txtOrderStatus), findViewById<ImageView>(R.id.imgStatus), body.orderStatus!!)

                // These status strings must match exactly, including case, unlike the "Pending"
                // check below. Any other value, such as a cancelled or delivered order, hides the
                // delivery note.
                when (body.orderStatus) {
                    "Confirm" -> {
                        findViewById<TextView>(R.id.txtDeliveryStatus).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtDeliveryStatus).text = "Usually it takes upto 30 minutes or more to prepare food order and to have delivered at your door step. In some cases it might take upto 45 minutes or more."
                    }
                    "Preparing" -> {
                        findViewById<TextView>(R.id.txtDeliveryStatus).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtDeliveryStatus).text = "Your food is being prepared. Usually it takes 10-15 minutes to prepare food and get ready to deliver. In some cases it might take upto 30 minutes or more."
                    }
                    "Outfordelivery" -> {
                        findViewById<TextView>(R.id.txtDeliveryStatus).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtDeliveryStatus).text = "Your food order is ready to be delivered. Usually it takes 15 minutes to deliver food at your door step. In some cases it might take upto 30 minutes or more."
                    }
                    else -> {
                        findViewById<TextView>(R.id.txtDeliveryStatus).visibility = View.GONE
                    }
                }

                findViewById<TextView>(R.id.txtOrderType).text = body.orderType

                if (body.deliveryAddress.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtAddressType).text = body.addressType
                    findViewById<TextView>(R.id.txtAddress).text = body.deliveryAddress
                    findViewById<TextView>(R.id.txtHouseLandamrk).text = "${body.deliveryHouseNo}, ${body.deliveryLandMark}"
                }
                if (body.cancelReason.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.txtReason).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.txtReason).visibility = View.VISIBLE
                }
                // The text is set even when the view is hidden, so a stale reason never lingers
                // from an earlier response.
                findViewById<TextView>(R.id.txtReason).text = body.cancelReason

                if (body.orderDescription.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.txtInstruction).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.txtInstruction).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.txtInstruction).text = body.orderDescription

                findViewById<TextView>(R.id.txtCGST).text = "CGST (${body.cgst}%)"
                findViewById<TextView>(R.id.txtCGSTprice).text = "₹ ${body.cgstPrice}"
                findViewById<TextView>(R.id.txtSGST).text = "SGST (${body.sgst}%)"
                findViewById<TextView>(R.id.txtSGSTprice).text = "₹ ${body.sgstPrice}"
                findViewById<TextView>(R.id.txtRoundFigureValuePrice).text = "₹ ${body.roundedValue}"
                findViewById<TextView>(R.id.txtcartTotal).text = "₹ ${body.itemTotal}"
                findViewById<TextView>(R.id.txtPromocodeDiscount).text = "₹ ${body.promocodeDiscount}"
                findViewById<TextView>(R.id.txtShippingCharge).text = "₹ ${body.shippingCharge}"
                findViewById<TextView>(R.id.txtToPaid).text = "₹ ${body.payTotal}"

                // This runs after the generic price text so it can overwrite it. Only the exact
                // string "0" counts as no discount, so a value like "0.00" still shows as a price.
                if (body.promocodeDiscount == "0") {
                    findViewById<TextView>(R.id.txtPromocodeDiscount).text = "Not Applied"
                    findViewById<TextView>(R.id.txtPromocodeDiscount).setTextColor(ContextCompat.getColor(mContext, R.color.colorGreyMedium))
                }
                // As with the discount, only the exact string "0" is shown as free shipping.
                if (body.shippingCharge == "0") {
                    findViewById<TextView>(R.id.txtShippingCharge).text = "Free"
                    findViewById<TextView>(R.id.txtShippingCharge).setTextColor(ContextCompat.getColor(mContext, R.color.colorGreenDark))
                }

                // The cancel button is only ever made visible here, for a "Pending" status
                // compared without regard to case. Every other status leaves it as the layout set
                // it.
                if (body.orderStatus.equals("Pending", true)) {
                    findViewById<TextView>(R.id.btnCancleOrder).visibility = View.VISIBLE
                }

            }

            override fun onFail(message: String) {
                dismissProgress()
                errorDialog(mContext, "Warning!", message)
            }

        })
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.imgBack) -> {
                vibrate(mContext)
                finish()
            }
            findViewById<TextView>(R.id.btnCancleOrder) -> {
                vibrate(mContext)
                showCancellationReasonDialog()
            }
        }
    }

    private fun showCancellationReasonDialog() {
        // A new dialog is built on every tap. The field keeps the latest one so the close icon and
        // the list listener can dismiss it.
        cancelOrderDialog = AlertDialog.Builder(mContext).create()
        val viewOrder: View =
                LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null)

        cancelOrderDialog?.setView(viewOrder)
        cancelOrderDialog?.setCancelable(true)
        cancelOrderDialog?.setCanceledOnTouchOutside(true)

        val txtTitle = viewOrder.findViewById<TextView>(R.id.txtTitle)
        val imgClose = viewOrder.findViewById<ImageView>(R.id.imgClose)
        val rvList = viewOrder.findViewById<RecyclerView>(R.id.rvList)

        txtTitle.text = getString(R.string.cancellation_reason)
        imgClose.setOnClickListener {
            cancelOrderDialog?.dismiss()
        }

        setVertical(mContext, rvList, false)
        rvList.adapter = CListAdapter(mContext, cancellationLabelList, dialogListListener)

        // An exception from show() is only logged, so the tap does nothing instead of crashing the
        // screen.
        try {
            cancelOrderDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val dialogListListener: DialogListListener = object : DialogListListener {
        override fun onClicked(label: String, labelId: String) {
            // The dialog is closed before the request starts. The chosen label text, not its id,
            // is sent as the cancellation reason.
            cancelOrderDialog?.dismiss()

            apiCancleOrder(label)
        }
    }

    private fun apiCancleOrder(resaon: String) {
        showProgress(mContext)
        RetrofitBuilder.getInstance().getRetrofit(mContext).requestToCancleOrder(
            "YOUR_AUTH_TOKEN", orderId, resaon
        ).enqueue(object : RetrofitCallback<ResponseBody>(mContext) {
            override fun onSuccess(body: ResponseBody) {
                dismissProgress()
                val intent = Intent()
                // RESULT_OK with an empty intent tells the caller that the cancellation succeeded.
                // The caller gets this result only on success, because a failure keeps this screen
                // open.
                setResult(RESULT_OK, intent)
                finish()
            }

            override fun onFail(message: String) {
                dismissProgress()
                errorDialog(mContext, "Warning!", message)
            }

        })
    }

    private fun setToOrderStatus(orderStatus: String) {}
}
