package com.vk.core.dialogs.snackbar

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A bar at the bottom of the activity with a message and one button; it goes away after its
 * duration or when the button is pressed.
 */
class VkSnackbar private constructor(private val view: View) {

    fun dismiss() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    class Builder(private val activity: Activity) {
        private var duration = 0L
        private var message = 0
        private var button: Pair<Int, (View) -> Unit>? = null

        fun setDuration(millis: Int) = apply { duration = millis.toLong() }

        fun setMessage(message: Int) = apply { this.message = message }

        fun setButton(text: Int, action: (View) -> Unit) = apply { button = text to action }

        fun show(): VkSnackbar {
            val bar = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
            val snackbar = VkSnackbar(bar)
            bar.addView(TextView(activity).apply { setText(message) })
            button?.let { (text, action) ->
                bar.addView(Button(activity).apply {
                    setText(text)
                    setOnClickListener {
                        snackbar.dismiss()
                        action(it)
                    }
                })
            }
            val root = activity.findViewById<ViewGroup>(android.R.id.content)
            root.addView(bar, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            if (duration > 0) bar.postDelayed({ snackbar.dismiss() }, duration)
            return snackbar
        }
    }
}
