/*
 * Callback receiving a clicked entry's label and its labelId.
 */
package com.norvazo.citypointrestaurant.interfaces

interface DialogListListener {
    fun onClicked(label: String, labelId: String)
}
