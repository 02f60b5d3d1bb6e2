package com.dalsaza.lite.im

import android.app.ActivityManager

object ImNotificationUtils {

    /**
     * True while the app is not in the foreground: nothing on screen can show the news, so the
     * notification need not wait.
     */
    fun shouldNotifyImmediately(): Boolean {
        val state = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(state)
        return state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}
