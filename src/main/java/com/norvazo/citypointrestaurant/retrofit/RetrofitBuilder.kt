/*
 * Builds the Retrofit client for ApiEndpointInterface through one shared RetrofitBuilder instance.
 * Both getters assemble a fresh OkHttpClient with a 14-second connect timeout and a logging
 * interceptor whose level logLevel chooses. They add a lenient Gson, then bind the interface to
 * the same base URL. Only getRetrofit has a branch that starts Dashboard and so dereferences the
 * context.
 */
package com.norvazo.citypointrestaurant.retrofit

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo

import com.norvazo.citypointrestaurant.Dashboard
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * With a private constructor, getInstance is the only way to obtain the builder.
 */
class RetrofitBuilder private constructor() {
    /**
     * Nothing is cached, so each call creates a new OkHttpClient, Gson and interface proxy.
     */
    fun getRetrofit(context: Context?): ApiEndpointInterface {
        val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(logLevel(context))
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Only the connect phase is capped at 14000 ms, while read and write keep OkHttp's
        // defaults. A connect timeout reaches RetrofitCallback.onFailure as a
        // SocketTimeoutException.
        builder.connectTimeout(14000, TimeUnit.MILLISECONDS)
        builder.addInterceptor(loggingInterceptor)
        // setLenient lets Gson accept slightly malformed JSON. Dates must match the pattern,
        // ending in a numeric zone such as +0530.
        val gson: Gson =
            GsonBuilder().registerTypeAdapterFactory(ItemTypeAdapterFactory()).setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
        // Without a base URL, fall back to a fresh Dashboard task
        if ("http://restaurant-api.example/api/".isEmpty()) {
            val intent: Intent = Intent(context, Dashboard::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context!!.startActivity(intent)
        }
        // The base URL ends in a slash, which Retrofit requires, so the relative endpoint paths
        // are appended after /api/.
        return Retrofit.Builder().baseUrl("http://restaurant-api.example/api/")
                .client(builder.build()).addConverterFactory(GsonConverterFactory.create(gson)).build()
                .create(ApiEndpointInterface::class.java)
    }

    /**
     * This builds the same client as getRetrofit without the Dashboard branch, so a null context
     * only switches logging off.
     */
    fun getRetrofitLogin(context: Context?): ApiEndpointInterface {
        val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(logLevel(context))
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.connectTimeout(14000, TimeUnit.MILLISECONDS)
        builder.addInterceptor(loggingInterceptor)
        val gson: Gson =
            GsonBuilder().registerTypeAdapterFactory(ItemTypeAdapterFactory()).setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
        return Retrofit.Builder().baseUrl("http://restaurant-api.example/api/")
                .client(builder.build()).addConverterFactory(GsonConverterFactory.create(gson)).build()
                .create(ApiEndpointInterface::class.java)
    }

    // Requests and replies carry the token and the customer's data, so only a debuggable build
    // writes them to the log.
    private fun logLevel(context: Context?) =
        if (context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY
        else HttpLoggingInterceptor.Level.NONE

    companion object {
        private val instance: RetrofitBuilder = RetrofitBuilder()
        fun getInstance(): RetrofitBuilder = instance
    }
}
