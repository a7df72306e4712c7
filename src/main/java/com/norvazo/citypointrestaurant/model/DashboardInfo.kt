/*
 * Gson model of the dashboard reply: restaurant info and delivery distance as strings, plus the
 * banner, category, today's special and most-popular lists. These lists reuse the banner, category
 * and product models, so each list feeds its own section.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Dashboard content. Lists are null when their keys are absent.
 */
class DashboardInfo {
    @Expose
    @SerializedName("restaurant_info")
    var restaurantInfo: String? = null

    @Expose
    @SerializedName("delivery_kilometers")
    var deliveryKilometers: String? = null

    @Expose
    @SerializedName("offer_banner_list")
    var offerBannerList: ArrayList<DashboardBannerInfo>? = null

    @Expose
    @SerializedName("category_list")
    var categoryList: ArrayList<CategoryListInfo>? = null

    @Expose
    @SerializedName("today_special_list")
    var todaySpecialList: ArrayList<ProductListInfo>? = null

    @Expose
    @SerializedName("most_popular_list")
    var mostPopularList: ArrayList<ProductListInfo>? = null
}
