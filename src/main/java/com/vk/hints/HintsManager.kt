package com.vk.hints

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.widget.PopupWindow
import android.widget.TextView
import android.view.ViewGroup
import com.dalsaza.lite.auth.VKAccountManager
import org.json.JSONObject

/**
 * Shows the account's hints (their "text") as tooltips next to what they point at.
 */
object HintsManager {

    /** The hint under key, pointing at anchor (a rectangle on screen), shown below it. */
    class UnreadMessagesHint(private val key: String, private val anchor: Rect) {
        fun show(activity: Activity) {
            val hint = VKAccountManager.getCurrent().hints?.getHint(key) as? JSONObject ?: return
            val text = TextView(activity)
            text.text = hint.optString("text")
            val window = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.isOutsideTouchable = true
            window.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, anchor.left, anchor.bottom)
        }
    }
}
