/*
 * Holds the amounts returned after a promocode is applied: cart amount, discount and amount to
 * pay. All three are strings taken as sent.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromocodeInfo {
    @Expose
    @SerializedName("cart_amount")
    var cartAmount: String? = null

    @Expose
    @SerializedName("promocode_discount_price")
    var promocodeDiscountPrice: String? = null

    @Expose
    @SerializedName("pay_amount")
    var payAmount: String? = null
}
