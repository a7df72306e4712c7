package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply to adding or removing a cart item: the user's new cart item count.
 */
class CartCountInfo {
    @Expose
    @SerializedName("cart_count")
    var cartCount: String? = null
}
