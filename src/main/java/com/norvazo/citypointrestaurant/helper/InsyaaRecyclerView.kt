package com.norvazo.citypointrestaurant.helper

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * The RecyclerView that the layouts use for their lists.
 */
class InsyaaRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs)
