package com.norvazo.citypointrestaurant.model

/**
 * One row of a pick list, such as a cancellation reason.
 */
class CInfo {
    var id: String? = null
    var name: String? = null
}
