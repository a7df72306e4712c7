/*
 * Pairs the cart's item list with a totalPrice string read from the same JSON. Both are null when
 * their key is absent.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductCartInfo {
    @Expose
    @SerializedName("cart_list")
    var cartList: List<CartListInfo>? = null

    @Expose
    @SerializedName("total_price")
    var totalPrice: String? = null

}
