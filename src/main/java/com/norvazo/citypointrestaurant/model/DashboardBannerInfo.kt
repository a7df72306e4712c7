/*
 * Gson model of one dashboard offer banner, holding only its photo.
 */
package com.norvazo.citypointrestaurant.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DashboardBannerInfo {
    @Expose
    @SerializedName("banner_photo")
    var bannerPhoto: String? = null
}
