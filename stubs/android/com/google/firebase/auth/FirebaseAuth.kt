// Stand-in for Firebase Auth (a sign-in service that can't be had here): signs in with a phone
// credential only when its code is the one PhoneAuthProvider sent for that verification id.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface AuthResult

class FirebaseAuth private constructor() {
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> =
        if (PhoneAuthProvider.isValid(credential)) Tasks.forResult(object : AuthResult {})
        else Tasks.forException(FirebaseAuthInvalidCredentialsException("The verification code is invalid"))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
