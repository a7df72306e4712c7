package com.norvazo.citypointrestaurant

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.citypointrestaurant.activities.FoodDetailsActivity
import com.norvazo.citypointrestaurant.helper.SP

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import stubs.api.RestaurantApi

/**
 * The host's part: on a device Retrofit finds itself on Android and hands its callbacks to the main
 * thread; under Robolectric it must be told, while its Platform class initialises.
 */
fun androidRetrofit() {
    val vm = System.getProperty("java.vm.name")
    System.setProperty("java.vm.name", "Dalvik")
    Class.forName("retrofit2.Platform")
    System.setProperty("java.vm.name", vm)
}

/**
 * Base of the tests: a fresh restaurant API replacement per test, the app pointed at it by the
 * proxy setting, and helpers to wait for the app's replies on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var api: RestaurantApi
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApi() {
        androidRetrofit()
        api = RestaurantApi().start().use()
    }

    @After
    fun stopApi() {
        api.stop()
    }

    /** Runs the main looper until the condition holds (the app's replies arrive on OkHttp's threads). */
    fun waitFor(what: String = "the screen", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** A request the way the app sends it, for setting up the server's side of a test. */
    fun call(path: String, form: Map<String, String>): JSONObject {
        val body = FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
        return send(Request.Builder().url("http://restaurant-api.example/api/$path").post(body))
    }

    private fun send(request: Request.Builder) = JSONObject(OkHttpClient().newCall(request.build()).execute().body!!.string())

    /** A customer known to the server, with the session the app saves after sign-in. */
    fun signedIn(mobile: String = "9876543210", name: String = "Asha Patel"): String {
        val userId = call("Authentication/user_auth", mapOf("mobile_number" to mobile)).getJSONObject("data").getString("user_id")
        call("Authentication/update_customer_info", mapOf("user_id" to userId, "customer_name" to name))
        mapOf("LOGIN_STATUS" to "SP_TRUE", "USER_ID" to userId, "CUSTOMER_NAME" to name, "CUSTOMER_MOBILE" to mobile, "CART_TOTAL" to "0")
            .forEach { (k, v) -> SP.save(app, k, v) }
        return userId
    }

    fun get(pathAndQuery: String) = send(Request.Builder().url("http://restaurant-api.example/api/$pathAndQuery"))

    fun cartOf(userId: String) = get("Cartinfo/get_product_cart_info?user_id=$userId").getJSONObject("data").getJSONArray("cart_list")

    /** The item view at a list position, once the list has laid it out. */
    fun RecyclerView.item(position: Int): View {
        waitFor("list item $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun ImageView.shownImage() = shadowOf(drawable).createdFromResId

    /** The product page, as a card or search result opens it. */
    fun openProduct(productId: String): FoodDetailsActivity = Robolectric.buildActivity(FoodDetailsActivity::class.java,
        Intent(app, FoodDetailsActivity::class.java).putExtra("product_id", productId)).setup().get()

    fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    fun addAddress(userId: String): String {
        call("Deliveryaddressinfo", mapOf("user_id" to userId, "delivery_lat" to "21.1", "delivery_long" to "72.87",
            "delivery_address" to "Ring Road, Surat", "delivery_house_no" to "12", "delivery_land_mark" to "Near the park",
            "delivery_pincode" to "395007", "km" to "1.2", "address_type" to "Home"))
        val list = get("Deliveryaddressinfo/user_address_info?user_id=$userId").getJSONArray("data")
        return list.getJSONObject(list.length() - 1).getString("user_address_id")
    }

    fun addToCart(userId: String, productId: String, qty: String = "1") =
        call("Cartinfo", mapOf("user_id" to userId, "product_id" to productId, "qty" to qty, "reguler_jain_type" to "Regular"))

    fun shownDialogText(): String? = (ShadowDialog.getLatestDialog() as Dialog?)
        ?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.txtMessage)?.text?.toString()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    fun View.click() = performClick().also { shadowOf(Looper.getMainLooper()).idle() }
}
