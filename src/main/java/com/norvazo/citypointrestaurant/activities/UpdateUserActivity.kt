/*
 * Lets a user edit their name and email, shown prefilled from SP, and sends them to the server.
 * Tapping save checks the name length and then calls apiRegister. On success the returned profile
 * is written back into SP. The screen then either just finishes, when it was launched with a
 * SELECT_LIST extra, or opens Dashboard as a fresh task. The other taps open the terms or privacy
 * link in an outside viewer, or close the screen.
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

import com.norvazo.citypointrestaurant.Dashboard
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.dismissProgress
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.showProgress
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.model.LoginInfo
import com.norvazo.citypointrestaurant.retrofit.ApiEndpointInterface
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

import retrofit2.Call

class UpdateUserActivity : AppCompatActivity(), View.OnClickListener {
  private lateinit var mContext : Context
  private var countryCode = "+91"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mContext = this
    setContentView(R.layout.activity_update_user)


    val txtCCOwner: TextView = findViewById(R.id.txtOwnerCountryCode)
    txtCCOwner.text = countryCode

    val etName : EditText = findViewById(R.id.etName)
    etName.setText(SP.get(mContext,"CUSTOMER_NAME"))
    val etEmail : EditText = findViewById(R.id.etEmail)
    etEmail.setText(SP.get(mContext,"CUSTOMER_EMAIL"))
    val etMobile : EditText = findViewById(R.id.etPhoneNumber)
    etMobile.setText(SP.get(mContext,"CUSTOMER_MOBILE"))

    findViewById<TextView>(R.id.llSaveDetails).setOnClickListener(this)
    findViewById<TextView>(R.id.txtOwnerCountryCode).setOnClickListener(this)
    findViewById<TextView>(R.id.txtTermsConditions).setOnClickListener(this)
    findViewById<TextView>(R.id.txtPrivacyPolicy).setOnClickListener(this)
    findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)



  }

  /**
   * Each branch finds the tapped view by comparing v with the view looked up by its id; a view
   * that matches no branch does nothing.
   */
  override fun onClick(v: View?) {
    if(v == findViewById<TextView>(R.id.llSaveDetails)){
      vibrate(mContext)
      val etName : EditText = findViewById(R.id.etName)
      // The length counts every character, spaces included, so "Sam" (3) shows the error dialog
      // and "Sami" (4) goes on to the request.
      if(etName.text.length < 4){
        errorDialog(mContext, getString(R.string.required), getString(R.string.please_enter_valid_name))
      }else{
        apiRegister()
      }
    }else if(v == findViewById<TextView>(R.id.txtTermsConditions)){
      vibrate(mContext)
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_terms_conditions)))
      startActivity(intent)
    }else if(v == findViewById<TextView>(R.id.txtPrivacyPolicy)){
      vibrate(mContext)
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_policy)))
      startActivity(intent)
    }else if(v == findViewById<ImageView>(R.id.imgBack)){
      vibrate(mContext)
      finish()
    }
  }

  private fun apiRegister(){
    showProgress(mContext)
    val retrofitLogin : ApiEndpointInterface = RetrofitBuilder.getInstance().getRetrofitLogin(mContext)
    // The request sends the stored USER_ID and the name and email text as they are at the moment
    // of the call; the mobile field is shown but not sent.
    val call: Call<LoginInfo> = retrofitLogin.requestToUpdateCustomerDetails("YOUR_API_KEY", SP.get(mContext,"USER_ID"),findViewById<EditText>(R.id.etName).text.toString(),
            findViewById<EditText>(R.id.etEmail).text.toString())
    call.enqueue(object : RetrofitCallback<LoginInfo>(mContext) {
      override fun onSuccess(body: LoginInfo) {
        // Both callbacks close the progress shown at the start of apiRegister before doing
        // anything else.
        dismissProgress()
        // With LOGIN_STATUS set and a non-empty CUSTOMER_NAME saved, SplashActivity will route
        // straight to Dashboard on the next launch.
        SP.save(mContext,"LOGIN_STATUS","SP_TRUE")

        SP.save(mContext,"USER_ID",body.userId)
        SP.save(mContext,"CART_TOTAL",body.totalCartItem)

        SP.save(mContext,"CUSTOMER_MOBILE",body.mobileNumber)
        SP.save(mContext,"CUSTOMER_NAME",body.customerName)
        SP.save(mContext,"CUSTOMER_EMAIL",body.customerEmail)

        // Here intent is this activity's launch intent; a caller that passed SELECT_LIST only
        // wants control back, not a new Dashboard.
        if(intent.hasExtra("SELECT_LIST")){
          finish()
        }else{
          val intent = Intent(mContext, Dashboard::class.java)
          // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from Dashboard
          // cannot return to this screen or the login flow.
          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
          startActivity(intent)
        }

      }

      override fun onFail(message: String) {
        dismissProgress()
        errorDialog(mContext, getString(R.string.warning), message)
      }
    })
  }

}
