/*
 * Exercises the menu side of the app under Robolectric: the dashboard's drawer, header shortcuts
 * and product sections, the category pages of FoodListActivity, product details and search. Each
 * test signs in and opens a screen through a helper that waits for its first load. It then clicks
 * views and checks both the screen (the txtCount cart badge, drawables, visibility) and the stub
 * API's cart through cartOf. Launches are checked against the intent returned by next(), except
 * where a test builds the next activity from that intent itself. emptySectionsAreHidden replaces
 * the shared API with one that serves an edited menu file.
 */
package com.norvazo.citypointrestaurant

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.norvazo.citypointrestaurant.activities.AddressListActivity
import com.norvazo.citypointrestaurant.activities.ContactUsActivity
import com.norvazo.citypointrestaurant.activities.FoodCartActivity
import com.norvazo.citypointrestaurant.activities.FoodDetailsActivity
import com.norvazo.citypointrestaurant.activities.FoodListActivity
import com.norvazo.citypointrestaurant.activities.FoodOrdersActivity
import com.norvazo.citypointrestaurant.activities.LoginActivity
import com.norvazo.citypointrestaurant.activities.SearchFoodActivity
import com.norvazo.citypointrestaurant.activities.UpdateUserActivity
import com.norvazo.citypointrestaurant.helper.SP

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

import stubs.api.RestaurantApi

class MenuTest : AppTest() {
    /**
     * The dashboard is returned only after its swipe-refresh indicator stops, so tests act on
     * loaded sections.
     */
    private fun dashboard() = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        .also { d -> waitFor("the dashboard") { !d.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing } }

    /**
     * The product counts as loaded once llPricing becomes visible.
     */
    private fun details(productId: String) = openProduct(productId)
        .also { d -> waitFor("the product") { d.visible(R.id.llPricing) } }

