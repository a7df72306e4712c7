/*
 * Shows one product's details fetched from the server and lets the user add it to or remove it
 * from the cart. Related products appear in a two-column grid whose cards use the same cart calls.
 * Each details response is copied into mProductListInfo, which the cart button reads and flips
 * locally. Cart responses store the returned count under "CART_TOTAL" and redraw the badge, while
 * failures show a dialog and reload the details. onClick dereferences mProductListInfo, so a
 * details response must have arrived before the cart button is pressed.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.adapter.FoodListAdapter
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.isConnected
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.setCartProductCount
import com.norvazo.citypointrestaurant.helper.setGridManager
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.AddToCartListener
import com.norvazo.citypointrestaurant.model.CartCountInfo
import com.norvazo.citypointrestaurant.model.ProductDetailsInfo
import com.norvazo.citypointrestaurant.model.ProductListInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

class FoodDetailsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Each view is looked up on first access, which happens only after setContentView in onCreate
     * has inflated the layout.
     */
    private val txtHeaderName by lazy { findViewById<TextView>(R.id.txtHeaderName) }
    private val rvProducts by lazy { findViewById<RecyclerView>(R.id.rvProducts) }
    private val swipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) }
    private val llHeader by lazy { findViewById<LinearLayout>(R.id.llHeader) }
    private val nestedScrollView by lazy { findViewById<NestedScrollView>(R.id.nestedScrollView) }
    private val imgBack by lazy { findViewById<ImageView>(R.id.imgBack) }
    private val btnAddToCart by lazy { findViewById<LinearLayout>(R.id.btnAddToCart) }
    private val imgSearch by lazy { findViewById<ImageView>(R.id.imgSearch) }
    private val iCart by lazy { findViewById<View>(R.id.iCart) }
    private val llPricing by lazy { findViewById<LinearLayout>(R.id.llPricing) }
    private val imgAddToCart by lazy { findViewById<ImageView>(R.id.imgAddToCart) }
    private val txtAddToCart by lazy { findViewById<TextView>(R.id.txtAddToCart) }
    private val txtJain by lazy { findViewById<TextView>(R.id.txtJain) }
    private val txtRegular by lazy { findViewById<TextView>(R.id.txtRegular) }
    private val txtProductName by lazy { findViewById<TextView>(R.id.txtProductName) }
    private val txtDescription by lazy { findViewById<TextView>(R.id.txtDescription) }
    private val txtIngredient by lazy { findViewById<TextView>(R.id.txtIngredient) }
    private val txtProductPrice by lazy { findViewById<TextView>(R.id.txtProductPrice) }
    private val txtProductDiscountPrice by lazy { findViewById<TextView>(R.id.txtProductDiscountPrice) }
    private val txtProductDiscount by lazy { findViewById<TextView>(R.id.txtProductDiscount) }
    private val imgProduct by lazy { findViewById<ImageView>(R.id.imgProduct) }
    private val imgType by lazy { findViewById<ImageView>(R.id.imgType) }
    private val txtCount by lazy { findViewById<TextView>(R.id.txtCount) }

    /**
     * Set to this activity in onCreate and stays null before that; later code asserts it non-null
     * with !!.
     */
    private var mContext: Context? = null
    /**
     * Null until the first successful details response and replaced by a new object on every
     * response, so each reload resets the cart flag to the server's value.
     */
    private var mProductListInfo: ProductListInfo? = null
    private var foodType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_details)
        mContext = this
        // The title comes from the launching Intent's "product_name" extra, so it shows before any
        // request returns and is never changed afterwards.
        txtHeaderName.text = intent.getStringExtra("product_name")
        setGridManager(mContext, rvProducts, 2, 18, false)
        // Pull-to-refresh repeats the same details request that onResume makes.
        swipeRefreshLayout.setOnRefreshListener {
            apiGetProductDetails()
        }
        onScrollShadow(llHeader, nestedScrollView)
        imgBack.setOnClickListener(this)
        btnAddToCart.setOnClickListener(this)
        imgSearch.setOnClickListener(this)
        iCart.setOnClickListener(this)
    }

    private fun apiGetProductDetails() {
        // The spinner is switched on here only when it is not already showing, because calls from
        // onResume and from the failure reloads do not come from a swipe.
        if (!swipeRefreshLayout.isRefreshing)
            swipeRefreshLayout.isRefreshing = true
        val mApiEndpointInterface = RetrofitBuilder.getInstance().getRetrofit(mContext)
        // The user id comes from stored preferences and the product id from the launching Intent.
        val userId = SP.get(mContext, "USER_ID")
        val productId = intent.getStringExtra("product_id")
        val call = mApiEndpointInterface.requestToGetProductDetails("YOUR_API_KEY",
                userId, productId)
        // RetrofitCallback splits the outcome into onSuccess with the parsed body and onFail with
        // a message, and both paths stop the spinner.
        call.enqueue(object : RetrofitCallback<ProductDetailsInfo>(mContext!!) {
            override fun onSuccess(body: ProductDetailsInfo) {
                swipeRefreshLayout.isRefreshing = false
                llPricing.visibility = View.VISIBLE
                mProductListInfo = ProductListInfo()
                mProductListInfo!!.productId = body.productId
                mProductListInfo!!.productName = body.productName
                mProductListInfo!!.productPrice = body.productPrice
                mProductListInfo!!.productDiscount = body.productDiscount
                mProductListInfo!!.productDiscountPrice = body.productDiscountPrice
                mProductListInfo!!.productType = body.productType
                mProductListInfo!!.productPhoto = body.productPhoto
                mProductListInfo!!.cartAlreadyAdded = body.cartAlreadyAdded
                mProductListInfo!!.productJainType = body.productJainType
                // The button's icon, label and colour follow the server's cartAlreadyAdded flag,
                // so the screen starts in whatever cart state the server reports.
                if (mProductListInfo!!.cartAlreadyAdded) {
                    imgAddToCart.setImageResource(R.drawable.ic_remove_from_cart)
                    txtAddToCart.text = "Remove"
                    txtAddToCart.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorRedDark))
                } else {
                    imgAddToCart.setImageResource(R.drawable.ic_add_to_cart)
                    txtAddToCart.text = getString(R.string.add_to_cart)
                    txtAddToCart.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorYellowDark))
                }
                val productJainType = mProductListInfo!!.productJainType
                // Only a productJainType equal to "No", in any letter case, hides the Jain label.
                // The Regular label is shown in both branches.
                if (productJainType!!.equals("No", ignoreCase = true)) {
                    txtJain.visibility = View.GONE
                    txtRegular.visibility = View.VISIBLE
                } else {
                    txtJain.visibility = View.VISIBLE
                    txtRegular.visibility = View.VISIBLE
                }
                // A new adapter is set on every load and given mAddToCartListener, so grid cards
                // add and remove through apiToAddProduct and apiToRemoveProduct.
                rvProducts.adapter = FoodListAdapter(mContext, body.moreLoveList!!, mAddToCartListener)
                txtProductName.text = body.productName
                // A null or empty field hides its TextView, but the text is still assigned a few
                // lines below either way.
                if (body.productDescription.isNullOrEmpty()) {
                    txtDescription.visibility = View.GONE
                } else {
                    txtDescription.visibility = View.VISIBLE
                }
                if (body.productIngredient.isNullOrEmpty()) {
                    txtIngredient.visibility = View.GONE
                } else {
                    txtIngredient.visibility = View.VISIBLE
                }
                txtDescription.text = body.productDescription
                txtIngredient.text = body.productIngredient
                // Prices are shown as the server's strings prefixed with the rupee sign, and no
                // number formatting is applied.
                txtProductPrice.text = "₹" + body.productPrice
                // Original price is shown struck through next to the discounted price
                txtProductPrice.paintFlags = txtProductPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                txtProductDiscountPrice.text = "₹" + body.productDiscountPrice
                txtProductDiscount.text = "${body.productDiscount}% OFF"
                // Glide shows img_no_preview while loading and again if loading fails, and
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
                Glide.with(mContext)
                        .load(body.productPhoto)
                        .placeholder(R.drawable.img_no_preview)
                        .error(R.drawable.img_no_preview)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgProduct)
                foodType = "${body.productJainType}"
                // The match is exact and case-sensitive: "VEG" shows the veg icon, and any other
                // value, including "veg" or null, shows the non-veg icon.
                if (body.productType == "VEG") {
                    imgType.setImageResource(R.drawable.icon_veg)
                } else imgType.setImageResource(R.drawable.icon_nonveg)
                // Only the exact string "0" hides the percentage and the struck-through original
                // price, leaving just the discounted price. A discount of "10" shows "10% OFF"
                // next to both prices.
                if (body.productDiscount == "0") {
                    txtProductDiscount.visibility = View.GONE
                    txtProductPrice.visibility = View.GONE
                } else {
                    txtProductDiscount.visibility = View.VISIBLE
                    txtProductPrice.visibility = View.VISIBLE
                }
            }

            override fun onFail(message: String) {
                swipeRefreshLayout.isRefreshing = false
                // The pricing block is hidden so that no stale prices stay visible after a failed
                // load.
                llPricing.visibility = View.GONE
                errorDialog(mContext, "Warning!", message)
            }
        })

    }

    /**
     * Sends the product id, discounted price, discount, quantity, full price, user id and type.
     * Each product field is asserted non-null, so a ProductListInfo missing any of them throws
     * before the request is sent.
     */
    private fun apiToAddProduct(response: ProductListInfo) {
        val mApiEndpointInterface = RetrofitBuilder.getInstance().getRetrofit(mContext!!)
        // Quantity is always "1" and the type is always "Regular".
        val call = mApiEndpointInterface.requestToAddProductCart("YOUR_API_KEY",
                response.productId!!, response.productDiscountPrice!!, response.productDiscount!!, "1"
                , response.productPrice!!, SP.get(mContext, "USER_ID"), "Regular")
        call.enqueue(object : RetrofitCallback<CartCountInfo>(mContext!!) {
            override fun onSuccess(body: CartCountInfo) {
                // The server's returned cart count is stored first, and then setCartProductCount
                // redraws the badge in txtCount.
                SP.save(mContext, "CART_TOTAL", body.cartCount)
                setCartProductCount(mContext, txtCount)
            }

            // The reload puts the button back to the server's cart state.
            override fun onFail(message: String) {
                errorDialog(mContext, "Warning!", message)
                apiGetProductDetails()
            }
        })
    }

    /**
     * Removal identifies the cart entry only by product id and user id.
     */
    private fun apiToRemoveProduct(response: ProductListInfo) {
        val mApiEndpointInterface = RetrofitBuilder.getInstance().getRetrofit(mContext)
        val call = mApiEndpointInterface.requestToRemoveProductCart("YOUR_API_KEY",
                response.productId!!, SP.get(mContext, "USER_ID"))
        call.enqueue(object : RetrofitCallback<CartCountInfo>(mContext!!) {
            override fun onSuccess(body: CartCountInfo) {
                SP.save(mContext, "CART_TOTAL", body.cartCount)
                setCartProductCount(mContext, txtCount)
            }

            // As with adding, a failure reloads the details so that the main button matches the
            // server again.
            override fun onFail(message: String) {
                errorDialog(mContext, "Warning!", message)
                apiGetProductDetails()
            }
        })
    }

    /**
     * The grid adapter calls these methods for its own cards. They go straight to the API and do
     * not change the main product's button or mProductListInfo.
     */
    private val mAddToCartListener = object : AddToCartListener {
        override fun onAdd(mProductListInfo: ProductListInfo) {
            apiToAddProduct(mProductListInfo)
        }

        override fun onRemove(mProductListInfo: ProductListInfo) {
            apiToRemoveProduct(mProductListInfo)
        }
    }

    /**
     * Branches on the clicked view's identity against the lazily loaded views. Every branch
     * vibrates first.
     */
    override fun onClick(v: View?) {
        when (v) {
            imgBack -> {
                vibrate(mContext)
                finish()
            }
            imgSearch -> {
                vibrate(mContext)
                startActivity(Intent(mContext, SearchFoodActivity::class.java))
            }
            iCart -> {
                vibrate(mContext)
                startActivity(Intent(mContext, FoodCartActivity::class.java))
            }
            // When isConnected reports no connection, nothing happens: no request is sent and the
            // button keeps its current state.
            btnAddToCart -> {
                vibrate(this)
                if (isConnected(mContext!!)) {
                    // The button is redrawn and the flag flipped before the request finishes, so
                    // the UI changes at once. If the call fails, the details reload in onFail
                    // restores the server's state.
                    if (mProductListInfo!!.cartAlreadyAdded) {
                        imgAddToCart.setImageResource(R.drawable.ic_add_to_cart)
                        txtAddToCart.text = getString(R.string.add_to_cart)
                        txtAddToCart.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorGreenDark))
                        apiToRemoveProduct(mProductListInfo!!)
                        mProductListInfo!!.cartAlreadyAdded = false
                    } else {
                        imgAddToCart.setImageResource(R.drawable.ic_remove_from_cart)
                        txtAddToCart.text = "Remove"
                        txtAddToCart.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorRedDark))
                        apiToAddProduct(mProductListInfo!!)
                        mProductListInfo!!.cartAlreadyAdded = true
                    }
                }
            }
        }
    }

    /**
     * onResume runs after onCreate and again on every return, for example from the cart screen.
     * This makes it the first details load as well as the refresh of the badge and cart state.
     */
    override fun onResume() {
        setCartProductCount(mContext, txtCount)
        apiGetProductDetails()
        super.onResume()
    }
}
