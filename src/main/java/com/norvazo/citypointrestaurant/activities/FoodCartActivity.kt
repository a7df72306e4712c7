/*
 * Shows the signed-in user's cart from the server in a pull-to-refresh list, lets the user change
 * quantities or remove items, and opens payment or search. Changes in the adapter come back
 * through a CartListener, which turns off the continue button and sends an add or remove request.
 * When either request finishes, the cart list is reloaded; a successful one first saves the
 * server's count under CART_TOTAL. Only a successful list load turns continue back on and builds a
 * new adapter. The swipe-refresh spinner is the busy indicator for all three requests, and a list
 * load runs on every onResume and on each pull.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.adapter.FoodCartAdapter
import com.norvazo.citypointrestaurant.helper.setVertical
import com.norvazo.citypointrestaurant.helper.setShadow
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.interfaces.CartListener
import com.norvazo.citypointrestaurant.model.CartCountInfo
import com.norvazo.citypointrestaurant.model.CartListInfo
import com.norvazo.citypointrestaurant.model.ProductCartInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

class FoodCartActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * These views are looked up on first use, so none may be touched before setContentView has run
     * in onCreate.
     */
    private val btnContinue by lazy { findViewById<TextView>(R.id.btnContinue) }
    private val rvProductsCart by lazy { findViewById<RecyclerView>(R.id.rvProductsCart) }
    private val swipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) }
    private val imgBack by lazy { findViewById<ImageView>(R.id.imgBack) }
    private val imgSearch by lazy { findViewById<ImageView>(R.id.imgSearch) }
    private val flContinue by lazy { findViewById<LinearLayout>(R.id.flContinue) }
    private val llHeader by lazy { findViewById<LinearLayout>(R.id.llHeader) }
    private val NestedScrollView by lazy { findViewById<NestedScrollView>(R.id.NestedScrollView) }
    private val txtCartTotal by lazy { findViewById<TextView>(R.id.txtCartTotal) }
    private val imgError by lazy { findViewById<ImageView>(R.id.imgError) }

    /**
     * Set to the activity in onCreate; the requests below use it with !!, so they rely on onCreate
     * having run first.
     */
    private var mContext: Context? = null

    /**
     * Passed to every FoodCartAdapter built below; turning continue off stops the user from going
     * to payment while a cart change is still pending.
     */
    private val mCartListener: CartListener = object : CartListener {
        override fun onQtyChanges(cartListInfo: CartListInfo) {
            btnContinue.isEnabled = false
            apiToAddProduct(cartListInfo)
        }

        override fun onRemoved(cartListInfo: CartListInfo) {
            btnContinue.isEnabled = false
            apiToRemoveProduct(cartListInfo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_cart)

        mContext = this

        setVertical(mContext, rvProductsCart, false)

        // A pull only reloads the list, and that load switches continue off until it succeeds.
        swipeRefreshLayout.setOnRefreshListener { apiGetCartProductList() }
        imgBack.setOnClickListener(this)
        btnContinue.setOnClickListener(this)
        imgSearch.setOnClickListener(this)

        setShadow(flContinue)
        onScrollShadow(llHeader, NestedScrollView)
    }

    /**
     * Matches the clicked view by reference against the lazily found fields, so each branch
     * resolves its view the first time it is compared.
     */
    override fun onClick(v: View) {
        when (v) {
            imgBack -> {
                vibrate(this)
                onBackPressed()
            }
            btnContinue -> {
                vibrate(mContext)
                startActivity(Intent(mContext, FoodPaymentActivity::class.java))
            }
            imgSearch -> {
                vibrate(mContext)
                startActivity(Intent(mContext, SearchFoodActivity::class.java))
            }
        }
    }

    /**
     * API - TO ADD PRODUCT IN THE CART
     */
    private fun apiToAddProduct(cartListInfo: CartListInfo) {
        // The spinner is shared with the list load that follows, so this only turns it on when it
        // is not already showing.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
        // Each !! throws if that field of the row is null, and it happens before anything is sent
        // to the server.
        RetrofitBuilder.getInstance()
            .getRetrofit(mContext!!)
            .requestToAddProductCart(
                "YOUR_API_KEY",
                cartListInfo.productId!!,
                cartListInfo.cartPrice!!,
                cartListInfo.cartPriceDiscount!!,
                cartListInfo.productQty!!,
                cartListInfo.cartMrp!!,
                SP[mContext, "USER_ID"],
                cartListInfo.regulerJainType!!
            )
            .enqueue(object : RetrofitCallback<CartCountInfo>(mContext!!) {
                override fun onSuccess(body: CartCountInfo) {
                    swipeRefreshLayout.isRefreshing = false
                    // The reload then saves the list size under the same key, so this value only
                    // holds until the list arrives.
                    SP.save(mContext, "CART_TOTAL", body.cartCount)
                    apiGetCartProductList()
                }

                // A failed update is shown, and the reload puts the rows back to the server's cart.
                override fun onFail(message: String) {
                    swipeRefreshLayout.isRefreshing = false
                    errorDialog(mContext, "Warning!", message)
                    apiGetCartProductList()
                }
            })
    }

    /**
     * API - TO REMOVE PRODUCT FROM THE CART
     */
    private fun apiToRemoveProduct(cartListInfo: CartListInfo) {
        // Same spinner handling as the add request; both requests end with a list reload whether
        // they succeed or fail.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
        RetrofitBuilder.getInstance()
            .getRetrofit(mContext)
            .requestToRemoveProductCart(
                "YOUR_API_KEY",
                cartListInfo.productId!!,
                SP[mContext, "USER_ID"]
            )
            .enqueue(object :
                RetrofitCallback<CartCountInfo>(mContext!!) {
                override fun onSuccess(body: CartCountInfo) {
                    swipeRefreshLayout.isRefreshing = false
                    SP.save(mContext, "CART_TOTAL", body.cartCount)
                    apiGetCartProductList()
                }

                // On failure the saved count is left as it was, and the reload sets it from the
                // rows the server returns.
                override fun onFail(message: String) {
                    swipeRefreshLayout.isRefreshing = false
                    errorDialog(mContext, "Warning!", message)
                    apiGetCartProductList()
                }
            })
    }

    /**
     * API - TO GET CART PRODUCT LIST
     */
    private fun apiGetCartProductList() {
        // Continue stays off while the list loads, so a load that fails leaves it off.
        btnContinue.isEnabled = false
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
        RetrofitBuilder.getInstance().getRetrofit(mContext)
            .requestToGetCartList("YOUR_API_KEY", SP[mContext, "USER_ID"])
            .enqueue(object : RetrofitCallback<ProductCartInfo>(mContext!!) {
                override fun onSuccess(body: ProductCartInfo) {
                    btnContinue.isEnabled = true
                    swipeRefreshLayout.isRefreshing = false

                    // The server's total is shown unformatted after the rupee sign, for example a
                    // totalPrice of 250 shows as "₹ 250".
                    txtCartTotal.text = "₹ " + body.totalPrice

                    // A null list and an empty list both lead to the empty state, which saves "0"
                    // and hides the list and the continue bar.
                    if (!body.cartList.isNullOrEmpty()) {
                        // The count is the number of rows, not the sum of quantities: two rows
                        // with quantities 3 and 1 save "2".
                        SP.save(mContext, "CART_TOTAL", ("" + body.cartList!!.size))
                        imgError.visibility = View.GONE
                        rvProductsCart.visibility = View.VISIBLE
                        flContinue.visibility = View.VISIBLE
                        // Each load builds a new adapter with the listener, so rows always show
                        // the server's latest values.
                        rvProductsCart.adapter = FoodCartAdapter(mContext, body.cartList!!, mCartListener)
                    } else {
                        SP.save(mContext, "CART_TOTAL", "0")
                        imgError.visibility = View.VISIBLE
                        rvProductsCart.visibility = View.GONE
                        flContinue.visibility = View.GONE
                    }
                }

                override fun onFail(message: String) {
                    btnContinue.isEnabled = false
                    swipeRefreshLayout.isRefreshing = false
                    errorDialog(mContext, "Warning!", message)
                }
            })
    }

    /**
     * onResume also runs after onCreate, so the cart loads when the screen opens and again
     * whenever the user comes back from payment or search.
     */
    override fun onResume() {
        apiGetCartProductList()
        super.onResume()
    }
}
