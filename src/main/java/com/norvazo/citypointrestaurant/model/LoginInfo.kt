/*
 * Gson model of the customer record: id, contact details and the cart item total, each a nullable
 * string filled from the key named on it.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Signed-in customer, from user_auth and update_customer_info.
 */
class LoginInfo {
    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("mobile_number")
    var mobileNumber: String? = null

    @Expose
    @SerializedName("customer_name")
    var customerName: String? = null

    @Expose
    @SerializedName("customer_email")
    var customerEmail: String? = null

    @Expose
    @SerializedName("total_cart_item")
    var totalCartItem: String? = null
}
