/*
 * Shows one food order's details and lets the user cancel it. onCreate reads the order id from the
 * launching intent, sets up the header shadow and product list, then requests the order details.
 * The success callback fills in products, status, address, notes, taxes and totals, and reveals
 * the cancel button only for pending orders. Tapping that button opens a dialog of cancellation
 * reasons; picking one sends a cancel request with that label, and success returns RESULT_OK to
 * the caller and closes the screen. Both requests read orderId, so it must be set before either
 * runs.
 */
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

/**
 * Views are looked up lazily on first use, which only works after setContentView in onCreate has
 * inflated the layout.
 */
class FoodOrderDetailsActivity : AppCompatActivity(), View.OnClickListener {
    private val llHeaderTop by lazy { findViewById<LinearLayout>(R.id.llHeaderTop) }
    private val nestedScrollView by lazy { findViewById<NestedScrollView>(R.id.nestedScrollView) }
    private val rvProducts by lazy { findViewById<RecyclerView>(R.id.rvProducts) }
    private val imgBack by lazy { findViewById<ImageView>(R.id.imgBack) }
    private val btnCancleOrder by lazy { findViewById<TextView>(R.id.btnCancleOrder) }
    private val txtOrderId by lazy { findViewById<TextView>(R.id.txtOrderId) }
    private val txtOrderDate by lazy { findViewById<TextView>(R.id.txtOrderDate) }
    private val txtOrderStatus by lazy { findViewById<TextView>(R.id.txtOrderStatus) }
    private val imgStatus by lazy { findViewById<ImageView>(R.id.imgStatus) }
    private val txtDeliveryStatus by lazy { findViewById<TextView>(R.id.txtDeliveryStatus) }
    private val txtOrderType by lazy { findViewById<TextView>(R.id.txtOrderType) }
    private val llAddress by lazy { findViewById<LinearLayout>(R.id.llAddress) }
    private val txtAddressType by lazy { findViewById<TextView>(R.id.txtAddressType) }
    private val txtAddress by lazy { findViewById<TextView>(R.id.txtAddress) }
    private val txtHouseLandamrk by lazy { findViewById<TextView>(R.id.txtHouseLandamrk) }
    private val txtReason by lazy { findViewById<TextView>(R.id.txtReason) }
    private val txtInstruction by lazy { findViewById<TextView>(R.id.txtInstruction) }
    private val txtCGST by lazy { findViewById<TextView>(R.id.txtCGST) }
    private val txtCGSTprice by lazy { findViewById<TextView>(R.id.txtCGSTprice) }
    private val txtSGST by lazy { findViewById<TextView>(R.id.txtSGST) }
    private val txtSGSTprice by lazy { findViewById<TextView>(R.id.txtSGSTprice) }
    private val txtRoundFigureValuePrice by lazy { findViewById<TextView>(R.id.txtRoundFigureValuePrice) }
    private val txtcartTotal by lazy { findViewById<TextView>(R.id.txtcartTotal) }
    private val txtPromocodeDiscount by lazy { findViewById<TextView>(R.id.txtPromocodeDiscount) }
    private val txtShippingCharge by lazy { findViewById<TextView>(R.id.txtShippingCharge) }
    private val txtToPaid by lazy { findViewById<TextView>(R.id.txtToPaid) }

