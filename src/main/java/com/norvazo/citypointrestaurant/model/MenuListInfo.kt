package com.norvazo.citypointrestaurant.model

/**
 * One menu category, a page of FoodListActivity: the same category entry as on the dashboard.
 */
typealias MenuListInfo = CategoryListInfo
