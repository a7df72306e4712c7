/*
 * Holds the summary of one product as shown in lists, read by Gson from snake_case keys. It is
 * also the element type of ProductDetailsInfo.moreLoveList.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductListInfo{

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

    @Expose
    @SerializedName("product_discount")
    var productDiscount: String? = null

    /**
     * The flag defaults to false when the key is absent or null.
     */
    @Expose
    @SerializedName("cart_already_added")
    var cartAlreadyAdded: Boolean = false

    /**
     * Unlike the other strings this one defaults to empty rather than null, but an explicit JSON
     * null still makes it null.
     */
    @Expose
    @SerializedName("product_jain_type")
    var productJainType:String?=""
}
