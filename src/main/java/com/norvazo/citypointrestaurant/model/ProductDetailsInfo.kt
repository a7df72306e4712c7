/*
 * Holds one product's full detail from JSON: name, type, photo, description, ingredients, price
 * and discount strings, whether it is already in the cart, and related products in the shorter
 * ProductListInfo shape.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ProductDetailsInfo {

    @Expose
    @SerializedName("product_id")
    var productId: String? = null

    @Expose
    @SerializedName("product_name")
    var productName: String? = null

    @Expose
    @SerializedName("product_type")
    var productType: String? = null

    @Expose
    @SerializedName("product_photo")
    var productPhoto: String? = null

    @Expose
    @SerializedName("product_description")
    var productDescription: String? = null

    @Expose
    @SerializedName("product_jain_type")
    var productJainType: String? = null

    @Expose
    @SerializedName("product_ingredient")
    var productIngredient: String? = null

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
     * This is a primitive Boolean, so a missing key leaves false. An explicit JSON null is also
     * skipped by Gson for primitives, which keeps the flag false rather than failing.
     */
    @Expose
    @SerializedName("cart_already_added")
    var cartAlreadyAdded: Boolean = false

    /**
     * The list is null when the key is absent. Each element is built as ProductListInfo, which has
     * no description or ingredient fields.
     */
    @Expose
    @SerializedName("more_love_list")
    var moreLoveList: ArrayList<ProductListInfo>?=null
}
