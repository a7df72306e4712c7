// Stand-in for IndefinitePagerIndicator (not served here): a small working replacement that draws
// one dot per page of the attached ViewPager, the selected one larger and darker.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class IndefinitePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var viewPager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotRadius = 4 * resources.displayMetrics.density

    fun attachToViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        val spacing = dotRadius * 4
        // Every page gets a dot, however many pages there are; the library shows only a limited
        // run of dots and shrinks those near the ends.
        var x = (width - spacing * (count - 1)) / 2
        for (page in 0 until count) {
            val selected = page == pager.currentItem
            paint.color = if (selected) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(x, height / 2f, if (selected) dotRadius * 1.5f else dotRadius, paint)
            x += spacing
        }
    }
}
