/*
 * Sets the header from the "category_name" extra, then asks the API for the menu's categories and,
 * once the reply arrives, builds the pager, its tabs and the starting page together. Each page
 * gets mCartFragmentListener, which saves the reported count to the session and then redraws the
 * cart badge. onResume redraws the same badge from the session. Each header button vibrates first,
 * then closes the screen or starts the search or cart screen.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.fragments.ProductListFragment
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.errorDialog
import com.norvazo.citypointrestaurant.helper.setCartProductCount
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.CartFragmentListener
import com.norvazo.citypointrestaurant.model.MenuListInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

/**
 * One page per menu category, each a ProductListFragment, opening on the tapped category's
 * "position". The pager keeps the user-visible-hint behaviour that ProductListFragment loads in.
 */
class FoodListActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set in onCreate before the request is sent, because the callback and every page read it.
     */
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_list)
        mContext = this

        findViewById<TextView>(R.id.txtHeaderName).text = intent.getStringExtra("category_name")
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgSearch).setOnClickListener(this)
        findViewById<View>(R.id.iCart).setOnClickListener(this)

        // Until the reply comes the pager has no adapter; on failure it never gets one and only
        // the dialog appears.
        apiGetMenuList()
    }

    private fun apiGetMenuList() {
        RetrofitBuilder.getInstance().getRetrofit(mContext).requestToGetMenuList("YOUR_API_KEY")
            .enqueue(object : RetrofitCallback<ArrayList<MenuListInfo>>(mContext) {
                override fun onSuccess(body: ArrayList<MenuListInfo>) {
                    // Pages are built once and getItem returns the same instance each time; page i
                    // and its title both come from body[i], so the two lists stay aligned.
                    val pages = body.map { ProductListFragment(mContext, it, mCartFragmentListener) }
                    val vpProducts = findViewById<ViewPager>(R.id.vpProducts)
                    vpProducts.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
                        override fun getItem(position: Int): Fragment = pages[position]

                        override fun getCount() = pages.size

                        override fun getPageTitle(position: Int) = body[position].categoryName
                    }
                    findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(vpProducts)
                    // position arrives as a String: "2" opens the third page, while a missing or
                    // non-numeric value such as "x" opens the first.
                    vpProducts.currentItem = intent.getStringExtra("position")?.toIntOrNull() ?: 0
                }

                override fun onFail(message: String) {
                    errorDialog(mContext, getString(R.string.warning), message)
                }
            })
    }

    // Cart changes on a page are saved as CART_TOTAL and shown in the badge.
    private val mCartFragmentListener = object : CartFragmentListener {
        // The save must come first, because setCartProductCount is given only the context and the
        // badge view, not the count.
        override fun onCartChanged(cartCount: String) {
            SP.save(mContext, "CART_TOTAL", cartCount)
            setCartProductCount(mContext, findViewById(R.id.txtCount))
        }
    }

    override fun onClick(v: View?) {
        vibrate(mContext)
        when (v?.id) {
            R.id.imgBack -> finish()
            R.id.imgSearch -> startActivity(Intent(mContext, SearchFoodActivity::class.java))
            R.id.iCart -> startActivity(Intent(mContext, FoodCartActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Picks up cart changes made on the search or cart screens started from here.
        setCartProductCount(mContext, findViewById(R.id.txtCount))
    }
}
