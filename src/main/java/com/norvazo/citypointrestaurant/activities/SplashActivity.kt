/*
 * Shows the splash layout, then waits two seconds and picks the next screen from stored SP values.
 * If LOGIN_STATUS is not "SP_TRUE" it opens LoginActivity; if it is but CUSTOMER_NAME is empty it
 * opens UpdateUserActivity; otherwise it opens Dashboard. The timer starts in onResume and is
 * cancelled in onPause, so leaving the screen early stops the navigation, and coming back restarts
 * the full wait.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import androidx.appcompat.app.AppCompatActivity

import com.norvazo.citypointrestaurant.Dashboard
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.SP

class SplashActivity : AppCompatActivity() {
  private lateinit var  mContext : Context
  private var mCountDownTimer : CountDownTimer? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mContext = this
    setContentView(R.layout.activity_splash)

  }

  private fun startActivityAsPerResult(sleepTime: Long) {
    // The tick interval does nothing because onTick is empty, so only onFinish runs, after
    // sleepTime ms (2000 from onResume).
    mCountDownTimer = object : CountDownTimer(sleepTime, 1000) {
      override fun onTick(millisUntilFinished: Long) {}

      override fun onFinish() {
        if(SP.get(mContext,"LOGIN_STATUS") == "SP_TRUE"){
          if(SP.get(mContext, "CUSTOMER_NAME") == "" || SP.get(mContext,"CUSTOMER_NAME").isEmpty()){
            startActivity(Intent(mContext, UpdateUserActivity::class.java))
            // Finishing keeps the splash off the back stack, so Back from the next screen does not
            // return here.
            finish()
          }else {
            startActivity(Intent(mContext, Dashboard::class.java))
            finish()
          }
        }else{
          startActivity(Intent(mContext, LoginActivity::class.java))
          finish()
        }


      }
    }
    mCountDownTimer!!.start()
  }


  override fun onResume() {
    super.onResume()
    // Each resume builds a new timer and overwrites the field, so only the latest one can be
    // cancelled in onPause.
    startActivityAsPerResult(2000)
  }

  override fun onPause() {
    super.onPause()
    // Cancelling stops onFinish from starting an activity after the screen has gone to the
    // background.
    if (mCountDownTimer != null)
      mCountDownTimer!!.cancel()
  }
}
