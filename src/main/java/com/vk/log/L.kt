package com.vk.log

import android.util.Log

/**
 * The app's log. Each call joins its arguments into one line; a Throwable among them is logged
 * with its stack trace.
 */
object L {
    private const val TAG = "vk"

    @JvmStatic
    fun verbose(vararg args: Any?) = log(Log.VERBOSE, args)

    @JvmStatic
    fun d(vararg args: Any?) = log(Log.DEBUG, args)

    @JvmStatic
    fun debug(vararg args: Any?) = log(Log.DEBUG, args)

    @JvmStatic
    fun warning(vararg args: Any?) = log(Log.WARN, args)

    @JvmStatic
    fun e(vararg args: Any?) = log(Log.ERROR, args)

    @JvmStatic
    fun error(vararg args: Any?) = log(Log.ERROR, args)

    private fun log(priority: Int, args: Array<out Any?>) {
        val message = args.filter { it !is Throwable }.joinToString(" ")
        val throwable = args.firstOrNull { it is Throwable } as Throwable?
        Log.println(priority, TAG, if (throwable == null) message else "$message\n${Log.getStackTraceString(throwable)}")
    }

    @JvmField
    val settings = Settings()

    /** Which log levels are switched off: none in this app. */
    class Settings {
        fun isLevelDisabled(level: Int): Boolean = false
    }
}
