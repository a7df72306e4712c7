/*
 * Binds each cart entry to a row of view_food_cart and turns the row's controls into CartListener
 * callbacks. Prices are shown with a rupee sign. The discount and struck-through MRP appear only
 * when the discount string is not "0", and the Jain checkbox appears only when the product allows
 * a Jain variant. The plus, minus and Jain controls write the new quantity or variant into the
 * shared CartListInfo object before calling onQtyChanges, so the listener reads the updated item
 * rather than separate values. Removal goes through onRemoved.
 */
package com.norvazo.citypointrestaurant.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.CartListener
import com.norvazo.citypointrestaurant.model.CartListInfo

/**
 * The list is only read by position here, so whoever owns it must notify this adapter after adding
 * or removing entries.
 */
class FoodCartAdapter(
    private val context: Context?,
    private val mCartListInfo: List<CartListInfo>,
    private val mCartListener: CartListener
) : RecyclerView.Adapter<ProductCartViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCartViewHolder {
        return ProductCartViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.view_food_cart, parent, false
            )
        )
    }

    override fun getItemCount(): Int {

        return mCartListInfo.size
    }

    override fun onBindViewHolder(holder: ProductCartViewHolder, position: Int) {
        val cartListInfo=mCartListInfo[position]
        holder.txtProductName.text= cartListInfo.productName
        holder.txtProductDiscountPrice.text = "₹"+cartListInfo.cartPrice
        holder.txtProductPrice.text = "₹"+cartListInfo.cartMrp
        holder.txtTotalAmount.text = "₹"+cartListInfo.totalPrice
        // The flag is OR'ed in, so rebinding a recycled row leaves the strike-through set without
        // toggling it off.
        holder.txtProductPrice.paintFlags = holder.txtProductPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.txtProductDiscount.text=cartListInfo.cartPriceDiscount+"% OFF"
        holder.txtQty.text=cartListInfo.cartQty


        Glide.with(context!!)
            .load(cartListInfo.productPhoto)
            .centerCrop()
            .placeholder(R.drawable.img_no_preview)
            .error(R.drawable.img_no_preview)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgProduct)

        // This is an exact string match: "0" hides both views, while "10" shows "10% OFF" beside
        // the struck MRP. Both branches set visibility because a recycled row may carry the other
        // state.
        if(cartListInfo.cartPriceDiscount=="0"){
            holder.txtProductDiscount.visibility=View.GONE
            holder.txtProductPrice.visibility=View.GONE
        }else{
            holder.txtProductDiscount.visibility=View.VISIBLE
            holder.txtProductPrice.visibility=View.VISIBLE
        }
        if (cartListInfo.productType.equals("veg",true)) {
            holder.imgType.setImageResource(R.drawable.img_veg)
        }else{
            holder.imgType.setImageResource(R.drawable.img_non_veg)
        }

        if(cartListInfo.productJainType.equals("No",true)){
            holder.cbJain.visibility=View.GONE
        }else{
            holder.cbJain.visibility=View.VISIBLE
        }

        // Drop the listener of a recycled view so restoring the state doesn't report it for the previous item
        holder.cbJain.setOnCheckedChangeListener(null)
        holder.cbJain.isChecked=cartListInfo.regulerJainType.equals("Jain",true)
        holder.cbJain.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                // The quantity is copied from the displayed text, so the callback sends the
                // current count together with the new variant.
                cartListInfo.productQty=holder.txtQty.text.toString()
                cartListInfo.regulerJainType="Jain"
                mCartListener.onQtyChanges(cartListInfo)
            }else{
                cartListInfo.productQty=holder.txtQty.text.toString()
                cartListInfo.regulerJainType="Regular"
                mCartListener.onQtyChanges(cartListInfo)
            }
        }



        holder.imgRemove.setOnClickListener {

            vibrate(context)
            mCartListener.onRemoved(cartListInfo)
        }
        holder.imgQtyPlus.setOnClickListener {
            vibrate(context)
            // txtQty must hold a plain integer for toInt to succeed. The check lets the count
            // reach 21: at 20 a tap shows 21, and at 21 further taps do nothing.
            if (holder.txtQty.text.toString().toInt() < 21){
                holder.txtQty.text = ""+(holder.txtQty.text.toString().toInt() + 1)
                cartListInfo.productQty=holder.txtQty.text.toString()
                mCartListener.onQtyChanges(cartListInfo)
            }
        }
        holder.imgQtyMinus.setOnClickListener {
            vibrate(context)
            // The quantity never drops below 1 here: at 2 a tap shows 1, and at 1 nothing happens,
            // so taking the item out is left to imgRemove.
            if (holder.txtQty.text.toString().toInt() > 1){
                holder.txtQty.text = ""+(holder.txtQty.text.toString().toInt() - 1)
                cartListInfo.productQty=holder.txtQty.text.toString()
                mCartListener.onQtyChanges(cartListInfo)
            }
        }
    }


}
