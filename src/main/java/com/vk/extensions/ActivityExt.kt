package com.vk.extensions

import android.app.Activity
import android.view.WindowManager

/** Whether the activity's window hides the status bar. */
fun Activity.isFullscreen(): Boolean =
    window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
