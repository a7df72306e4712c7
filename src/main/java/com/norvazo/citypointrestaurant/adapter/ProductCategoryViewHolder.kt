/*
 * Holds a category row's name text, its CircleImageView picture and the enclosing LinearLayout,
 * each looked up once per holder.
 */
package com.norvazo.citypointrestaurant.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R

import de.hdodenhof.circleimageview.CircleImageView

class ProductCategoryViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    val txtCategoryName: TextView = view.findViewById<TextView>(R.id.txtCategoryName)!!
    /**
     * The typed lookup expects imgCategory to be a CircleImageView in the layout; another view
     * type there fails the cast.
     */
    val imgCategory: CircleImageView = view.findViewById<CircleImageView>(R.id.imgCategory)!!
    val llCategory: LinearLayout = view.findViewById<LinearLayout>(R.id.llCategory)!!
}
