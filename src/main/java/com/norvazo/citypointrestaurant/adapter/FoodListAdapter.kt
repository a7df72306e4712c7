/*
 * Binds products to view_food rows showing name, prices, discount, a veg or non-veg icon and Jain
 * or Regular badges, and lets the user toggle each product in or out of the cart. Cart state lives
 * in each ProductListInfo's cartAlreadyAdded flag. The bind step reads it to choose the icon, and
 * the click handler flips it, notifies AddToCartListener through onAdd or onRemove, and swaps the
 * icon itself without a rebind. Tapping elsewhere on the row opens FoodDetailsActivity for that
 * product.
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
import com.norvazo.citypointrestaurant.helper.isConnected
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.AddToCartListener
import com.norvazo.citypointrestaurant.model.ProductListInfo

class FoodListAdapter(private val context: Context?, private val mProductListInfo: ArrayList<ProductListInfo>, private var mAddToCartListener: AddToCartListener) : RecyclerView.Adapter<MostPopularProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MostPopularProductViewHolder {
        return MostPopularProductViewHolder(LayoutInflater.from(context).inflate(R.layout.view_food, parent, false))
    }

    override fun onBindViewHolder(holder: MostPopularProductViewHolder, position: Int) {

        val productListInfo = mProductListInfo[position]
        holder.txtProductName.text = productListInfo.productName
        holder.txtProductPrice.text = "₹" + productListInfo.productPrice
        holder.txtProductPrice.paintFlags = holder.txtProductPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.txtProductDiscountPrice.text = "₹" + productListInfo.productDiscountPrice
        holder.txtProductDiscount.text = productListInfo.productDiscount + "%Off"
        // A product marked "No" in any case offers only Regular, and any other value shows both
        // badges, so Regular is visible in both branches.
        if (productListInfo.productJainType!!.equals("No",true)){
            holder.txtJain.visibility = View.GONE
            holder.txtRegular.visibility = View.VISIBLE
        }else{
            holder.txtJain.visibility = View.VISIBLE
            holder.txtRegular.visibility = View.VISIBLE
        }

        Glide.with(context!!)
                .load(productListInfo.productPhoto)
                .centerCrop()
                .placeholder(R.drawable.img_no_preview)
                .error(R.drawable.img_no_preview)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgProduct)
        if (productListInfo.cartAlreadyAdded) {
            holder.imgCart.setImageResource(R.drawable.ic_remove_from_cart)
        } else {
            holder.imgCart.setImageResource(R.drawable.ic_add_to_cart)
        }
        // Any type other than "veg" (ignoring case), including an empty one, gets the non-veg
        // icon.
        if (productListInfo.productType.equals("veg", true)) {
            holder.imgType.setImageResource(R.drawable.icon_veg)
        } else {
            holder.imgType.setImageResource(R.drawable.icon_nonveg)
        }
        // This follows the same exact-string rule as the cart row: only "0" hides the discount
        // label and the struck original price, so "5" shows "5%Off".
        if(productListInfo.productDiscount=="0"){
            holder.txtProductDiscount.visibility=View.GONE
            holder.txtProductPrice.visibility=View.GONE
        }else{
            holder.txtProductDiscount.visibility=View.VISIBLE
            holder.txtProductPrice.visibility=View.VISIBLE
        }


        holder.imgCart.setOnClickListener {
            // Without a connection the tap is ignored entirely, with no vibration, no flag change
            // and no callback.
            if (isConnected(context)) {
                vibrate(context)
                if (productListInfo.cartAlreadyAdded) {
                    // The flag is set before the callback so the listener sees the product's new
                    // state. The icon change keeps the row in step until the next bind.
                    productListInfo.cartAlreadyAdded = false
                    mAddToCartListener.onRemove(productListInfo)
                    holder.imgCart.setImageResource(R.drawable.ic_add_to_cart)
                } else {
                    productListInfo.cartAlreadyAdded = true
                    mAddToCartListener.onAdd(productListInfo)
                    holder.imgCart.setImageResource(R.drawable.ic_remove_from_cart)
                }
            }
        }

        holder.llProduct.setOnClickListener {
            vibrate(context)
            context.startActivity(Intent(context, FoodDetailsActivity::class.java).putExtra("product_id",productListInfo.productId).putExtra("product_name",productListInfo.productName))
        }
    }

    override fun getItemCount(): Int {
        return mProductListInfo.size
    }
}
