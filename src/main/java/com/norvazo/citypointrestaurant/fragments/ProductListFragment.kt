/*
 * Shows the products of one menu category in a grid and lets the user add or remove them from the
 * cart. The category id travels in the fragment arguments and is read back in onViewCreated, so a
 * page rebuilt by the system still knows its category. The product list is loaded when the page
 * becomes visible or on pull-to-refresh; its response drives the refresh spinner and switches
 * between the grid and an error image. Add and remove events from the adapter go through
 * mAddToCartListener to the cart requests, whose responses pass the new cart count to
 * mCartFragmentListener.
 */
package com.norvazo.citypointrestaurant.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.adapter.FoodListAdapter
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.setGridManager
import com.norvazo.citypointrestaurant.interfaces.AddToCartListener
import com.norvazo.citypointrestaurant.interfaces.CartFragmentListener
import com.norvazo.citypointrestaurant.model.CartCountInfo
import com.norvazo.citypointrestaurant.model.MenuListInfo
import com.norvazo.citypointrestaurant.model.ProductListInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

class ProductListFragment() : Fragment(), View.OnClickListener {

    /**
     * Starts empty and is filled by the secondary constructor; after the system rebuilds the page
     * only its categoryId is restored, in onViewCreated.
     */
    private var mCategoryInfo = MenuListInfo()
    private var mCartFragmentListener: CartFragmentListener? = null
    private var mProductListInfo = ArrayList<ProductListInfo>()
    /**
     * Handed to each new FoodListAdapter, so row taps reach the cart requests below.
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
     * Keeps the category and listener in fields, and the category id also in the arguments, which
     * the system hands back when it recreates the page; the context argument is not stored.
     */
    constructor(
        context: Context,
        menuListInfo: MenuListInfo,
        cartFragmentListener: CartFragmentListener
    ) : this() {
        mCartFragmentListener = cartFragmentListener
        mCategoryInfo = menuListInfo
        arguments = Bundle().apply { putString("category_id", menuListInfo.categoryId) }
    }

    override
    /**
     * A pager may call this before the view exists; the view check skips that load, and
     * onViewCreated then loads instead because userVisibleHint is already true.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            if (view != null) {
                apiGetProductList(mCategoryInfo.categoryId!!)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed after recreation through the no-arg constructor, when mCategoryInfo is a fresh
        // object and only the arguments hold the id.
        mCategoryInfo.categoryId = arguments?.getString("category_id")

        setGridManager(context!!, requireView().findViewById<RecyclerView>(R.id.rvProducts), 2, 8, false)

        // Covers a page that was marked visible before its view existed, the case
        // setUserVisibleHint skips.
        if (userVisibleHint) {
            apiGetProductList(mCategoryInfo.categoryId!!)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            apiGetProductList(mCategoryInfo.categoryId!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_list, container, false)
    }

    override fun onClick(v: View?) {}

    private fun apiGetProductList(categoryId: String) {
        if (view != null) {

            // A swipe gesture has already started the spinner; this turns it on for loads started
            // by visibility changes.
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        }
        val call = RetrofitBuilder.getInstance().getRetrofit(context)
            .requestToGetCategoryProduct(
                "YOUR_API_KEY", SP.get(context, "USER_ID"), categoryId
            )

        call.enqueue(object : RetrofitCallback<ArrayList<ProductListInfo>>(context!!) {
            override fun onSuccess(body: ArrayList<ProductListInfo>) {

                // The response can arrive after the view is destroyed; it is then dropped without
                // touching the layout.
                if (view!= null) {

                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                    mProductListInfo = body

                    // An empty list shows the same error image as a failed request.
                    if (!mProductListInfo.isEmpty()) {
                        requireView().findViewById<ImageView>(R.id.imgError).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvProducts).visibility = View.VISIBLE
                        // A new adapter is built on every successful load rather than refreshing
                        // the old one.
                        requireView().findViewById<RecyclerView>(R.id.rvProducts).adapter =
                            FoodListAdapter(context, mProductListInfo, mAddToCartListener)
                    } else {
                        requireView().findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvProducts).visibility = View.GONE

                    }
                }
            }

            override fun onFail(message: String) {
                if (view != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    requireView().findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvProducts).visibility = View.GONE

                }
            }
        })
    }

    /**
     * Each call adds one unit at the product's current prices; a null id, price, discount price or
     * discount throws before the request is sent.
     */
    fun apiToAddProduct(mProductListInfo: ProductListInfo) {
        RetrofitBuilder.getInstance().getRetrofit(context!!)
            .requestToAddProductCart(
                "YOUR_API_KEY",
                mProductListInfo.productId!!,
                mProductListInfo.productDiscountPrice!!,
                mProductListInfo.productDiscount!!,
                "1",
                mProductListInfo.productPrice!!,
                SP.get(context, "USER_ID"),
                "Regular"
            )
            .enqueue(object : RetrofitCallback<CartCountInfo>(context!!) {
                override fun onSuccess(body: CartCountInfo) {
                    // The listener is only set by the secondary constructor, so a page rebuilt by
                    // the system skips the cart count update.
                    if (mCartFragmentListener != null) mCartFragmentListener!!.onCartChanged(
                        body.cartCount!!
                    )
                }

                // A failed add leaves the reported cart count unchanged.
                override fun onFail(message: String) {}
            })
    }

    /**
     * Removal sends only the product id and user id, without prices or quantity.
     */
    fun apiToRemoveProduct(mProductListInfo: ProductListInfo) {
        RetrofitBuilder.getInstance().getRetrofit(context)
            .requestToRemoveProductCart(
                "YOUR_API_KEY",
                mProductListInfo.productId!!,
                SP.get(context, "USER_ID")
            )
            .enqueue(object : RetrofitCallback<CartCountInfo>(context!!) {
                override fun onSuccess(body: CartCountInfo) {
                    if (mCartFragmentListener != null) mCartFragmentListener!!.onCartChanged(
                        body.cartCount!!
                    )
                }

                override fun onFail(message: String) {}
            })
    }

}
