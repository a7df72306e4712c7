/*
 * Caches the image, name, price, type icon and the Jain and Regular labels of one product row in
 * an order's details, found once per holder so binding a row only sets values.
 */
package com.norvazo.citypointrestaurant.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R

/**
 * View holder for one order-details product row. All six ids are required.
 */
class OrderDetailsProductViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    val imgProduct: ImageView = view.findViewById<ImageView>(R.id.imgProduct)!!
    val txtProductName: TextView = view.findViewById<TextView>(R.id.txtProductName)!!
    val txtProductPrice: TextView = view.findViewById<TextView>(R.id.txtProductPrice)!!
    val imgType: ImageView = view.findViewById<ImageView>(R.id.imgType)!!
    val txtJain: TextView = view.findViewById<TextView>(R.id.txtJain)!!
    val txtRegular: TextView = view.findViewById<TextView>(R.id.txtRegular)!!
}
