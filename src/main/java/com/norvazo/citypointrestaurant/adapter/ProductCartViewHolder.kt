/*
 * Keeps references to each view of a cart row: product image, name, prices, discount, quantity
 * with plus and minus buttons, remove button, type icon, row total and the cbJain checkbox. The
 * lookups run once per holder, and RecyclerView reuses the holder for other positions, so the
 * binding code must reset each view's state.
 */
package com.norvazo.citypointrestaurant.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R

class ProductCartViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * If any id is missing from the inflated layout, its !! throws and holder creation fails.
     */
    val imgProduct: ImageView = view.findViewById<ImageView>(R.id.imgProduct)!!
    val txtProductName: TextView = view.findViewById<TextView>(R.id.txtProductName)!!
    val txtProductDiscountPrice: TextView = view.findViewById<TextView>(R.id.txtProductDiscountPrice)!!
    val txtProductPrice: TextView = view.findViewById<TextView>(R.id.txtProductPrice)!!
    val txtProductDiscount: TextView = view.findViewById<TextView>(R.id.txtProductDiscount)!!
    val txtQty: TextView = view.findViewById<TextView>(R.id.txtQty)!!
    val imgQtyPlus: ImageView = view.findViewById<ImageView>(R.id.imgQtyPlus)!!
    val imgQtyMinus: ImageView = view.findViewById<ImageView>(R.id.imgQtyMinus)!!
    val imgRemove: ImageView = view.findViewById<ImageView>(R.id.imgRemove)!!
    val imgType: ImageView = view.findViewById<ImageView>(R.id.imgType)!!
    val txtTotalAmount: TextView = view.findViewById<TextView>(R.id.txtTotalAmount)!!
    /**
     * A CheckBox keeps its checked state when the holder is reused, until the binding code sets it
     * again.
     */
    val cbJain: CheckBox = view.findViewById<CheckBox>(R.id.cbJain)!!

}
