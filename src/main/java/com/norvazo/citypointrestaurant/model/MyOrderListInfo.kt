/*
 * Gson model of one row of the order history. orderStatus is the string ManageOrder.setOrderStatus
 * turns into a label and icon, and any unmatched value shows as cancelled.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyOrderListInfo {
    @Expose
    @SerializedName("order_id")
    var orderId: String? = null

    @Expose
    @SerializedName("order_no")
    var orderNo: String? = null

    @Expose
    @SerializedName("order_date")
    var orderDate: String? = null

    @Expose
    @SerializedName("order_time")
    var orderTime: String? = null

    @Expose
    @SerializedName("food_details")
    var foodDetails: String? = null

    @Expose
    @SerializedName("order_type")
    var orderType: String? = null

    @Expose
    @SerializedName("order_status")
    var orderStatus: String? = null
}
