/*
 * Turns a single tap anywhere on the pager into a call to the listener set by
 * setOnItemClickListener, passing currentItem, the page then shown; with no listener set, taps are
 * dropped.
 */
package ibw.sid.com.ibw

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that reports a tap with the position of the page shown.
 */
class ClickableViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var listener: OnItemClickListener? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            listener?.onItemClick(currentItem)
            return true
        }
    })

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every event before normal dispatch, and its result is ignored, so
        // paging by swipe still works while taps are caught whatever child handles them.
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
