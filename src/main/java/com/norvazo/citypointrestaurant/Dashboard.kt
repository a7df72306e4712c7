/*
 * Runs the home screen. It loads one dashboard payload from the server and fills the offer slider,
 * the category row and two product grids from it, and it sends drawer and toolbar taps to other
 * screens. Every onResume calls apiGetDashboard, whose success handler cancels any running slider
 * timer, rebuilds the banner fragments and starts auto-swiping again; onPause cancels the timer.
 * The slider's position lives in two counters shared by the timer's runnable and the page-change
 * listener. Product adapters get mAddToCartListener, whose add and remove requests refresh the
 * cart badge from the count the server returns.
 */
package com.norvazo.citypointrestaurant

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.norvazo.citypointrestaurant.activities.AddressListActivity
import com.norvazo.citypointrestaurant.activities.ContactUsActivity
import com.norvazo.citypointrestaurant.activities.FoodCartActivity
import com.norvazo.citypointrestaurant.activities.FoodOrdersActivity
import com.norvazo.citypointrestaurant.activities.LoginActivity
import com.norvazo.citypointrestaurant.activities.SearchFoodActivity
import com.norvazo.citypointrestaurant.activities.UpdateUserActivity
import com.norvazo.citypointrestaurant.adapter.FoodCategoryAdapter
import com.norvazo.citypointrestaurant.adapter.FoodListAdapter
import com.norvazo.citypointrestaurant.adapter.RestaurantImagesViewPagerAdapter
import com.norvazo.citypointrestaurant.fragments.RestaurantImagesFragment
import com.norvazo.citypointrestaurant.helper.InsyaaRecyclerView
import com.norvazo.citypointrestaurant.helper.SP
import com.norvazo.citypointrestaurant.helper.onScrollShadow
import com.norvazo.citypointrestaurant.helper.setCartProductCount
import com.norvazo.citypointrestaurant.helper.setGridManager
import com.norvazo.citypointrestaurant.helper.setHorizontalSpace
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.interfaces.AddToCartListener
import com.norvazo.citypointrestaurant.model.CartCountInfo
import com.norvazo.citypointrestaurant.model.DashboardBannerInfo
import com.norvazo.citypointrestaurant.model.DashboardInfo
import com.norvazo.citypointrestaurant.model.ProductListInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.material.navigation.NavigationView
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator

import java.util.Timer
import java.util.TimerTask

/**
 * Serves as its own click listener and drawer-menu listener, so onClick branches on the source
 * view and onNavigationItemSelected branches on the menu item id.
 */
