/*
 * Looks up the views of one order row once, when the holder is created, so an adapter can fill in
 * the status, id, date, details, type and status image on each bind.
 */
package com.norvazo.citypointrestaurant.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R

class MyOrdersViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup uses !!, so building the holder throws a NullPointerException if the inflated
     * layout lacks any of these ids.
     */
    val llMyorder: LinearLayout = view.findViewById<LinearLayout>(R.id.llMyorder)!!
    val txtOrderStatus: TextView = view.findViewById<TextView>(R.id.txtOrderStatus)!!
    val txtOrderId: TextView = view.findViewById<TextView>(R.id.txtOrderId)!!
    val txtOrderDate: TextView = view.findViewById<TextView>(R.id.txtOrderDate)!!
    val txtOrderDetails: TextView = view.findViewById<TextView>(R.id.txtOrderDetails)!!
    val imgStatus: ImageView = view.findViewById<ImageView>(R.id.imgStatus)!!
    val txtOrderType: TextView = view.findViewById<TextView>(R.id.txtOrderType)!!
}
