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
    private var mContext: Context? = null

    private val mCartListener: CartListener = object : CartListener {
        override fun onQtyChanges(cartListInfo: CartListInfo) {
            // Checkout stays blocked while a quantity change is pending. Only a successful cart
            // reload turns it back on.
            findViewById<TextView>(R.id.btnContinue).isEnabled = false
            apiToAddProduct(cartListInfo)
        }

        override fun onRemoved(cartListInfo: CartListInfo) {
            // Same guard as for quantity changes: no payment until the list reflects the removal.
            findViewById<TextView>(R.id.btnContinue).isEnabled = false
            apiToRemoveProduct(cartListInfo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_cart)

        mContext = this

        setVertical(mContext, findViewById<RecyclerView>(R.id.rvProductsCart), false)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { apiGetCartProductList() }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<TextView>(R.id.btnContinue).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgSearch).setOnClickListener(this)

        setShadow(findViewById<LinearLayout>(R.id.flContinue))
        onScrollShadow(findViewById<LinearLayout>(R.id.llHeader), findViewById<NestedScrollView>(R.id.NestedScrollView))
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.imgBack) -> {
                vibrate(this)
                onBackPressed()
            }
            findViewById<TextView>(R.id.btnContinue) -> {
                vibrate(mContext)
                startActivity(Intent(mContext, FoodPaymentActivity::class.java))
            }
            findViewById<ImageView>(R.id.imgSearch) -> {
                vibrate(mContext)
                startActivity(Intent(mContext, SearchFoodActivity::class.java))
            }
        }
    }

    /**
     * API - TO ADD PRODUCT IN THE CART
     */
    private fun apiToAddProduct(cartListInfo: CartListInfo) {
        // One spinner is shared by all three calls. It is only switched on when idle, and each
        // success hides it before the reload shows it again.
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        }
        RetrofitBuilder.getInstance()
            .getRetrofit(mContext!!)
            .requestToAddProductCart(
                "YOUR_API_KEY",
                cartListInfo.productId!!,
                "" + cartListInfo.cartPrice!!,
                cartListInfo.cartPriceDiscount!!,
                cartListInfo.productQty!!,
                cartListInfo.cartMrp!!,
                SP[mContext, "USER_ID"],
                cartListInfo.regulerJainType!!
            )
            .enqueue(object : RetrofitCallback<CartCountInfo>(mContext!!) {
                // The server count is saved first, then the reload overwrites CART_TOTAL with the
                // list size.
                override fun onSuccess(body: CartCountInfo) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    SP.save(mContext, "CART_TOTAL", body.cartCount)
                    apiGetCartProductList()
                }

                // A failed update does not reload, so Continue stays disabled until a
                // pull-to-refresh or onResume succeeds.
                override fun onFail(message: String) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            })
    }

    /**
     * API - TO REMOVE PRODUCT FROM THE CART
     */
    private fun apiToRemoveProduct(cartListInfo: CartListInfo) {
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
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
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    SP.save(mContext, "CART_TOTAL", body.cartCount)
                    apiGetCartProductList()
                }

                override fun onFail(message: String) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            })
    }

    /**
     * API - TO GET CART PRODUCT LIST
     */
    private fun apiGetCartProductList() {
        findViewById<TextView>(R.id.btnContinue).isEnabled = false
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        }
        RetrofitBuilder.getInstance().getRetrofit(mContext)
            .requestToGetCartList("YOUR_API_KEY", SP[mContext, "USER_ID"])
            .enqueue(object : RetrofitCallback<ProductCartInfo>(mContext!!) {
                override fun onSuccess(body: ProductCartInfo) {
                    findViewById<TextView>(R.id.btnContinue).isEnabled = true
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    findViewById<TextView>(R.id.btnContinue).isEnabled = true

                    findViewById<TextView>(R.id.txtCartTotal).text = "₹ " + body.totalPrice

                    if (!body.cartList.isNullOrEmpty()) {
                        // CART_TOTAL holds the item count as a string, e.g. 3 lines saves "3".
                        SP.save(mContext, "CART_TOTAL", ("" + body.cartList!!.size))
                        findViewById<ImageView>(R.id.imgError).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvProductsCart).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.flContinue).visibility = View.VISIBLE
                        // A new adapter is built on every load, so the rows always match the
                        // latest server list.
                        findViewById<RecyclerView>(R.id.rvProductsCart).adapter = FoodCartAdapter(mContext, body.cartList!!, mCartListener)
                    } else {
                        SP.save(mContext, "CART_TOTAL", "0")
                        findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvProductsCart).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.flContinue).visibility = View.GONE
                    }
                }

                override fun onFail(message: String) {
                    // After a failed load, Continue stays off so checkout cannot start from stale
                    // data.
                    findViewById<TextView>(R.id.btnContinue).isEnabled = false
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    errorDialog(mContext, "Warning!", message)
                }
            })
    }

    override fun onResume() {
        // This is the only automatic load, since onCreate does not fetch. Returning from search or
        // payment therefore refreshes the cart.
        apiGetCartProductList()
        super.onResume()
    }
}
