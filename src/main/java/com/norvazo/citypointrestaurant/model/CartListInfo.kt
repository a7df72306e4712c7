/*
 * Gson model of one line of the cart reply: the product's id, name, photo and type, its quantity
 * and its Regular or Jain choice, and the line's price figures. Each value is kept as the string
 * the server sends, or is null when its key is missing.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One cart line. productQty and regulerJainType are edited in place before they are sent back.
 */
class CartListInfo {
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
    @SerializedName("product_jain_type")
    var productJainType: String? = null

    /**
     * The cart test sees "Regular" and "Jain" in this field.
     */
    @Expose
    @SerializedName("reguler_jain_type")
    var regulerJainType: String? = null

    @Expose
    @SerializedName("product_qty")
    var productQty: String? = null

    @Expose
    @SerializedName("cart_qty")
    var cartQty: String? = null

    @Expose
    @SerializedName("cart_mrp")
    var cartMrp: String? = null

    @Expose
    @SerializedName("cart_price")
    var cartPrice: String? = null

    @Expose
    @SerializedName("cart_price_discount")
    var cartPriceDiscount: String? = null

    @Expose
    @SerializedName("total_price")
    var totalPrice: String? = null
}
