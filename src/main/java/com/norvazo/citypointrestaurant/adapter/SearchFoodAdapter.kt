/*
 * Binds search results to rows inflated from view_food_search. Each row shows the name,
 * rupee-prefixed prices, a photo loaded by Glide and a veg or non-veg icon, and a tap opens
 * FoodDetailsActivity for that product. onBindViewHolder fills the holder from the list entry at
 * the same position.
 */
package com.norvazo.citypointrestaurant.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.activities.FoodDetailsActivity
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.model.SearchProductInfo

class SearchFoodAdapter(
    private val context: Context?,
    private val mSearchProductInfo: List<SearchProductInfo>
) : RecyclerView.Adapter<SearchProductViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchProductViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_food_search, parent, false)
        return SearchProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchProductViewHolder, position: Int) {
        val searchProductInfo = mSearchProductInfo[position]
        holder.txtProductName.text = searchProductInfo.productName
        holder.txtProductPrice.text = "₹" + searchProductInfo.productPrice
        // The strike flag is ORed in on every bind, so the original price is always struck
        // through, including on reused holders.
        holder.txtProductPrice.paintFlags =
            holder.txtProductPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.txtProductDiscountPrice.text = "₹" + searchProductInfo.productDiscountPrice

        // Equal prices hide the struck one: 150 and 150 shows only ₹150, while 200 and 150 shows
        // ₹150 beside a struck ₹200. Both branches set visibility because a reused holder may
        // still be GONE.
        if (searchProductInfo.productDiscountPrice == searchProductInfo.productPrice) {
            holder.txtProductPrice.visibility = View.GONE
        } else {
            holder.txtProductPrice.visibility = View.VISIBLE
        }
        // context!! throws if the adapter was built with a null context.
        Glide.with(context!!)
            .load(searchProductInfo.productPhoto)
            .centerCrop()
            .placeholder(R.drawable.img_no_preview)
            .error(R.drawable.img_no_preview)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgProduct)

        // Only the exact string VEG gets the veg icon, and any other value gets the non-veg icon.
        if (searchProductInfo.productType == "VEG") {
            holder.imgType.setImageResource(R.drawable.icon_veg)
        } else {
            holder.imgType.setImageResource(R.drawable.icon_nonveg)
        }

        holder.llSearchProduct.setOnClickListener {
            vibrate(context)
            context!!.startActivity(
                Intent(context, FoodDetailsActivity::class.java).putExtra(
                    "product_id",
                    searchProductInfo.productId
                ).putExtra("product_name", searchProductInfo.productName)
            )
        }

    }

    override fun getItemCount(): Int {
        return mSearchProductInfo.size
    }
}
