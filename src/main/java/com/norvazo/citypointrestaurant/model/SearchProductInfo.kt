package com.norvazo.citypointrestaurant.model

/**
 * A search result: the same product entry as in the menu lists.
 */
typealias SearchProductInfo = ProductListInfo
