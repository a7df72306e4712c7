/*
 * Holds one entry of an order's food_list as Gson reads it. Each field is a val, so Gson sets it
 * by reflection and app code can only read it. Quantity and every price stay strings.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderDetailsProductInfo {
    @Expose
    @SerializedName("product_name")
    val productName: String? = null

    @Expose
    @SerializedName("qty")
    val qty: String? = null

    @Expose
    @SerializedName("product_photo")
    val productPhoto: String? = null

    @Expose
    @SerializedName("product_description")
    val productDescription: String? = null

    @Expose
    @SerializedName("food_type")
    val foodType: String? = null

    @Expose
    @SerializedName("product_type")
    val productType: String? = null

    /**
     * MRP, price and price discount are three independent strings, and no relation between them is
     * enforced here.
     */
    @Expose
    @SerializedName("product_mrp")
    val productMrp: String? = null

    @Expose
    @SerializedName("product_price")
    val productPrice: String? = null

    @Expose
    @SerializedName("product_price_discount")
    val productPriceDiscount: String? = null

}
