/*
 * Builds a bottom sheet dialog from a vertical, centred layout holding an optional icon, an
 * optional title and the buttons that were set, then shows it pinned to the bottom of the window.
 */
package com.vk.core.dialogs.bottomsheet

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen

/**
 * A sheet that slides up from the bottom of the screen; its builder makes one with an icon, a
 * title and up to two buttons, each of which closes it.
 */
open class ModalBottomSheet(context: Context) : Dialog(context) {

    class Builder(private val activity: Activity) {
        private var title = 0
        private var icon = 0
        private var negative: Pair<Int, (View) -> Unit>? = null
        private var positive: Pair<Int, (View) -> Unit>? = null

        fun setTitle(title: Int) = apply { this.title = title }

        fun setIcon(icon: Int) = apply { this.icon = icon }

        fun setNegativeButton(text: Int, action: (View) -> Unit) = apply { negative = text to action }

        fun setPositiveButton(text: Int, action: (View) -> Unit) = apply { positive = text to action }

        fun show(): ModalBottomSheet {
            val sheet = ModalBottomSheet(activity)
            val pad = Screen.dp(16)
            val content = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(pad, pad, pad, pad)
            }
            // A zero resource id means unset, so that icon or title is left out; with neither set
            // and no buttons, the sheet is empty.
            if (icon != 0) content.addView(ImageView(activity).apply { setImageResource(icon) })
            if (title != 0) content.addView(TextView(activity).apply { setText(title) })
            // The negative button comes before the positive one, and a button that was never set
            // is skipped; setting one twice keeps the last.
            for (button in listOfNotNull(negative, positive)) {
                content.addView(Button(activity).apply {
                    setText(button.first)
                    setOnClickListener {
                        // The sheet is dismissed before the action runs, so the action finds it
                        // already closed.
                        sheet.dismiss()
                        button.second(it)
                    }
                })
            }
            sheet.setContentView(content)
            sheet.window?.setGravity(Gravity.BOTTOM)
            // The sheet is returned so the caller can dismiss it later.
            sheet.show()
            return sheet
        }
    }
}
