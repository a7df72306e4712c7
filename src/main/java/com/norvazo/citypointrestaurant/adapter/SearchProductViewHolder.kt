/*
 * Holds the views of one search result row, looked up once at creation. SearchFoodAdapter fills
 * them on bind and sets the tap listener on llSearchProduct.
 */
package com.norvazo.citypointrestaurant.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R

class SearchProductViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Each !! fails holder creation if the inflated row lacks that id.
     */
    val imgProduct: ImageView = view.findViewById<ImageView>(R.id.imgProduct)!!
    val txtProductName: TextView = view.findViewById<TextView>(R.id.txtProductName)!!
    val imgType: ImageView = view.findViewById<ImageView>(R.id.imgType)!!
    val txtProductDiscountPrice: TextView = view.findViewById<TextView>(R.id.txtProductDiscountPrice)!!
    val txtProductPrice: TextView = view.findViewById<TextView>(R.id.txtProductPrice)!!
    val llSearchProduct : LinearLayout = view.findViewById<LinearLayout>(R.id.llSearchProduct)!!


}
