/*
 * Holds a cart price, its shipping charge and a grand total as strings. grandTotal is not
 * recomputed from the other two here.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShippingChargeInfo {
    @Expose
    @SerializedName("cart_price")
    var cartPrice: String? = null

    @Expose
    @SerializedName("shipping_charge")
    var shippingCharge: String? = null

    @Expose
    @SerializedName("grand_total")
    var grandTotal: String? = null
}
