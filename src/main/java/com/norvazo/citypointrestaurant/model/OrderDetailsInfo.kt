/*
 * Describes one placed order as it arrives in JSON: customer contact, delivery and customer
 * locations, order type, date and status, the price breakdown and the ordered items. Gson creates
 * it through the implicit no-arg constructor and fills each var from its snake_case key. Keys
 * missing from the JSON leave a field null, except orderDescription and cancelReason, which keep
 * their empty-string defaults. Every value, including coordinates and amounts, is kept as text, so
 * any arithmetic or map use must parse it first and handle null or non-numeric input.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderDetailsInfo {
    @Expose
    @SerializedName("order_id")
    var orderId: String? = null

    @Expose
    @SerializedName("order_no")
    var orderNo: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("mobile_number")
    var mobileNumber: String? = null

    @Expose
    @SerializedName("address_type")
    var addressType: String? = null

    @Expose
    @SerializedName("delivery_address")
    var deliveryAddress: String? = null

    @Expose
    @SerializedName("delivery_pincode")
    var deliveryPincode: String? = null

    @Expose
    @SerializedName("delivery_house_no")
    var deliveryHouseNo: String? = null

    @Expose
    @SerializedName("delivery_land_mark")
    var deliveryLandMark: String? = null

    /**
     * Coordinates are strings, so turning them into map positions needs a parse that tolerates
     * null or blank values.
     */
    @Expose
    @SerializedName("delivery_lat")
    var deliveryLat: String? = null

    @Expose
    @SerializedName("delivery_long")
    var deliveryLong: String? = null

    /**
     * The customer's address and coordinates are kept apart from the delivery ones, so the two
     * locations can differ within one order.
     */
    @Expose
    @SerializedName("customer_address")
    var customerAddress: String? = null

    @Expose
    @SerializedName("customer_lat")
    var customerLat: String? = null

    @Expose
    @SerializedName("customer_long")
    var customerLong: String? = null

    @Expose
    @SerializedName("order_type")
    var orderType: String? = null

    @Expose
    @SerializedName("order_date")
    var orderDate: String? = null

    @Expose
    @SerializedName("order_status")
    var orderStatus: String? = null

    @Expose
    @SerializedName("item_total")
    var itemTotal: String? = null

    @Expose
    @SerializedName("promocode_discount")
    var promocodeDiscount: String? = null

    /**
     * A tax name and its amount come as two separate strings, and neither is computed from the
     * other here. The same holds for sgst and sgstPrice.
     */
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
     * payTotal is taken as sent and is never checked against itemTotal, the discount, the taxes,
     * rounding or shipping.
     */
    @Expose
    @SerializedName("pay_total")
    var payTotal: String? = null

    @Expose
    @SerializedName("shipping_charge")
    var shippingCharge: String? = null

    /**
     * Null when the key is absent. Gson builds each element as OrderDetailsProductInfo.
     */
    @Expose
    @SerializedName("food_list")
    var foodOrderList: List<OrderDetailsProductInfo>? = null

    /**
     * The empty-string default survives only when the key is absent. An explicit JSON null still
     * sets the field to null.
     */
    @Expose
    @SerializedName("order_description")
    var orderDescription: String? = ""

    @Expose
    @SerializedName("cancel_reason")
    var cancelReason: String? = ""

}
