/*
 * Gson model of one menu category. FoodListActivity titles its tabs from categoryName.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryListInfo {
    @Expose
    @SerializedName("category_id")
    var categoryId: String? = null

    @Expose
    @SerializedName("category_name")
    var categoryName: String? = null

    @Expose
    @SerializedName("category_photo")
    var categoryPhoto: String? = null
}
