/*
 * Shows the products inside one order as read-only rows with name, quantity times price, photo,
 * veg icon and a Jain or Regular badge.
 */
package com.norvazo.citypointrestaurant.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.model.OrderDetailsProductInfo

class FoodOrderDetailsAdapter(private val context: Context?, private var mFoodOrderList: List<OrderDetailsProductInfo>) : RecyclerView.Adapter<OrderDetailsProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsProductViewHolder {
        return OrderDetailsProductViewHolder(LayoutInflater.from(context).inflate(R.layout.view_food_order_details, parent, false))
    }

    override fun onBindViewHolder(holder: OrderDetailsProductViewHolder, position: Int) {

        val list=mFoodOrderList[position]
        holder.txtProductName.text=list.productName
        // Plain concatenation yields e.g. "2 X ₹150" for qty "2" and price "150"; no
        // multiplication is done.
        holder.txtProductPrice.text=list.qty+" X ₹".plus(list.productPrice)


        // The photo is loaded like the other product rows, with centre crop, img_no_preview as
        // both placeholder and error image, and full disk caching.
        Glide.with(context!!)
            .load(list.productPhoto)
            .centerCrop()
            .placeholder(R.drawable.img_no_preview)
            .error(R.drawable.img_no_preview)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgProduct)

        // Anything but "veg" (ignoring case) shows the non-veg icon.
        if (list.productType.equals("veg",true)) {
            holder.imgType.setImageResource(R.drawable.icon_veg)
        }else{
            holder.imgType.setImageResource(R.drawable.icon_nonveg)
        }
        // Exactly one badge is visible: "Jain" in any case shows Jain, and every other value,
        // including Regular or empty, shows Regular.
        if (list.foodType.equals("Jain",true)){
            holder.txtJain.visibility = View.VISIBLE
            holder.txtRegular.visibility=View.GONE
        }else{
            holder.txtJain.visibility = View.GONE
            holder.txtRegular.visibility = View.VISIBLE
        }


    }

    override fun getItemCount(): Int {

        return mFoodOrderList.size


    }

}
