/*
 * Holds the food_order_id key from a JSON response. The value is null when the key is absent.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderPlaceInfo {
    @Expose
    @SerializedName("food_order_id")
    val foodOrderId: String? = null


}
