/*
 * Caches the ten views of one most-popular product row when the holder is built, so the adapter's
 * bind step fills them without searching the layout again. RecyclerView reuses a holder for other
 * products as the list scrolls, so each bind must set every view it changes.
 */
package com.norvazo.citypointrestaurant.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R

/**
 * A view holder that only caches lookups. Every id uses !!, so a missing one throws at
 * construction.
 */
class MostPopularProductViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    val imgProduct: ImageView = view.findViewById<ImageView>(R.id.imgProduct)!!
    val imgType: ImageView = view.findViewById<ImageView>(R.id.imgType)!!
    val llProduct: LinearLayout = view.findViewById<LinearLayout>(R.id.llProduct)!!
    val txtProductName: TextView = view.findViewById<TextView>(R.id.txtProductName)!!
    val txtProductDiscountPrice: TextView = view.findViewById<TextView>(R.id.txtProductDiscountPrice)!!
    val txtProductPrice: TextView = view.findViewById<TextView>(R.id.txtProductPrice)!!
    val imgCart: ImageView = view.findViewById<ImageView>(R.id.imgCart)!!
    val txtProductDiscount: TextView = view.findViewById<TextView>(R.id.txtProductDiscount)!!
    val txtJain: TextView = view.findViewById<TextView>(R.id.txtJain)!!
    val txtRegular: TextView = view.findViewById<TextView>(R.id.txtRegular)!!
}
