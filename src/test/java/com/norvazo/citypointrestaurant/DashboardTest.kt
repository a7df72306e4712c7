/*
 * Checks the dashboard against the test API. It checks that every section and the header fill from
 * the server and the session, that the banner slider stops once the activity is paused and
 * stopped, and that the banner image comes back after recreation.
 */
package com.norvazo.citypointrestaurant

import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.norvazo.citypointrestaurant.helper.SP

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DashboardTest : AppTest() {
    /**
     * A list without an adapter yet counts as 0, so a wait on it can start before the reply.
     */
    private fun count(activity: Dashboard, id: Int) = activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    @Test
    fun fillsTheDashboardFromTheServer() {
        val userId = signedIn()
        addToCart(userId, "101")
        // addToCart goes straight to the server and leaves the session alone, so the badge count
        // is saved by hand.
        SP.save(app, "CART_TOTAL", "1")
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        // Only the most-popular list is waited for; the other sections are asserted right after
        // it.
        waitFor("the dashboard") { count(dashboard, R.id.rvMostPopular) > 0 }

        assertEquals(2, dashboard.findViewById<ViewPager>(R.id.vpRestaurantImages).adapter!!.count)
        assertEquals(4, count(dashboard, R.id.rvProductCategory))
        assertEquals(2, count(dashboard, R.id.rvProducts))
        assertEquals(4, count(dashboard, R.id.rvMostPopular))
        assertEquals("Open every day 11:00 AM - 11:00 PM", dashboard.text(R.id.txtTimings))
        assertEquals("1", dashboard.text(R.id.txtCount))
        assertEquals("Asha Patel", dashboard.text(R.id.txtUserName))
        assertEquals("+91 9876543210", dashboard.text(R.id.txtPhoneNumber))
        // The dashboard keeps the reply's delivery distance in the session.
        assertEquals("5", SP[app, "DELIVERY_KILOMETERS"])
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.flTodaysSpecial).visibility)
    }

    private fun bannersShown() = Robolectric.buildActivity(Dashboard::class.java).setup()
        .also { d -> waitFor("the banners") { d.get().findViewById<ViewPager>(R.id.vpRestaurantImages).adapter != null } }

    @Test
    fun theBannerSliderStopsWhenTheDashboardIsLeft() {
        signedIn()
        val dashboard = bannersShown()
        val pager = dashboard.get().findViewById<ViewPager>(R.id.vpRestaurantImages)
        // After pause and stop, a 4-second sleep and a looper run would move a slider that still
        // ran; the pager must stay on item 0.
        dashboard.pause().stop()
        Thread.sleep(4000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun aRecreatedDashboardStillShowsTheBannerImage() {
        signedIn()
        // recreate() tears down and rebuilds the activity, so the wait checks the new instance's
        // banner view.
        val dashboard = bannersShown().recreate()
        waitFor("the banner image") { dashboard.get().findViewById<ImageView>(R.id.imgRestaurant)?.drawable != null }
    }
}
