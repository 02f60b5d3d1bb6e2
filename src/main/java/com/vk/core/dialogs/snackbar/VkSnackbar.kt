package com.vk.core.dialogs.snackbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Window
import com.vk.core.util.toActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A dark bar at the bottom of the activity with a message and one button; it goes away after its
 * duration (four seconds unless set; a duration of 0 keeps it) or when the button is pressed.
 */
class VkSnackbar private constructor(private val view: View) {

    /** False once the bar has gone, by its button, its duration or [dismiss]. */
    val isShown: Boolean
        get() = view.parent != null

    fun dismiss() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    class Builder(private val activity: Activity) {
        private var duration = 4000L
        private var message = 0
        private var button: Pair<Int, (View) -> Unit>? = null

        fun setDuration(millis: Int) = apply { duration = millis.toLong() }

        fun setMessage(message: Int) = apply { this.message = message }

        fun setButton(text: Int, action: (View) -> Unit) = apply { button = text to action }

        fun show(): VkSnackbar = show(activity.window)

        /** Shows the bar over the given window's content (a dialog's, for one). */
        fun show(window: Window): VkSnackbar {
            val bar = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; setBackgroundColor(0xFF2C2D2E.toInt()) }
            val snackbar = VkSnackbar(bar)
            bar.addView(TextView(activity).apply {
                if (this@Builder.text != null) setText(this@Builder.text) else setText(message)
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
                setTextColor(Color.WHITE)
            })
            button?.let { (text, action) ->
                bar.addView(Button(activity).apply {
                    setText(text)
                    setOnClickListener {
                        snackbar.dismiss()
                        action(it)
                    }
                })
            }
            val root = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            root.addView(bar, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply { setMargins(margin, margin, margin, margin) })
            if (duration > 0) bar.postDelayed({ snackbar.dismiss() }, duration)
            return snackbar
        }

        private var text: CharSequence? = null
        private var icon = 0
        private var margin = 0

        constructor(context: Context) : this(context.toActivity()!!)

        fun setMessage(text: CharSequence) = apply { this.text = text }

        fun setIcon(icon: Int) = apply { this.icon = icon }

        fun setMargin(margin: Int) = apply { this.margin = margin }
    }
}
