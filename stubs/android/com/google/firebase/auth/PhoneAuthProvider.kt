// Stand-in for Firebase phone sign-in (a sign-in service that can't be had here). It "sends" a
// fresh code for each verification, keeps it in `inbox` as a phone's SMS inbox would, and signs in
// only with that code for that verification id; a credential without an id is refused at once.
// Callbacks reach the caller on the main thread.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.google.firebase.FirebaseException

import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.TimeUnit

class PhoneAuthCredential internal constructor(val verificationId: String, val smsCode: String)

class FirebaseAuthInvalidCredentialsException(message: String) : FirebaseException(message)

class PhoneAuthProvider private constructor() {
    class ForceResendingToken internal constructor(internal val phoneNumber: String)

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    fun verifyPhoneNumber(
        phoneNumber: String, timeout: Long, unit: TimeUnit, activity: Activity,
        callbacks: OnVerificationStateChangedCallbacks, token: ForceResendingToken? = null
    ) {
        val mainThread = Handler(Looper.getMainLooper())
        if (!phoneNumber.matches(Regex("\\+[0-9]{8,15}"))) {
            mainThread.post { callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("Invalid phone number")) }
            return
        }
        val verificationId = UUID.randomUUID().toString()
        val code = String.format("%06d", random.nextInt(1000000))
        codes[verificationId] = code
        inbox[phoneNumber] = code
        mainThread.post { callbacks.onCodeSent(verificationId, ForceResendingToken(phoneNumber)) }
    }

    companion object {
        private val random = SecureRandom()
        private val codes = HashMap<String, String>()

        /** The last code sent to each phone number. */
        val inbox = HashMap<String, String>()

        @JvmStatic
        fun getInstance() = PhoneAuthProvider()

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential {
            require(verificationId.isNotEmpty()) { "A credential needs the id of a sent code" }
            return PhoneAuthCredential(verificationId, smsCode)
        }

        internal fun isValid(credential: PhoneAuthCredential) =
            codes[credential.verificationId] == credential.smsCode
    }
}
