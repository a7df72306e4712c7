/*
 * Shared string constants: order status values, keys for the parts of the chosen delivery address,
 * and intent names for user logout, access and navigation.
 */
package com.norvazo.citypointrestaurant.helper

object Constants {
    const val SELECT_LIST = "SELECT_LIST"
    const val ORDER_PENDING = "Pending"
    const val ORDER_CONFIRMED = "Confirm"
    const val ORDER_PREPARING = "Preparing"
    const val ORDER_OUT_FOR_DELIVERY = "Outfordelivery"
    const val ORDER_DELIVERED = "Delivered"
    const val ORDER_CANCELLED = "Cancelled"

    const val DELEVERY_ADDRESS_TYPE = "DELEVERY_ADDRESS_TYPE"
    const val DELEVERY_ADDRESS_ID = "DELEVERY_ADDRESS_ID"
    const val DELEVERY_ADDRESS = "DELEVERY_ADDRESS"
    const val DELEVERY_POSTAL_CODE = "DELEVERY_POSTAL_CODE"
    const val DELEVERY_LANDMARK = "DELEVERY_LANDMARK"
    const val DELEVERY_HOUSE_NO = "DELEVERY_HOUSE_NO"

    const val INTENT_USER_LOGOUT = "USER_LOGOUT"
    const val INTENT_USER_ACCESS = "USER_ACCESS"
    const val INTENT_USER_NAVIGATE = "USER_NAVIGATE"
}