    /**
     * Holds the activity itself and is passed to every helper, adapter and callback below; it is
     * assigned first thing in onCreate, and reading it before that throws.
     */
    private lateinit var mContext: Context
    /**
     * Rebuilt on each tap of the cancel button, so it refers to the most recently opened reasons
     * dialog, which the close icon and the reason listener dismiss.
     */
    private var cancelOrderDialog: AlertDialog? = null
    /**
     * Loaded once in onCreate and reused by every reasons dialog this screen opens.
     */
    private lateinit var cancellationLabelList: List<CInfo>
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_order_details)

        mContext = this
        cancellationLabelList = getCancellationLabelList()

        onScrollShadow (llHeaderTop, nestedScrollView)

        // The extra must be present: if the intent lacks "food_order_id", the !! throws before any
        // request is made.
        orderId = intent.getStringExtra("food_order_id")!!

        // Must run before the details arrive, because the success callback only sets an adapter on
        // this list.
        setVerticalNoSpace(mContext, rvProducts, false)

        imgBack.setOnClickListener(this)
        btnCancleOrder.setOnClickListener(this)

        // Runs asynchronously; the screen shows a progress indicator until the success or failure
        // callback dismisses it.
        apiGetOrderDetails()
    }

    private fun apiGetOrderDetails() {
        showProgress(mContext)
        RetrofitBuilder.getInstance().getRetrofit(mContext).requestToGetOrderDetails(
            "YOUR_AUTH_TOKEN", orderId
        ).enqueue(object : RetrofitCallback<OrderDetailsInfo>(mContext) {
            override fun onSuccess(body: OrderDetailsInfo) {
                dismissProgress()

                // foodOrderList must be non-null in the response, or the !! throws inside the
                // callback.
                rvProducts.adapter = FoodOrderDetailsAdapter(mContext, body.foodOrderList!!)
                txtOrderId.text = "Order ${body.orderNo}"
                txtOrderDate.text = body.orderDate
                // ManageOrder sets the status text and icon; orderStatus is also required non-null
                // here.
                ManageOrder.setOrderStatus(mContext, txtOrderStatus, imgStatus, body.orderStatus!!)

                // The match is exact and case-sensitive, so a status such as "confirm" falls to
                // the else branch and hides the delivery note.
                when (body.orderStatus) {
                    "Confirm" -> {
                        txtDeliveryStatus.visibility = View.VISIBLE
                        txtDeliveryStatus.text = "Usually it takes upto 30 minutes or more to prepare food order and to have delivered at your door step. In some cases it might take upto 45 minutes or more."
                    }
                    "Preparing" -> {
                        txtDeliveryStatus.visibility = View.VISIBLE
                        txtDeliveryStatus.text = "Your food is being prepared. Usually it takes 10-15 minutes to prepare food and get ready to deliver. In some cases it might take upto 30 minutes or more."
                    }
                    "Outfordelivery" -> {
                        txtDeliveryStatus.visibility = View.VISIBLE
                        txtDeliveryStatus.text = "Your food order is ready to be delivered. Usually it takes 15 minutes to deliver food at your door step. In some cases it might take upto 30 minutes or more."
                    }
                    else -> {
                        txtDeliveryStatus.visibility = View.GONE
                    }
                }

                txtOrderType.text = body.orderType

                // An empty or missing address hides the whole address block, so address type,
                // house number and landmark are only written when an address exists.
                if (body.deliveryAddress.isNullOrEmpty()) {
                    llAddress.visibility = View.GONE
                } else {
                    llAddress.visibility = View.VISIBLE
                    txtAddressType.text = body.addressType
                    txtAddress.text = body.deliveryAddress
                    // Joins the two parts with a comma, e.g. house "12" and landmark "Near Park"
                    // give "12, Near Park"; a null part appears as the text "null".
                    txtHouseLandamrk.text = "${body.deliveryHouseNo}, ${body.deliveryLandMark}"
                }
                // Visibility depends on whether a reason exists, but the text is assigned either
                // way, so a null reason simply clears the field.
                if (body.cancelReason.isNullOrEmpty()) {
                    txtReason.visibility = View.GONE
                } else {
                    txtReason.visibility = View.VISIBLE
                }
                txtReason.text = body.cancelReason

                if (body.orderDescription.isNullOrEmpty()) {
                    txtInstruction.visibility = View.GONE
                } else {
                    txtInstruction.visibility = View.VISIBLE
                }
                txtInstruction.text = body.orderDescription

                // Rates become labels, e.g. cgst "2.5" shows as "CGST (2.5%)"; the amount fields
                // get a rupee prefix.
                txtCGST.text = "CGST (${body.cgst}%)"
                txtCGSTprice.text = "₹ ${body.cgstPrice}"
                txtSGST.text = "SGST (${body.sgst}%)"
                txtSGSTprice.text = "₹ ${body.sgstPrice}"
                txtRoundFigureValuePrice.text = "₹ ${body.roundedValue}"
                txtcartTotal.text = "₹ ${body.itemTotal}"
                txtPromocodeDiscount.text = "₹ ${body.promocodeDiscount}"
                txtShippingCharge.text = "₹ ${body.shippingCharge}"
                txtToPaid.text = "₹ ${body.payTotal}"

                // This is a plain string comparison: "0" becomes grey "Not Applied", but "0.00"
                // stays as "₹ 0.00".
                if (body.promocodeDiscount == "0") {
                    txtPromocodeDiscount.text = "Not Applied"
                    txtPromocodeDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreyMedium))
                }
                // Same exact match: only "0" turns into green "Free"; any other text keeps the
                // rupee amount written above.
                if (body.shippingCharge == "0") {
                    txtShippingCharge.text = "Free"
                    txtShippingCharge.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreenDark))
                }

                // Compared ignoring case, so "pending" or "PENDING" also show the button; no
                // branch here hides it for other statuses.
                if (body.orderStatus.equals("Pending", true)) {
                    btnCancleOrder.visibility = View.VISIBLE
                }

            }

            // Both requests in this screen use the same failure handling: hide progress, then show
            // the server or network message in a warning dialog.
            override fun onFail(message: String) {
                dismissProgress()
                errorDialog(mContext, "Warning!", message)
            }

        })
    }

    /**
     * Matches the clicked view against the lazily looked-up views; clicks from any other view are
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            imgBack -> {
                vibrate(mContext)
                finish()
            }
            btnCancleOrder -> {
                vibrate(mContext)
                showCancellationReasonDialog()
            }
        }
    }

    /**
     * Builds a new dialog on every call from the shared list layout, titled with the cancellation
     * reason string and listing the cancellation labels.
     */
    private fun showCancellationReasonDialog() {
        // Replaces any earlier dialog reference, so dismiss calls act on the newest one.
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
        // The adapter reports a chosen row back through dialogListListener with its label and id.
        rvList.adapter = CListAdapter(mContext, cancellationLabelList, dialogListListener)

        // Showing a dialog can throw, for example once the activity is finishing; the exception is
        // only printed, so the screen stays as it is.
        try {
            cancelOrderDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the label is sent to the server as the reason; labelId is received but not used here.
     */
    private val dialogListListener: DialogListListener = object : DialogListListener {
        override fun onClicked(label: String, labelId: String) {
            cancelOrderDialog?.dismiss()

            // The dialog is dismissed first so the progress indicator is not shown behind it.
            apiCancleOrder(label)
        }
    }

    /**
     * Sends the stored orderId with the chosen reason; the response body is not read, since
     * reaching onSuccess is what counts.
     */
    private fun apiCancleOrder(reason: String) {
        showProgress(mContext)
        RetrofitBuilder.getInstance().getRetrofit(mContext).requestToCancleOrder(
            "YOUR_AUTH_TOKEN", orderId, reason
        ).enqueue(object : RetrofitCallback<ResponseBody>(mContext) {
            override fun onSuccess(body: ResponseBody) {
                dismissProgress()
                // RESULT_OK with an empty intent tells the launching screen that the order was
                // cancelled, so it can refresh its own data.
                setResult(RESULT_OK, Intent())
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
