/*
 * Shows one restaurant photo, loaded from a URL with Glide, center-cropped and cached on disk. The
 * URL is passed in the constructor and read back from the arguments each time the view is created.
 */
package com.norvazo.citypointrestaurant.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norvazo.citypointrestaurant.R

class RestaurantImagesFragment() : Fragment() {
    // Kept in the arguments, which the system hands back when it recreates the fragment.
    private val mImageURL get() = arguments?.getString("image_url").orEmpty()

    constructor(imageURL: String) : this() {
        arguments = Bundle().apply { putString("image_url", imageURL) }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument reads as an empty string, and the image view is then left as the
        // layout defines it.
        if (mImageURL.isNotEmpty()) {
            // DiskCacheStrategy.ALL keeps both the downloaded data and the cropped result, so
            // revisiting the page can skip the network.
            Glide.with(context!!).load(mImageURL).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(requireView().findViewById<ImageView>(R.id.imgRestaurant))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_restaurant_image, container, false)
    }

}
