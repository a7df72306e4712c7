/*
 * Collects a mobile number and passes it to PhoneVerificationActivity as the "phone" extra, after
 * a length check. Its other buttons close the screen or open the terms and privacy pages, whose
 * URLs come from string resources, through ACTION_VIEW. This screen makes no network call of its
 * own.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.vibrate

class LoginActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mContext = this

        findViewById<TextView>(R.id.btnLogin).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<TextView>(R.id.txtTermsConditions).setOnClickListener(this)
        findViewById<TextView>(R.id.txtPrivacyPolicy).setOnClickListener(this)
    }

    /**
     * Each branch matches the clicked view against a fresh lookup by id.
     */
    override fun onClick(v: View?) {
        when {
            v == findViewById<ImageView>(R.id.imgBack) -> {
                vibrate(mContext)
                finish()
            }
            v == findViewById<TextView>(R.id.btnLogin) -> {
                vibrate(mContext)
                // The length is counted on the raw text, before trimming, so leading or trailing
                // spaces count toward the minimum of 10; the trimmed text is what gets passed on.
                if (findViewById<EditText>(R.id.etMobileNo).text.isNotEmpty() && findViewById<EditText>(
                                R.id.etMobileNo
                        ).length() >= 10
                ) {
                    startActivity(
                            Intent(mContext, PhoneVerificationActivity::class.java)
                                    .putExtra("phone", findViewById<EditText>(R.id.etMobileNo).text.toString().trim())
                    )
                } else {
                    errorDialog(mContext, getString(R.string.warning), resources.getString(R.string.please_enter_valid_phone_number))
                }
            }
            v == findViewById<TextView>(R.id.txtTermsConditions) -> {
                vibrate(mContext)
                // The link opens in whatever installed app handles an ACTION_VIEW for this URI,
                // outside this app.
                val termsIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.link_terms_conditions))
                )
                startActivity(termsIntent)
            }
            v == findViewById<TextView>(R.id.txtPrivacyPolicy) -> {
                vibrate(mContext)
                val privacyIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_policy)))
                startActivity(privacyIntent)
            }
        }
    }

}
