/*
 * Launches the app as the home screen would and saves a picture of the first screen after the
 * splash, with NATIVE graphics so drawing yields real pixels. The splash is built from the
 * launcher intent, and two seconds of looper time let it start its next activity. That activity is
 * then built from the started intent, its class name and visible texts are printed, and its decor
 * view is drawn into a PNG.
 */
package com.norvazo.citypointrestaurant

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norvazo.citypointrestaurant.activities.SplashActivity

import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.io.File
import java.time.Duration

/**
 * The start (README): the restaurant API replacement serves, the launcher activity starts, the
 * splash routes, and the screen it opens is printed and saved as target/start.png. Not part of the
 * test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    /**
     * Walks the tree depth-first in child order; a view that is not VISIBLE drops its whole
     * subtree, and blank TextViews (Buttons and EditTexts among them) are skipped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        waitFor { true }
        val root = screen.window.decorView
        println("Screen: ${screen.javaClass.simpleName}")
        println("Texts: ${texts(root)}")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream does not create the
        // target folder.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
