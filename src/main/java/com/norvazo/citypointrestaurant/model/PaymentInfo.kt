/*
 * Carries a checkout price breakdown from JSON: cart amount, promocode discount, two tax name and
 * amount pairs, rounding, shipping and the amount to pay. Every value is a nullable string.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentInfo {
    @Expose
    @SerializedName("cart_amount")
    var cartAmount: String? = null

    @Expose
    @SerializedName("promocode_discount_price")
    var promocodeDiscountPrice: String? = null

    @Expose
    @SerializedName("cgst")
    var cgst: String? = null

    @Expose
    @SerializedName("cgst_price")
    var cgstPrice: String? = null

    @Expose
    @SerializedName("sgst")
    var sgst: String? = null

    @Expose
    @SerializedName("sgst_price")
    var sgstPrice: String? = null

    @Expose
    @SerializedName("rounded_value")
    var roundedValue: String? = null

    /**
     * payAmount is kept as sent and is not derived from the other fields here.
     */
    @Expose
    @SerializedName("pay_amount")
    var payAmount: String? = null

    @Expose
    @SerializedName("shipping_charge")
    var shippingCharge: String? = null

}
