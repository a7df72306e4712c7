// Stand-in for Firebase's exception types (Firebase can't be had here).
package com.google.firebase

open class FirebaseException(message: String) : Exception(message)

class FirebaseTooManyRequestsException(message: String) : FirebaseException(message)
