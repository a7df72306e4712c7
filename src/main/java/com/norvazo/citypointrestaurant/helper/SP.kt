package com.norvazo.citypointrestaurant.helper

import android.content.Context

/**
 * Session store on SharedPreferences. Every value is a String, and an unset key reads as "".
 */
object SP {
    private const val PREFERENCES = "CITY_POINT_RESTAURANT"

    private fun preferences(context: Context?) =
        context!!.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    operator fun get(context: Context?, key: String): String =
        preferences(context).getString(key, "") ?: ""

    fun save(context: Context?, key: String, value: String?) {
        preferences(context).edit().putString(key, value).apply()
    }

    // Clears the whole session, as logout does.
    fun remove(context: Context?) {
        preferences(context).edit().clear().apply()
    }
}
