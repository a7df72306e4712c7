/*
 * Shows a contact screen with a back button and two text links that open the terms and the privacy
 * policy pages in another app. onCreate registers the activity as the click listener for all three
 * views. onClick picks the action by comparing the clicked view with a lookup of each one.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.vibrate

class ContactUsActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        mContext = this

        // Ties the header's shadow to the scrolling of nestedScrollView.
        onScrollShadow(findViewById(R.id.llHeader), findViewById(R.id.nestedScrollView))

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)

        findViewById<TextView>(R.id.txtTermsConditions).setOnClickListener(this)

        findViewById<TextView>(R.id.txtPrivacyPolicy).setOnClickListener(this)

    }

    override fun onClick(view: View?) {

        if(view == findViewById<ImageView>(R.id.imgBack)) {

            vibrate(mContext)

            // Closes this screen directly without returning a result.
            finish()

        } else if(view == findViewById<TextView>(R.id.txtTermsConditions)) {

            vibrate(mContext)

            // The address comes from a string resource, and ACTION_VIEW lets the system choose
            // which app opens it.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_terms_conditions))))

        } else if(view == findViewById<TextView>(R.id.txtPrivacyPolicy)) {

            vibrate(mContext)

            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_privacy_policy))))

        }
    }
}