    /**
     * Robolectric draws no frames, so the drawer's slide is stepped by hand: 60 steps of 16 ms of
     * main-looper time (960 ms in all), each followed by computeScroll to advance the drawer's
     * settling.
     */
    private fun settle(drawer: DrawerLayout) = repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        drawer.computeScroll()
    }

    @Test
    fun theDrawerAndHeaderOpenTheirScreens() {
        signedIn()
        val d = dashboard()
        val drawer = d.findViewById<DrawerLayout>(R.id.drawer_layout)
        d.findViewById<View>(R.id.imgDrawer).click()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        d.findViewById<View>(R.id.imgDrawer).click()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        val menu = d.findViewById<NavigationView>(R.id.nav_view).menu
        // Each navigation item must start its screen, and only the started component is compared.
        for ((item, screen) in listOf(R.id.nav_about to ContactUsActivity::class.java,
                R.id.nav_address to AddressListActivity::class.java, R.id.nav_orders to FoodOrdersActivity::class.java)) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, d.next().component!!.className)
        }
        menu.performIdentifierAction(R.id.nav_terms, 0)
        // The terms and privacy items open the links held in string resources as the intent's
        // data.
        assertEquals(app.getString(R.string.link_terms_conditions), d.next().dataString)
        menu.performIdentifierAction(R.id.nav_privacy_policy, 0)
        assertEquals(app.getString(R.string.link_privacy_policy), d.next().dataString)

        d.findViewById<View>(R.id.imgEdit).click()
        // The header's edit icon passes SELECT_LIST. SignInTest shows that this makes the profile
        // screen finish after saving instead of opening the dashboard.
        assertTrue(d.next().let { it.component!!.className == UpdateUserActivity::class.java.name && it.hasExtra("SELECT_LIST") })
        for ((view, screen) in listOf(R.id.flSearchProduct to SearchFoodActivity::class.java,
                R.id.imgCart to FoodCartActivity::class.java, R.id.iNotification to FoodOrdersActivity::class.java)) {
            d.findViewById<View>(view).click()
            assertEquals(screen.name, d.next().component!!.className)
        }
        d.findViewById<View>(R.id.llAddress).click()
        // The address header launches an intent whose data ends with the str_address resource.
        assertTrue(d.next().dataString!!.endsWith(app.getString(R.string.str_address)))

        // Logout comes last because it finishes the dashboard and clears USER_ID to an empty
        // string.
        menu.performIdentifierAction(R.id.nav_logout, 0)
        assertEquals(LoginActivity::class.java.name, d.next().component!!.className)
        assertEquals("", SP[app, "USER_ID"])
        assertTrue(d.isFinishing)
    }

    @Test
    fun aProductCardsCartIconAddsAndRemoves() {
        val userId = signedIn()
        val d = dashboard()
        // The first most-popular card is product 101. The same icon view switches between the
        // remove and add drawables with each click, while the badge reads 1 and then 0.
        val icon = d.findViewById<RecyclerView>(R.id.rvMostPopular).item(0).findViewById<ImageView>(R.id.imgCart)
        icon.click()
        waitFor("the badge") { d.text(R.id.txtCount) == "1" }
        assertEquals("101", cartOf(userId).getJSONObject(0).getString("product_id"))
        assertEquals(R.drawable.ic_remove_from_cart, icon.shownImage())
        icon.click()
        waitFor("the badge") { d.text(R.id.txtCount) == "0" }
        assertEquals(0, cartOf(userId).length())
        assertEquals(R.drawable.ic_add_to_cart, icon.shownImage())
    }

    @Test
    fun emptySectionsAreHidden() {
        val menu = File.createTempFile("menu", ".json").apply {
            // Blanks both arrays in a copy of the stub menu. The regex keeps the key through $1
            // and drops everything up to the first closing bracket, so "most_popular": [ {...} ]
            // becomes "most_popular": []. This relies on those arrays holding no nested brackets.
            writeText(File("stubs/api/menu.json").readText().replace(Regex("\"(today_special|most_popular)\": \\[[^]]*]"), "\"$1\": []"))
        }
        // The shared stub is stopped before a new one is started over the edited file, and the new
        // instance replaces api for the rest of the test.
        api.stop()
        api = RestaurantApi(menu).start().use()
        signedIn()
        val d = dashboard()
        // Categories stay visible while the two emptied sections are hidden.
        assertTrue(d.visible(R.id.llTopCategories))
        assertFalse(d.visible(R.id.flTodaysSpecial))
        assertFalse(d.visible(R.id.llMostPopular))
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this finds
     * a page fragment by position; it is null until the pager creates that page. products() turns
     * a missing page, view or adapter into 0, so wait conditions keep polling instead of throwing.
     */
    private fun FoodListActivity.page(position: Int) =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpProducts}:$position") as Fragment?

    private fun FoodListActivity.products(position: Int) = page(position)?.view?.findViewById<RecyclerView>(R.id.rvProducts)?.adapter?.itemCount ?: 0

    @Test
    fun aCategoryTileOpensItsPageAndCartChangesThereFollowTheBadge() {
        val userId = signedIn()
        val d = dashboard()
        // The second category tile is Main Course, which the list screen must open at pager index
        // 1 with three products.
        d.findViewById<RecyclerView>(R.id.rvProductCategory).item(1).click()
        // FoodListActivity is built from the intent the dashboard started, so it receives the
        // extras the tile produced.
        val list = Robolectric.buildActivity(FoodListActivity::class.java, d.next()).setup().get()
        val pager = list.findViewById<ViewPager>(R.id.vpProducts)
        waitFor("the Main Course page") { pager.currentItem == 1 && list.products(1) == 3 }
        assertEquals("Main Course", list.text(R.id.txtHeaderName))

        list.page(1)!!.requireView().findViewById<RecyclerView>(R.id.rvProducts).item(0).findViewById<View>(R.id.imgCart).click()
        waitFor("the badge") { list.text(R.id.txtCount) == "1" }
        assertEquals("201", cartOf(userId).getJSONObject(0).getString("product_id"))
        // The cart count is also stored as the string "1" under CART_TOTAL.
        assertEquals("1", SP[app, "CART_TOTAL"])

        // Switching pages must load the other category's three products as well.
        pager.currentItem = 0
        waitFor("the Starters page") { list.products(0) == 3 }
    }

    @Test
    fun aRecreatedCategoryPageStillLoadsItsCategory() {
        signedIn()
        val screen = Robolectric.buildActivity(FoodListActivity::class.java,
            Intent(app, FoodListActivity::class.java).putExtra("position", "1")).setup()
        waitFor("the Main Course page") { screen.get().products(1) == 3 }
        // Recreation rebuilds the activity, and its page fragments are restored. The page must
        // load its category again and still show Paneer Butter Masala first.
        screen.recreate()
        waitFor("the page again") { screen.get().products(1) == 3 }
        val first = screen.get().page(1)!!.requireView().findViewById<RecyclerView>(R.id.rvProducts).item(0)
        assertEquals("Paneer Butter Masala", first.findViewById<TextView>(R.id.txtProductName).text)
    }

    @Test
    fun productDetailsShowTheProductAndItsButtonAddsAndRemoves() {
        val userId = signedIn()
        val d = details("101")
        // Product 101 sells at ₹198 against an MRP of ₹220, and 220 × (1 − 0.10) = 198, which
        // agrees with the 10% OFF label.
        assertEquals(listOf("Paneer Tikka", "₹198", "₹220", "10% OFF", "Jain"),
            listOf(R.id.txtProductName, R.id.txtProductDiscountPrice, R.id.txtProductPrice, R.id.txtProductDiscount, R.id.txtJain).map { d.text(it) })
        assertTrue(d.visible(R.id.txtJain) && d.visible(R.id.txtProductPrice))
        assertTrue(d.text(R.id.txtDescription).startsWith("Cottage cheese"))
        assertEquals("Paneer, yoghurt, capsicum, onion, spices", d.text(R.id.txtIngredient))
        assertEquals(R.drawable.icon_veg, d.findViewById<ImageView>(R.id.imgType).shownImage())
        // Two related products are listed below the details.
        assertEquals(2, d.findViewById<RecyclerView>(R.id.rvProducts).adapter!!.itemCount)

        d.findViewById<View>(R.id.btnAddToCart).click()
        waitFor("the badge") { d.text(R.id.txtCount) == "1" }
        // The button label switches between Remove and the add_to_cart string as the item enters
        // and leaves the cart.
        assertEquals("Remove", d.text(R.id.txtAddToCart))
        assertEquals("101", cartOf(userId).getJSONObject(0).getString("product_id"))
        d.findViewById<View>(R.id.btnAddToCart).click()
        waitFor("the badge") { d.text(R.id.txtCount) == "0" }
        assertEquals(app.getString(R.string.add_to_cart), d.text(R.id.txtAddToCart))

        // Adding from the related list puts product 102 in the cart and raises the same badge.
        d.findViewById<RecyclerView>(R.id.rvProducts).item(0).findViewById<View>(R.id.imgCart).click()
        waitFor("the badge") { d.text(R.id.txtCount) == "1" }
        assertEquals("102", cartOf(userId).getJSONObject(0).getString("product_id"))
    }

    @Test
    fun noDiscountHidesThePercentAndMrpAndNoJainOptionHidesJain() {
        signedIn()
        val d = details("102")
        // Product 102 has no discount and no Jain option, so the discount, the MRP and the Jain
        // label are all hidden, and the non-veg icon shows.
        assertFalse(d.visible(R.id.txtProductDiscount))
        assertFalse(d.visible(R.id.txtProductPrice))
        assertFalse(d.visible(R.id.txtJain))
        assertEquals(R.drawable.icon_nonveg, d.findViewById<ImageView>(R.id.imgType).shownImage())
    }

    @Test
    fun searchListsMatchesAndAResultOpensItsDetails() {
        signedIn()
        val s = Robolectric.buildActivity(SearchFoodActivity::class.java).setup().get()
        val results = s.findViewById<RecyclerView>(R.id.rvSearchProductList)
        s.findViewById<EditText>(R.id.etSearchProduct).setText("pan")
        // Three letters are enough to search: "pan" yields two results, and the list must also
        // become visible.
        waitFor("the results") { results.adapter?.itemCount == 2 && s.visible(R.id.rvSearchProductList) }
        results.item(1).click()
        val next = s.next()
        assertEquals(FoodDetailsActivity::class.java.name, next.component!!.className)
        // The second result opens details for product 201, passed as the product_id extra.
        assertEquals("201", next.getStringExtra("product_id"))
    }

    @Test
    fun searchUnderThreeCharactersHidesTheList() {
        signedIn()
        val s = Robolectric.buildActivity(SearchFoodActivity::class.java).setup().get()
        s.findViewById<EditText>(R.id.etSearchProduct).setText("butter")
        waitFor("the results") { s.visible(R.id.rvSearchProductList) }
        // Dropping to two characters is asserted without waiting, so the list must hide as soon as
        // the text changes.
        s.findViewById<EditText>(R.id.etSearchProduct).setText("bu")
        assertFalse(s.visible(R.id.rvSearchProductList))
    }
}
