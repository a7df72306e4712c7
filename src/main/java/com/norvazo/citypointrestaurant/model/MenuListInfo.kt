package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One menu category: a page of FoodListActivity.
 */
class MenuListInfo {
    @Expose
    @SerializedName("category_id")
    var categoryId: String? = null

    @Expose
    @SerializedName("category_name")
    var categoryName: String? = null
}
