/*
 * Serves a caller-supplied list of fragments as pager pages. The page count is the list size, and
 * each position returns the fragment at that index.
 */
package com.norvazo.citypointrestaurant.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class RestaurantImagesViewPagerAdapter(
    fm: FragmentManager,
    private val mFragmentArrayList: ArrayList<Fragment>,
    private val mContext: Context
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Returns the instance stored in the list, so the pager shows those exact fragment
        // objects.
        return mFragmentArrayList[position]
    }

    override fun getCount(): Int {
        return mFragmentArrayList.size
    }
}
