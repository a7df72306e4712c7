/*
 * Checks that SplashActivity picks its next screen from what SP holds. It opens LoginActivity when
 * nothing is stored, UpdateUserActivity once LOGIN_STATUS is SP_TRUE, and Dashboard once
 * CUSTOMER_NAME is also set. Each launch builds a fresh splash from the launcher intent and
 * advances Robolectric's paused main looper by virtual time. The test counts on each save still
 * being there at the next launch, so the three steps must run in this order.
 */
package com.norvazo.citypointrestaurant

import android.content.Intent
import android.os.Looper

import com.norvazo.citypointrestaurant.activities.LoginActivity
import com.norvazo.citypointrestaurant.activities.SplashActivity
import com.norvazo.citypointrestaurant.activities.UpdateUserActivity
import com.norvazo.citypointrestaurant.helper.SP

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    private fun launchAndWait(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // The two steps pin the hand-off to between 1.9 and 2.1 s of looper time: nothing may have
        // started by 1900 ms, and something must have started by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun routesByTheStoredSession() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(LoginActivity::class.java.name, launchAndWait()!!.component!!.className)

        SP.save(app, "LOGIN_STATUS", "SP_TRUE")
        assertEquals(UpdateUserActivity::class.java.name, launchAndWait()!!.component!!.className)

        SP.save(app, "CUSTOMER_NAME", "Asha Patel")
        assertEquals(Dashboard::class.java.name, launchAndWait()!!.component!!.className)
    }
}
