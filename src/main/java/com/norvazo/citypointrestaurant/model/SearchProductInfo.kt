package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchProductInfo {
    @Expose
    @SerializedName("product_id")
    var productId: String? = null

    @Expose
    @SerializedName("product_name")
    var productName: String? = null

    @Expose
    @SerializedName("product_photo")
    var productPhoto: String? = null

    @Expose
    @SerializedName("product_type")
    var productType: String? = null

    @Expose
    @SerializedName("product_price")
    var productPrice: String? = null

    @Expose
    @SerializedName("product_discount_price")
    var productDiscountPrice: String? = null
}
