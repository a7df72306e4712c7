/*
 * Lists the user's past orders, showing the number, the date and time on two lines, food details,
 * order type and status, and opens FoodOrderDetailsActivity when a row is tapped.
 */
package com.norvazo.citypointrestaurant.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.activities.FoodOrderDetailsActivity
import com.norvazo.citypointrestaurant.activities.FoodOrdersActivity
import com.norvazo.citypointrestaurant.helper.ManageOrder
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.model.MyOrderListInfo

class FoodOrderAdapter(private val context: Context?, private val myOrderListInfo: List<MyOrderListInfo>) : RecyclerView.Adapter<MyOrdersViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrdersViewHolder {
        return MyOrdersViewHolder(LayoutInflater.from(context).inflate(R.layout.view_food_orders, parent, false))
    }

    override fun getItemCount(): Int {


        return myOrderListInfo.size
    }

    override fun onBindViewHolder(holder: MyOrdersViewHolder, position: Int) {
        val myOrderInfo=myOrderListInfo[position]
        holder.txtOrderId.text=myOrderInfo.orderNo
        holder.txtOrderDate.text=myOrderInfo.orderDate+"\n"+myOrderInfo.orderTime
        holder.txtOrderDetails.text=myOrderInfo.foodDetails
        holder.txtOrderType.text=myOrderInfo.orderType
        // The status text view and icon are handed to ManageOrder together with the raw status
        // value, so the row shows whatever that helper sets for it.
        ManageOrder.setOrderStatus(context!!,holder.txtOrderStatus,holder.imgStatus,myOrderInfo.orderStatus!!)
        // The launch goes through FoodOrdersActivity with request code 203 so the result returns
        // to that activity. This means the adapter's context has to be a FoodOrdersActivity.
        holder.llMyorder.setOnClickListener {
            vibrate(context)
            (context as FoodOrdersActivity).startActivityForResult(Intent(context, FoodOrderDetailsActivity::class.java).putExtra("food_order_id",myOrderInfo.orderId),203)
        }
    }




}
