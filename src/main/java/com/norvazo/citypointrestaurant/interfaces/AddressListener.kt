/*
 * Callback that receives the AddressListInfo of a removed address.
 */
package com.norvazo.citypointrestaurant.interfaces

import com.norvazo.citypointrestaurant.model.AddressListInfo

interface AddressListener {
    fun onAddressRemove(addressListInfo: AddressListInfo)
}
