// Stand-in for Google Play services' API client (a host that can't be had here): connecting always
// succeeds, and the connected callback comes on the main thread as the real one does.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.google.android.gms.common.ConnectionResult

class GoogleApiClient private constructor(val context: Context, private val callbacks: List<ConnectionCallbacks>) {
    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)
        fun onConnectionSuspended(i: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(connectionResult: ConnectionResult)
    }

    class Api internal constructor()

    var isConnected = false
        private set

    fun connect() {
        Handler(Looper.getMainLooper()).post {
            isConnected = true
            callbacks.forEach { it.onConnected(null) }
        }
    }

    fun disconnect() {
        isConnected = false
    }

    class Builder(private val context: Context) {
        private val callbacks = ArrayList<ConnectionCallbacks>()

        fun addConnectionCallbacks(callbacks: ConnectionCallbacks) = apply { this.callbacks.add(callbacks) }

        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = this

        fun addApi(api: Api) = this

        fun build() = GoogleApiClient(context, callbacks)
    }
}

/** A result that is handed to its callback on the main thread. */
class PendingResult<R : Result> internal constructor(private val result: R) {
    fun setResultCallback(callback: ResultCallback<in R>) {
        Handler(Looper.getMainLooper()).post { callback.onResult(result) }
    }
}
