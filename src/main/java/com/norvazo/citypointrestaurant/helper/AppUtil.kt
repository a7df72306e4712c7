/*
 * Top-level Android helpers for screens: a network check, a short vibration, elevation shadows, a
 * cart badge refresh, RecyclerView layout setup with spacing decorations, and a fixed list of
 * cancellation reasons. The RecyclerView helpers each replace the layout manager and set nested
 * scrolling. The spacing helpers also add a new ItemDecoration on each call, so calling one twice
 * on the same RecyclerView stacks the offsets.
 */
package com.norvazo.citypointrestaurant.helper

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.model.CInfo

/**
 * Returns false both when no network is active and when the active one is not connected.
 */
fun isConnected(context: Context): Boolean {
    val info = getNetworkInfo(context)
    return info != null && info.isConnected
}

/**
 * Null when the system reports no active network.
 */
fun getNetworkInfo(context: Context): NetworkInfo? {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo
}

/**
 * mContext must not be null, because the !! throws before any vibration.
 */
fun vibrate(mContext: Context?) {
    val vibrator = mContext!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // From API 26 the VibrationEffect form is used, and older versions take a plain duration; both
    // give a 17 ms pulse.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(17, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(17)
    }
}

/**
 * Each argument is cast to View, so passing a non-View throws ClassCastException; every view gets
 * elevation 8.
 */
fun <T> setShadow(vararg views: T) {
    views.forEach {
        ViewCompat.setElevation(it as View, 8f)
    }
}

/**
 * The shadow shows only while scrolled: scrollY 0 at the top sets elevation 0 and any other offset
 * sets 8. Both arguments must be non-null, and this listener replaces any earlier scroll listener
 * on the NestedScrollView.
 */
fun onScrollShadow(view: View?, nestedScrollView: NestedScrollView?) {
    nestedScrollView!!.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
        if (scrollY == 0) {
            ViewCompat.setElevation(view!!, 0f)
        } else {
            ViewCompat.setElevation(view!!, 8f)
        }
    }
}

/**
 * Shows the stored "CART_TOTAL" string as it is and replays the zoom-in animation on every call,
 * even when the count is unchanged.
 */
fun setCartProductCount(context: Context?, txtCartCount: TextView) {
    val cartCount = SP.get(context, "CART_TOTAL")
    txtCartCount.text = cartCount
    txtCartCount.startAnimation(
        AnimationUtils.loadAnimation(
            context,
            R.anim.anim_zoom_in
        )
    )
}

/**
 * Every item gets 12 px above and below and 18 px on each side, so neighbouring items end up 24 px
 * apart because their offsets add.
 */
fun setVertical(context: Context?, recyclerView: RecyclerView, nestedScroll: Boolean) {
    recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    recyclerView.isNestedScrollingEnabled = nestedScroll
    val offsetDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = 12
            outRect.left = 18
            outRect.right = 18
            outRect.bottom = 12
        }
    }
    recyclerView.addItemDecoration(offsetDecoration)
}

/**
 * Builds a new list of five CInfo entries, in display order, on every call.
 */
fun getCancellationLabelList(): List<CInfo> {
    val list: MutableList<CInfo> = ArrayList()
    var label = CInfo()
    label.id = "0"
    label.name = "Just trying out"
    list.add(label)
    label = CInfo()
    label.id = "1"
    label.name = "It took too longer and not getting enough response"
    list.add(label)
    label = CInfo()
    label.id = "2"
    label.name = "I found food from somewhere else"
    list.add(label)
    label = CInfo()
    label.id = "3"
    label.name = "Other, Rather not to say"
    list.add(label)
    label = CInfo()
    label.id = "3"
    label.name = "Other, Reasons not mentioned here"
    list.add(label)
    return list
}

/**
 * Uses the same vertical layout as setVertical but adds no decoration, so items touch.
 */
fun setVerticalNoSpace(context: Context?, recyclerView: RecyclerView, nestedScroll: Boolean) {
    recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    recyclerView.isNestedScrollingEnabled = nestedScroll
}

/**
 * Horizontal row with 10 px around each item and 30 px at the outer edge of the first and last
 * items.
 */
fun setHorizontalSpace(context: Context?, recyclerView: RecyclerView, nestedScroll: Boolean) {
    recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    recyclerView.isNestedScrollingEnabled = nestedScroll
    val offsetDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // A list with a single item matches position 0 first, so it gets left 30 and right 10.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 10
                outRect.left = 30
                outRect.right = 10
                outRect.bottom = 10
            } else if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.top = 10
                outRect.left = 10
                outRect.right = 30
                outRect.bottom = 10
            } else {
                outRect.top = 10
                outRect.left = 10
                outRect.right = 10
                outRect.bottom = 10
            }
        }
    }
    recyclerView.addItemDecoration(offsetDecoration)
}

/**
 * Grid with equal gutters: inner gaps and outer edges all come out as spacing, because a column's
 * right offset plus the next column's left offset sum to spacing.
 */
fun setGridManager(
    context: Context?,
    recyclerView: RecyclerView,
    spanCount: Int,
    spacing: Int,
    nestedScroll: Boolean
) {
    recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    recyclerView.isNestedScrollingEnabled = nestedScroll
    val offsetDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Worked example with spanCount 3 and spacing 30: column 0 gets left 30 and right 10,
            // column 1 gets 20 and 20, and column 2 gets 10 and 30, so every gap is 30. Integer
            // division rounds when spacing is not a multiple of spanCount, and every item is taken
            // to span one column.
            val column = position % spanCount
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            // Only the first row gets top spacing, while every row gets bottom spacing, so rows
            // are spacing apart.
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        }
    }
    recyclerView.addItemDecoration(offsetDecoration)
}

fun <T> restaurantLog(vararg value: T) {
}