class Dashboard : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private lateinit var mContext: Context
    private lateinit var txtUserName: TextView
    private lateinit var txtPhoneNumber: TextView
    /**
     * Kept as a field because onClick compares the clicked view against it directly, while the
     * other click targets are looked up again inside onClick.
     */
    private lateinit var imgEdit: ImageView

    /* ---------------------------------- OFFER IMAGES ---------------------------------- */
    private var OFFER_SLIDER_CURRENT_PAGE: Int = 0
    /**
     * Number of banner pages, set when auto-swipe starts; when OFFER_SLIDER_CURRENT_PAGE reaches
     * it, the next tick wraps back to page 0.
     */
    private var OFFER_SLIDER_PAGE: Int = 0
    /**
     * One fragment per banner, rebuilt on each successful load and handed to the pager adapter.
     */
    private var mRestaurantImagesFragment: ArrayList<Fragment> = ArrayList()
    private var mRestaurantImages: ArrayList<DashboardBannerInfo> = ArrayList()
    /**
     * Null whenever no auto-swipe is running; set in autoSwipeOfferImages and cleared both before
     * a reload rebuilds the slider and in onPause.
     */
    private var swipeOfferTimer: Timer? = null
    /**
     * Both this handler and threadOfferSlider are created anew each time auto-swipe starts.
     */
    private lateinit var offerHandler: Handler
    private lateinit var threadOfferSlider: Runnable

    /**
     * Only wires views and listeners; the first data load comes from onResume, which follows
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard)

        mContext = this

        // Header 0 of the drawer holds the name, phone and edit views bound below.
        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        txtUserName = headerView.findViewById(R.id.txtUserName)
        txtPhoneNumber = headerView.findViewById(R.id.txtPhoneNumber)
        imgEdit = headerView.findViewById(R.id.imgEdit)

        setHorizontalSpace(mContext, findViewById(R.id.rvProductCategory), false)
        // Makes the category row settle with an item aligned to its start edge after a scroll or
        // fling.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(findViewById(R.id.rvProductCategory))

        setGridManager(mContext, findViewById(R.id.rvProducts), 2, 2, false)
        setGridManager(mContext, findViewById(R.id.rvMostPopular), 2, 8, false)

        // Pull-to-refresh reloads the whole dashboard through the same call that onResume makes.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { apiGetDashboard() }
        onScrollShadow(findViewById(R.id.llHeader), findViewById(R.id.nestedScrollView))

        findViewById<ImageView>(R.id.imgDrawer).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.flSearchProduct).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgCart).setOnClickListener(this)
        findViewById<View>(R.id.iNotification).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener(this)
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        imgEdit.setOnClickListener(this)
    }

    private fun apiGetDashboard() {
        // Loads started by onResume need the spinner turned on here, while a pull-to-refresh has
        // already turned it on, so it is set only when it is off.
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        val call = RetrofitBuilder.getInstance().getRetrofit(mContext)
            .requestToGetDashboard("YOUR_API_KEY", SP.get(mContext, "USER_ID"))
        call.enqueue(object : RetrofitCallback<DashboardInfo>(mContext) {
            override fun onSuccess(body: DashboardInfo) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                // The returned deliveryKilometers is passed to SP.save under the key
                // DELIVERY_KILOMETERS.
                SP.save(mContext, "DELIVERY_KILOMETERS", body.deliveryKilometers)

                // The old timer must stop before the slider is rebuilt; otherwise it would keep
                // posting ticks next to the new timer that setViewPagerBanner starts.
                if (swipeOfferTimer != null) {
                    swipeOfferTimer!!.cancel()
                    swipeOfferTimer = null
                }

                findViewById<TextView>(R.id.txtTimings).text = body.restaurantInfo

                // With an empty or null banner list, setViewPagerBanner is not called, so the
                // pager keeps its current adapter and no auto-swipe timer runs.
                mRestaurantImagesFragment = ArrayList()
                mRestaurantImages = ArrayList()

                if (!body.offerBannerList.isNullOrEmpty()) {
                    mRestaurantImages = body.offerBannerList!!
                    setViewPagerBanner()
                }

                // Each of the three sections is shown only when its list is non-empty; otherwise
                // its container is set to GONE. Today's special and most popular follow the same
                // pattern.
                if (!body.categoryList.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.llTopCategories).visibility = View.VISIBLE
                    findViewById<InsyaaRecyclerView>(R.id.rvProductCategory).adapter = FoodCategoryAdapter(mContext, body.categoryList!!)
                } else {
                    findViewById<LinearLayout>(R.id.llTopCategories).visibility = View.GONE
                }

                if (!body.todaySpecialList.isNullOrEmpty()) {
                    findViewById<FrameLayout>(R.id.flTodaysSpecial).visibility = View.VISIBLE
                    // Both product grids share mAddToCartListener, so taps in either grid go
                    // through the same cart requests.
                    findViewById<InsyaaRecyclerView>(R.id.rvProducts).adapter = FoodListAdapter(mContext, body.todaySpecialList!!, mAddToCartListener)
                } else {
                    findViewById<FrameLayout>(R.id.flTodaysSpecial).visibility = View.GONE
                }

                if (!body.mostPopularList.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.llMostPopular).visibility = View.VISIBLE
                    findViewById<InsyaaRecyclerView>(R.id.rvMostPopular).adapter = FoodListAdapter(mContext, body.mostPopularList!!, mAddToCartListener)
                } else {
                    findViewById<LinearLayout>(R.id.llMostPopular).visibility = View.GONE
                }
            }

            // On failure only the spinner stops, and whatever content is already on screen stays.
            override fun onFail(message: String) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
        })
    }

    /* ---------------------- Setup ViewPager banner for Offer Slider ---------------------- */
    private fun setViewPagerBanner() {
        // Reset the slider to its first page
        OFFER_SLIDER_CURRENT_PAGE = 0
        OFFER_SLIDER_PAGE = 0

        // Build one fragment per restaurant image
        createNewFragmentForOfferImage()

        // Adapter that shows the restaurant image fragments
        val mRestaurantImagesViewPagerAdapter = RestaurantImagesViewPagerAdapter(
            supportFragmentManager,
            mRestaurantImagesFragment, mContext
        )
        // The adapter gets supportFragmentManager, so the banner fragments are attached to this
        // activity.
        findViewById<ViewPager>(R.id.vpRestaurantImages).adapter = mRestaurantImagesViewPagerAdapter
        // The indicator is attached after the adapter is set.
        findViewById<IndefinitePagerIndicator>(R.id.infiniteIndicator).attachToViewPager(findViewById<ViewPager>(R.id.vpRestaurantImages))
        // This method is for automatic change offer fragment page
        autoSwipeOfferImages()
    }

    /* --------- Create restaurant image fragments from the API banner list --------- */
    private fun createNewFragmentForOfferImage() {
        // A fresh list each time; every banner's bannerPhoto must be non-null, or the !! throws a
        // NullPointerException while the list is being built.
        mRestaurantImagesFragment = ArrayList()
        for (i in mRestaurantImages.indices) {
            mRestaurantImagesFragment.add(RestaurantImagesFragment(mRestaurantImages[i].bannerPhoto!!))
        }

        // Track the current position of the slider
        findViewById<ViewPager>(R.id.vpRestaurantImages).removeOnPageChangeListener(mRestaurantImageOnPageChangeListener)
        // Removing before adding keeps exactly one registration of the listener, however many
        // times the dashboard reloads.
        findViewById<ViewPager>(R.id.vpRestaurantImages).addOnPageChangeListener(mRestaurantImageOnPageChangeListener)
    }

    //<<<<<<<<<<<<<<<<<<<<<<<<<        Restaurant Image Handler.        >>>>>>>>>>>>>>>>>>>>>//
    /* ----------------------- Manage the swiping of offer fragments ----------------------- */
    private fun autoSwipeOfferImages() {
        // For example, three banners give OFFER_SLIDER_PAGE = 3.
        OFFER_SLIDER_PAGE = mRestaurantImagesFragment.size
        // A Handler built with no arguments uses the looper of the thread that calls this method,
        // so threadOfferSlider runs on that thread.
        offerHandler = Handler()
        threadOfferSlider = object : Runnable {
            // Traced with three pages and the counter at 0: the ticks show pages 0, 1 and 2,
            // leaving the counter at 3; the fourth tick sees 3 == 3, resets the counter to 0 and
            // shows page 0. The post-increment happens before setCurrentItem runs, so a value that
            // onPageSelected writes during that call is not overwritten.
            override fun run() {
                // Wrap around to the first page after the last one
                if (OFFER_SLIDER_CURRENT_PAGE == OFFER_SLIDER_PAGE) OFFER_SLIDER_CURRENT_PAGE = 0
                // Set current position of viewPager
                findViewById<ViewPager>(R.id.vpRestaurantImages).setCurrentItem(OFFER_SLIDER_CURRENT_PAGE++, true)
            }
        }
        // Timer runs its task on its own background thread, first after 500 ms and then every 3000
        // ms. Each tick only posts threadOfferSlider to offerHandler, so the pager is changed on
        // the handler's thread, not on the timer thread.
        swipeOfferTimer = Timer()
        swipeOfferTimer!!.schedule(object : TimerTask() {
            override fun run() {
                offerHandler.post(threadOfferSlider)
            }
        }, 500, 3000)
    }

    /* -------------------------------- OffersImages SwipeChange Listener -------------------------------- */
    private val mRestaurantImageOnPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Manual swipes and ticks set the counter to the page after the selected one, the
            // next page that the auto-swipe shows.
            override fun onPageSelected(position: Int) {
                // For example, a manual swipe to page 1 sets the counter to 2, so the next tick
                // moves to page 2 instead of jumping back.
                OFFER_SLIDER_CURRENT_PAGE = position + 1
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

    /* ---------------------------------------------- Drawer Navigation Listener ---------------------------------------------- */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every menu tap vibrates once here; logout, privacy policy and terms call vibrate a
        // second time in their branches.
        vibrate(mContext)
        when (item.itemId) {
            R.id.nav_about -> startActivity(Intent(mContext, ContactUsActivity::class.java))
            // Passes the extra from_dashboard with the same string as its value.
            R.id.nav_address -> startActivity(Intent(mContext, AddressListActivity::class.java).putExtra("from_dashboard", "from_dashboard"))
            R.id.nav_logout -> {
                vibrate(mContext)
                // SP.remove(mContext) runs before the login screen opens, and finish() removes
                // this dashboard from the back stack.
                SP.remove(mContext)
                startActivity(Intent(mContext, LoginActivity::class.java))
                finish()
            }
            R.id.nav_orders -> startActivity(Intent(mContext, FoodOrdersActivity::class.java))
            R.id.nav_privacy_policy -> {
                vibrate(mContext)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_policy))))
            }
            R.id.nav_terms -> {
                vibrate(mContext)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_terms_conditions))))
            }
        }

        // The drawer closes after any item, including ids with no branch above, and returning true
        // marks the selection as handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /* ---------------------------------------------- Click Listener ---------------------------------------------- */
    override fun onClick(v: View?) {
        // The when compares v against each view with equals, which for these views matches the
        // exact same instance.
        when (v) {
            findViewById<ImageView>(R.id.imgDrawer) -> {
                vibrate(mContext)
                // The drawer icon toggles the start drawer: it closes the drawer if open and opens
                // it otherwise.
                if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(
                    GravityCompat.START)
                else findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
            }
            findViewById<LinearLayout>(R.id.flSearchProduct) -> {
                vibrate(mContext)
                startActivity(Intent(mContext, SearchFoodActivity::class.java))
            }
            findViewById<ImageView>(R.id.imgCart) -> {
                vibrate(mContext)
                startActivity(Intent(mContext, FoodCartActivity::class.java))
            }
            findViewById<View>(R.id.iNotification) -> {
                vibrate(mContext)
                // The notification icon opens the same orders screen as the drawer's orders item.
                startActivity(Intent(mContext, FoodOrdersActivity::class.java))
            }
            findViewById<LinearLayout>(R.id.llAddress) -> {
                vibrate(mContext)
                // Builds a VIEW intent from a fixed map query prefix with the str_address resource
                // appended as is, so whichever installed app handles that URI opens it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.co.in/maps?q=" + resources.getString(R.string.str_address))))
            }
            // The edit icon sits in the drawer header, so the drawer is closed before
            // UpdateUserActivity opens, with the SELECT_LIST extra.
            imgEdit -> {
                if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(
                    GravityCompat.START)
                vibrate(mContext)
                startActivity(Intent(mContext, UpdateUserActivity::class.java).putExtra("SELECT_LIST", "SELECT_LIST"))
            }
        }
    }

    /* ---------------------------------------------- API called for cart ---------------------------------------------- */
    private fun apiToAddProduct(mProductListInfo: ProductListInfo) {
        // Adds a quantity of "1" with the type "Regular". productId, productDiscountPrice,
        // productDiscount and productPrice must all be non-null, or !! throws before any request
        // is made.
        val call = RetrofitBuilder.getInstance().getRetrofit(mContext)
            .requestToAddProductCart(
                "YOUR_API_KEY",
                mProductListInfo.productId!!,
                mProductListInfo.productDiscountPrice!!,
                mProductListInfo.productDiscount!!,
                "1",
                mProductListInfo.productPrice!!,
                SP.get(mContext, "USER_ID"),
                "Regular"
            )
        call.enqueue(object : RetrofitCallback<CartCountInfo>(mContext) {
            override fun onSuccess(body: CartCountInfo) {
                // Both cart calls pass the returned cartCount to SP.save under CART_TOTAL, then
                // refresh the txtCount badge through setCartProductCount.
                SP.save(mContext, "CART_TOTAL", body.cartCount)
                setCartProductCount(mContext, findViewById(R.id.txtCount))
            }

            // A failed add leaves the badge as it was.
            override fun onFail(message: String) {
            }
        })
    }

    /**
     * Removal sends only the product id and the user id; the badge is refreshed the same way as
     * after an add.
     */
    private fun apiToRemoveProduct(mProductListInfo: ProductListInfo) {
        val call = RetrofitBuilder.getInstance().getRetrofit(mContext)
            .requestToRemoveProductCart(
                "YOUR_API_KEY",
                mProductListInfo.productId!!,
                SP.get(mContext, "USER_ID")
            )
        call.enqueue(object : RetrofitCallback<CartCountInfo>(mContext) {
            override fun onSuccess(body: CartCountInfo) {
                SP.save(mContext, "CART_TOTAL", body.cartCount)
                setCartProductCount(mContext, findViewById(R.id.txtCount))
            }

            override fun onFail(message: String) {
            }
        })
    }

    /**
     * Adapters call back through this object, and each callback becomes one server request for the
     * given product.
     */
    private val mAddToCartListener: AddToCartListener = object : AddToCartListener {
        override fun onAdd(mProductListInfo: ProductListInfo) {
            apiToAddProduct(mProductListInfo)
        }

        override fun onRemove(mProductListInfo: ProductListInfo) {
            apiToRemoveProduct(mProductListInfo)
        }
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(
            GravityCompat.START)
        else super.onBackPressed()
    }

    // The slider stops while the dashboard is away; the reload on resume starts it again.
    override fun onPause() {
        swipeOfferTimer?.cancel()
        // Clearing the field lets the null check in onSuccess skip a second cancel.
        swipeOfferTimer = null
        super.onPause()
    }

    override fun onResume() {
        // The reload runs on every return to this screen, and through onSuccess it also restarts
        // the slider that onPause stopped.
        apiGetDashboard()
        txtUserName.text = SP.get(mContext, "CUSTOMER_NAME")
        // The stored mobile number is shown after the fixed prefix "+91 ".
        txtPhoneNumber.text = "+91 " + SP.get(mContext, "CUSTOMER_MOBILE")
        // The header texts and the cart badge are refreshed each time the screen resumes.
        setCartProductCount(mContext, findViewById(R.id.txtCount))
        super.onResume()
    }
}
