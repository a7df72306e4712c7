/*
 * Shows each category from the list given at construction as a row with its name and image, and
 * opens FoodListActivity for the tapped category.
 */
package com.norvazo.citypointrestaurant.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.activities.FoodListActivity
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.model.CategoryListInfo

class FoodCategoryAdapter(private val context: Context?, private val mCategoryListInfos: ArrayList<CategoryListInfo>) : RecyclerView.Adapter<ProductCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCategoryViewHolder {
        return ProductCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.view_food_category, parent, false))
    }

    override fun getItemCount(): Int {
        return mCategoryListInfos.size
    }

    override fun onBindViewHolder(holder: ProductCategoryViewHolder, position: Int) {

        val categoryListInfo: CategoryListInfo = mCategoryListInfos[position]
        holder.txtCategoryName.text = categoryListInfo.categoryName
        // Glide loads the photo with centre cropping and shows img_no_preview while loading or on
        // failure. It caches both the source and the resized images on disk.
        Glide.with(context!!)
                .load(categoryListInfo.categoryPhoto)
                .centerCrop()
                .placeholder(R.drawable.img_no_preview)
                .error(R.drawable.img_no_preview)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgCategory)

        holder.llCategory.setOnClickListener {
            vibrate(context)
            // The adapter position is sent as a string extra, e.g. "3", alongside the category id
            // and name. The position value is the one captured when the row was bound.
            context.startActivity(Intent(context, FoodListActivity::class.java).putExtra("position",""+position).putExtra("category_id",categoryListInfo.categoryId).putExtra("category_name",categoryListInfo.categoryName))
        }
    }
}
