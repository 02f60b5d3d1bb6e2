/*
 * Vertical, centred layout built in code from a message and a grant-access button; the screen sets
 * the message text, the colours and the button's action.
 */
package com.vk.permission

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen

/**
 * Shown in place of a screen's content while its required permissions are missing: a message and
 * a button to grant access.
 */
class PermissionStubView(context: Context) : LinearLayout(context) {
    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    private val grant = Button(context).apply { setText(R.string.permission_grant_access) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Screen.dp turns 24 into pixels for the device's density.
        val pad = Screen.dp(24)
        setPadding(pad, pad, pad, pad)
        addView(message)
        addView(grant)
    }

    fun setMessageTextResId(resId: Int) {
        message.setText(resId)
    }

    fun setAppearance(backgroundColor: Int, textColor: Int, buttonColor: Int, buttonBackground: Int) {
        // The three colour arguments are colour resource ids resolved here, while buttonBackground
        // is a drawable resource.
        setBackgroundColor(context.getColor(backgroundColor))
        message.setTextColor(context.getColor(textColor))
        grant.setTextColor(context.getColor(buttonColor))
        grant.setBackgroundResource(buttonBackground)
    }

    fun setGrantAccessAction(action: () -> Unit) {
        // Replaces any earlier action; the action runs on each tap.
        grant.setOnClickListener { action() }
    }
}
