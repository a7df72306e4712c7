/*
 * Turns Retrofit's two callbacks into onSuccess with the decoded body or onFail with a message for
 * the user. onResponse passes on the server's "msg" field from an error body. onFailure maps
 * network and parsing exceptions to string resources read through mContext.
 */
package com.norvazo.citypointrestaurant.retrofit

import android.content.Context

import com.norvazo.citypointrestaurant.R
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RetrofitCallback<T>(val mContext: Context) : Callback<T> {
    abstract fun onSuccess(body: T)
    abstract fun onFail(message: String)
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Only status 200 counts as success. A 201 goes to the else branch, and since Retrofit
        // gives no error body for a 2xx reply, it ends in the generic message.
        if (response.isSuccessful && response.code() == 200) {
            onSuccess(response.body()!!)
        } else {
            // A missing body, non-JSON text or a missing "msg" key all fall to the catch. For
            // example, a 404 with {"msg":"Not found"} passes "Not found" on.
            try {
                onFail(
                    JSONObject(response.errorBody()!!.string()).getString("msg")
                )
            } catch (e: Throwable) {
                onFail(mContext.getString(R.string.something_went_wrong))
            }
        }
    }

    override fun onFailure(call: Call<T>, error: Throwable) {
        // The three network cases must come before the IOException branch, because each is an
        // IOException subclass and would otherwise show the raw exception text.
        val message: String = if (error is SocketTimeoutException) {
            mContext.getString(R.string.time_out_exception)
        } else if (error is UnknownHostException) {
            mContext.getString(R.string.no_internet_exception)
        } else if (error is ConnectException) {
            mContext.getString(R.string.server_exception)
        } else if (error is JSONException || error is JsonSyntaxException) {
            mContext.getString(R.string.response_parsing_exception)
        } else if (error is IOException) {
            error.message ?: mContext.getString(R.string.something_went_wrong)
        } else {
            mContext.getString(R.string.something_went_wrong)
        }
        error.printStackTrace()
        onFail(message)
    }
}
