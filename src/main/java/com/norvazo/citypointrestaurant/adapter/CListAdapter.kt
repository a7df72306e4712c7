/*
 * Shows each CInfo's name in a view_list row using the shared ListViewHolder, and reports the
 * tapped row's name and id to DialogListListener.onClicked.
 */
package com.norvazo.citypointrestaurant.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.DialogListListener
import com.norvazo.citypointrestaurant.model.CInfo

class CListAdapter(private val context: Context?, private val cList: List<CInfo>,
                  private val dialogListListener: DialogListListener
) : RecyclerView.Adapter<ListViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
    val v = LayoutInflater.from(context).inflate(R.layout.view_list, parent, false)
    return ListViewHolder(v)
  }

  override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
    val list = cList[position]
    holder.txtList.text = list.name
    // The listener is set again on each bind, so a recycled row reports the item now bound to it.
    holder.txtList.setOnClickListener{
      vibrate(context)
      // Both !! throw a NullPointerException if the tapped CInfo has a null name or id.
      dialogListListener.onClicked(list.name!!, list.id!!)
    }
  }

  override fun getItemCount(): Int {
    return cList.size
  }

}
