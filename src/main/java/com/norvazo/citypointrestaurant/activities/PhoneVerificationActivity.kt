/*
 * Verifies the phone number passed in the "phone" extra with a Firebase SMS code, then logs the
 * user in to the backend and opens the next screen. onCreate asks for a device token, builds the
 * verification callbacks and at once starts verification for the number with "+91" in front.
 * onCodeSent stores the verification id and resend token, and the confirm and resend buttons
 * depend on both. Either automatic completion or a typed code reaches
 * signInWithPhoneAuthCredential, and only a successful Firebase sign-in calls
 * apiVerificationStatus, which saves the login fields to SP and routes onward. A progress
 * indicator is shown before each asynchronous step and dismissed in that step's callback.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.norvazo.citypointrestaurant.Dashboard
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.helper.dismissProgress
import com.norvazo.citypointrestaurant.helper.showProgress
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.model.LoginInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.util.TimeZone
import java.util.concurrent.TimeUnit

class PhoneVerificationActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Stays empty until onCodeSent runs, and the confirm button will not check a code while it is
     * empty.
     */
    private var mVerificationId: String = ""
    /**
     * Filled in later by the instance-id listener, so a login sent before that listener fires
     * carries the initial value.
     */
    private var firebaseDeviceId: String = ""
    /**
     * Assigned only in onCodeSent, which is why the resend button checks isInitialized before
     * reading it.
     */
    private lateinit var mResendToken: PhoneAuthProvider.ForceResendingToken
    /**
     * Has to be assigned before startPhoneNumberVerification is called in onCreate, because that
     * call hands it to Firebase.
     */
    private lateinit var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    private lateinit var mAuth: FirebaseAuth
    private lateinit var mContext: Context
    /**
     * Set true when verification starts and false when it completes or fails, and carried across
     * recreation through the saved state bundle.
     */
    private var mVerificationInProgress = false
    private val keyVerificationInProgress = "key_verify_in_progress"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_verification)
        mContext = this
        savedInstanceState?.let {
            onRestoreInstanceState(it)
        }
        // The token arrives asynchronously, and passing this ties the listener to the activity's
        // lifecycle.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this, OnSuccessListener<InstanceIdResult> { instanceIdResult ->
            firebaseDeviceId = instanceIdResult.token
        })
        mAuth = FirebaseAuth.getInstance()
        /**
         * Initialize phone auth callbacks
         */
        mCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Firebase calls this when it can verify the number without the user typing the code.
            // It closes the progress shown for sending and opens a new one for the sign-in.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                dismissProgress()
                mVerificationInProgress = false
                showProgress(mContext)
                signInWithPhoneAuthCredential(credential)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                dismissProgress()
                mVerificationInProgress = false
                // Invalid credentials mean the phone number was rejected, and too many requests
                // means the OTP limit was hit. Any other exception gets the generic message.
                if (e is FirebaseAuthInvalidCredentialsException) {
                    errorDialog(mContext, getString(R.string.warning), getString(R.string.message_invalid_phone_number))
                } else if (e is FirebaseTooManyRequestsException) {
                    errorDialog(mContext, getString(R.string.warning), getString(R.string.message_too_many_time_otp_request))
                } else {
                    errorDialog(mContext, getString(R.string.warning), getString(R.string.something_went_wrong))
                }
            }

            // Runs after the first send and after each resend, so the id and token are replaced
            // and the most recent code is the one checked.
            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                dismissProgress()
                findViewById<TextView>(R.id.txtStatus).text = getString(R.string.format_message_we_have_sent_sms_on, "+91" + intent.getStringExtra("phone"))
                mVerificationId = verificationId
                mResendToken = token
            }
        }
        // Whichever verification callback fires first dismisses this progress.
        showProgress(mContext)
        startPhoneNumberVerification("+91" + intent.getStringExtra("phone"))
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<TextView>(R.id.llResendOTP).setOnClickListener(this)
    }

    private fun startPhoneNumberVerification(phoneNumber: String) {
        // The 60-second timeout bounds automatic code retrieval, and passing the activity binds
        // the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, mCallbacks)
        mVerificationInProgress = true
    }

    private fun resendVerificationCode(phoneNumber: String, token: PhoneAuthProvider.ForceResendingToken) {
        // Passing the token forces a new SMS instead of waiting on the pending one.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, mCallbacks, token)
    }

    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        // Whether the typed code matches the sent one is decided by Firebase during sign-in, not
        // locally.
        signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId, code))
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                dismissProgress()
                // The backend login runs only after Firebase has accepted the credential.
                apiVerificationStatus()
            } else {
                dismissProgress()
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    errorDialog(mContext, getString(R.string.warning), getString(R.string.message_incorrect_otp))
                }
            }
        }
    }

    private fun apiVerificationStatus() {
        showProgress(mContext)
        // Sends the country code "91" apart from the bare phone number, together with the device
        // token and the default time zone id, such as "Asia/Kolkata".
        val call = RetrofitBuilder.getInstance().getRetrofitLogin(mContext).requestToLogin("91", intent.getStringExtra("phone"), firebaseDeviceId, TimeZone.getDefault().id)
        call.enqueue(object : RetrofitCallback<LoginInfo>(mContext) {
            override fun onSuccess(body: LoginInfo) {
                dismissProgress()
                // All session fields are saved before navigating, so the next screen can read
                // them.
                SP.save(mContext, "LOGIN_STATUS", "SP_TRUE")
                SP.save(mContext, "USER_ID", body.userId)
                SP.save(mContext, "CART_TOTAL", body.totalCartItem)
                SP.save(mContext, "CUSTOMER_MOBILE", body.mobileNumber)
                SP.save(mContext, "CUSTOMER_NAME", body.customerName)
                SP.save(mContext, "CUSTOMER_EMAIL", body.customerEmail)
                // An empty customer name sends the user to UpdateUserActivity. Both routes clear
                // the task, so Back cannot return to this screen.
                if (body.customerName.isNullOrEmpty()) {
                    startActivity(Intent(mContext, UpdateUserActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                } else {
                    startActivity(Intent(mContext, Dashboard::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
            }

            override fun onFail(message: String) {
                dismissProgress()
                errorDialog(mContext, "Warning!", message)
            }
        })
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.btnConfirm) -> {
                vibrate(mContext)
                // Without a sent code there is no verification id to check the code against.
                if (findViewById<EditText>(R.id.etOTP).text.toString().trim().length > 3 && mVerificationId.isNotEmpty()) {
                    showProgress(mContext)
                    verifyPhoneNumberWithCode(mVerificationId, findViewById<EditText>(R.id.etOTP).text.toString())
                } else {
                    errorDialog(mContext, getString(R.string.required), getString(R.string.please_enter_valid_otp_code))
                }
            }
            findViewById<TextView>(R.id.llResendOTP) -> {
                vibrate(mContext)
                // onCodeSent or onVerificationFailed dismisses this progress.
                showProgress(mContext)
                // Before a code was sent there is no token to resend with, so a new code is asked for.
                if (::mResendToken.isInitialized) resendVerificationCode("+91" + intent.getStringExtra("phone"), mResendToken)
                else startPhoneNumberVerification("+91" + intent.getStringExtra("phone"))
            }
            findViewById<ImageView>(R.id.imgBack) -> {
                vibrate(mContext)
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the in-progress flag is saved. The verification id and token are not kept across
        // recreation.
        outState.putBoolean(keyVerificationInProgress, mVerificationInProgress)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mVerificationInProgress = savedInstanceState.getBoolean(keyVerificationInProgress)
    }
}
