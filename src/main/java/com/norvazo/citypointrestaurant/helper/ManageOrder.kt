/*
 * Maps an order status string to a label string and an icon drawable and sets both on the views it
 * is given.
 */
package com.norvazo.citypointrestaurant.helper

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.norvazo.citypointrestaurant.R

/**
 * Shows an order's status (one of the Constants.ORDER_* values) as its label and icon.
 */
object ManageOrder {
    fun setOrderStatus(context: Context, txtStatus: TextView, imgStatus: ImageView, orderStatus: String) {
        // Matching is exact: any string not equal to one of the five constants shows as cancelled.
        val (label, icon) = when (orderStatus) {
            Constants.ORDER_PENDING -> R.string.status_pending to R.drawable.img_status_pending
            Constants.ORDER_CONFIRMED -> R.string.status_confirmed to R.drawable.img_status_confirmed
            Constants.ORDER_PREPARING -> R.string.status_preparing to R.drawable.img_status_preparing
            Constants.ORDER_OUT_FOR_DELIVERY -> R.string.status_out_for_delivery to R.drawable.img_status_out_for_delivery
            Constants.ORDER_DELIVERED -> R.string.status_delivered to R.drawable.img_status_delivered
            else -> R.string.status_cancelled to R.drawable.img_status_cancelled
        }
        // The label is resolved through the context, so it follows the app's current locale.
        txtStatus.text = context.getString(label)
        imgStatus.setImageResource(icon)
    }
}
