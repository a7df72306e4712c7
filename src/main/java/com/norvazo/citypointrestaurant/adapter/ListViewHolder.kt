/*
 * Holds the txtList text view of an inflated list row, so an adapter can set it without repeated
 * lookups.
 */
package com.norvazo.citypointrestaurant.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R

class ListViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    val txtList: TextView = view.findViewById<TextView>(R.id.txtList)!!

}
