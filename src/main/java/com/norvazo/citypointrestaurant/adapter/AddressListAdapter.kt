/*
 * Binds each AddressListInfo into a view_address row showing the type, the address, and the house
 * number plus landmark. Each row has two actions. Tapping delete passes the item to
 * AddressListener.onAddressRemove. Tapping the row returns the address fields as a RESULT_OK
 * result and finishes the host, but only when the host AddressListActivity was started with a
 * SELECT_LIST extra; otherwise the tap does nothing. The list is held by reference, so the caller
 * must notify the adapter after changing it.
 */
package com.norvazo.citypointrestaurant.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.activities.AddressListActivity
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.AddressListener
import com.norvazo.citypointrestaurant.model.AddressListInfo

import java.util.ArrayList

class AddressListAdapter(private val context: Context?,private val mAddressListInfo: ArrayList<AddressListInfo>,
                         private val mAddressListener: AddressListener) :
        RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {

  private var userAddressId = ""

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
    val v = LayoutInflater.from(context).inflate(R.layout.view_address, parent, false)
    return AddressViewHolder(v)
  }

  override fun getItemCount(): Int {
    return mAddressListInfo.size
  }

  override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
    val addressListInfo = mAddressListInfo[position]

    holder.txtAddressType.text = addressListInfo.addressType
    holder.txtAddress.text = addressListInfo.deliveryAddress
    // House number and landmark are joined with no separator, so "12" and "Near Park" show as
    // "12Near Park".
    holder.txtHouseLandamrk.text = addressListInfo.deliveryHouseNo+ addressListInfo.deliveryLandMark



    // Listeners are set again on every bind, so a recycled holder always acts on the item now at
    // its position.
    holder.llDelete.setOnClickListener {
      vibrate(context)
      // The !! throws if the tapped item has no userAddressId.
      userAddressId = addressListInfo.userAddressId!!
      mAddressListener.onAddressRemove(addressListInfo)
    }

    holder.llAddress.setOnClickListener {
      vibrate(context)
      // The cast throws ClassCastException if the adapter was given any context other than an
      // AddressListActivity.
      if((context as AddressListActivity).intent.hasExtra("SELECT_LIST")){
        val intent = Intent()
        // Extra keys are spelled "DELEVERY_…", and the receiving activity must read them with
        // exactly this spelling.
        intent.putExtra("DELEVERY_ADDRESS_ID", addressListInfo.userAddressId)
        intent.putExtra("DELEVERY_HOUSE_NO", addressListInfo.deliveryHouseNo)
        intent.putExtra("DELEVERY_LANDMARK", addressListInfo.deliveryLandMark)
        intent.putExtra("DELEVERY_ADDRESS", addressListInfo.deliveryAddress)
        intent.putExtra("DELEVERY_ADDRESS_TYPE", addressListInfo.addressType)
        intent.putExtra("DELEVERY_POSTAL_CODE", addressListInfo.deliveryPincode)
        context.setResult(Activity.RESULT_OK, intent)
        context.finish()
      }
    }
  }

  /**
   * The !! on each lookup makes construction fail at once if view_address lacks any of these ids.
   */
  class AddressViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val txtHouseLandamrk = v.findViewById<TextView>(R.id.txtHouseLandamrk)!!
    val txtAddressType = v.findViewById<TextView>(R.id.txtAddressType)!!
    val txtAddress = v.findViewById<TextView>(R.id.txtAddress)!!
    val llDelete = v.findViewById<LinearLayout>(R.id.llDelete)!!
    val llAddress = v.findViewById<LinearLayout>(R.id.llAddress)!!
  }
}
