/*
 * Callbacks carrying the ProductListInfo of a product added to or removed from the cart.
 */
package com.norvazo.citypointrestaurant.interfaces

import com.norvazo.citypointrestaurant.model.ProductListInfo

interface AddToCartListener {
    fun onAdd(mProductListInfo: ProductListInfo)
    fun onRemove(mProductListInfo: ProductListInfo)
}
