/*
 * Watches touches in dispatchTouchEvent before RecyclerView handles them. A down on an item
 * schedules the longtap runnable, and moving past the touch slop before it fires unschedules it.
 * An up or cancel ends the gesture. Once the runnable has fired, longtapped makes that up or
 * cancel go to the listener and keeps it from the items.
 */
package com.vk.stickers

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView that reports a long press on one of its items. After a long press the rest of
 * the gesture goes to the listener (release or cancel) and not to the items, so no click follows.
 */
class LongtapRecyclerView(context: Context) : RecyclerView(context) {
    private var listener: LongtapListener? = null
    /**
     * The item under the last down. It is null when the down landed between items, and then no
     * timer is scheduled.
     */
    private var pressed: View? = null
    private var longtapped = false
    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Runs after the long-press timeout. pressed may have become null in between, and then nothing
     * is reported.
     */
    private val longtap = Runnable {
        pressed?.let {
            longtapped = true
            listener?.onLongtap(it)
        }
    }

    interface LongtapListener {
        fun onLongtap(view: View)

        fun onCancel()

        fun onRelease()
    }

    fun setLongtapListener(listener: LongtapListener?) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                longtapped = false
                downX = event.x
                downY = event.y
                pressed = findChildViewUnder(event.x, event.y)
                if (pressed != null) postDelayed(longtap, ViewConfiguration.getLongPressTimeout().toLong())
            }
            // After a long press, moves no longer cancel anything and keep passing to the
            // RecyclerView.
            MotionEvent.ACTION_MOVE -> if (!longtapped && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                removeCallbacks(longtap)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up or cancel before the timeout unschedules the runnable, so a short tap
                // stays an ordinary click.
                removeCallbacks(longtap)
                if (longtapped) {
                    longtapped = false
                    if (event.actionMasked == MotionEvent.ACTION_UP) listener?.onRelease() else listener?.onCancel()
                    // The children still get a copy of the event turned into a cancel, which ends
                    // their pressed state without a click. The copy is then recycled, and
                    // returning true keeps the real up away from them.
                    val cancel = MotionEvent.obtain(event)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
