/*
 * Gson model of one saved delivery address. Each @SerializedName names the JSON key it is read
 * from, and a key missing from the reply leaves that field null.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressListInfo {
    @Expose
    @SerializedName("user_address_id")
    var userAddressId: String? = null

    @Expose
    @SerializedName("address_type")
    var addressType: String? = null

    @Expose
    @SerializedName("delivery_address")
    var deliveryAddress: String? = null

    @Expose
    @SerializedName("delivery_house_no")
    var deliveryHouseNo: String? = null

    @Expose
    @SerializedName("delivery_land_mark")
    var deliveryLandMark: String? = null

    @Expose
    @SerializedName("delivery_pincode")
    var deliveryPincode: String? = null
}
