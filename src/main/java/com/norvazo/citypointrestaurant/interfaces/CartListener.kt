/*
 * Callbacks for a cart line whose quantity changed or that was removed.
 */
package com.norvazo.citypointrestaurant.interfaces

import com.norvazo.citypointrestaurant.model.CartListInfo

interface CartListener {
    fun onQtyChanges(cartListInfo: CartListInfo)
    fun onRemoved(cartListInfo: CartListInfo)
}
