/*
 * Callback passing an updated cart item count as a String.
 */
package com.norvazo.citypointrestaurant.interfaces

interface CartFragmentListener {
    fun onCartChanged(cartCount: String)
}
