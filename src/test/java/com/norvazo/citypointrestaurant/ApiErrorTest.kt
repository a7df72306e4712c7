/*
 * Checks how RetrofitCallback turns failures into the message passed to onFail. A refused request
 * shows the server's own text in the error dialog, while connection, timeout, parsing and HTTP
 * errors map to the app's string resources. Two tests go through FoodDetailsActivity against the
 * test API; the third calls the callback's onFailure and onResponse directly.
 */
package com.norvazo.citypointrestaurant

import com.google.gson.JsonSyntaxException
import com.norvazo.citypointrestaurant.model.MenuListInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

import okhttp3.ResponseBody.Companion.toResponseBody

import org.junit.Assert.assertEquals
import org.junit.Test

import retrofit2.Response

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiErrorTest : AppTest() {
    @Test
    fun aRefusedRequestShowsTheServersMessage() {
        signedIn()
        // The test API rejects product 999, so its reply carries the server's message.
        openProduct("999")
        waitFor("the error dialog") { shownDialogText() != null }
        assertEquals("Product not found.", shownDialogText())
    }

    @Test
    fun aRequestThatCannotConnectShowsTheAppsOwnString() {
        signedIn()
        // With the API stopped before the screen opens, the connection fails and no server text
        // exists, so the app's own string is shown.
        api.stop()
        openProduct("101")
        waitFor("the error dialog") { shownDialogText() != null }
        assertEquals(app.getString(R.string.server_exception), shownDialogText())
    }

    @Test
    fun eachFailureHasItsOwnString() {
        var shown = ""
        val call = RetrofitBuilder.getInstance().getRetrofit(app).requestToGetMenuList("YOUR_API_KEY")
        val callback = object : RetrofitCallback<ArrayList<MenuListInfo>>(app) {
            override fun onSuccess(body: ArrayList<MenuListInfo>) {}
            override fun onFail(message: String) {
                shown = message
            }
        }
        // Each call overwrites shown, so each assert checks only the latest mapping.
        callback.onFailure(call, SocketTimeoutException())
        assertEquals(app.getString(R.string.time_out_exception), shown)
        callback.onFailure(call, UnknownHostException())
        assertEquals(app.getString(R.string.no_internet_exception), shown)
        callback.onFailure(call, IOException())
        assertEquals(app.getString(R.string.something_went_wrong), shown)
        callback.onFailure(call, JsonSyntaxException("x"))
        assertEquals(app.getString(R.string.response_parsing_exception), shown)
        // An HTTP error comes through onResponse rather than onFailure, yet still reaches onFail
        // with the generic string.
        callback.onResponse(call, Response.error(500, "<html>".toResponseBody()))
        assertEquals(app.getString(R.string.something_went_wrong), shown)
    }
}
