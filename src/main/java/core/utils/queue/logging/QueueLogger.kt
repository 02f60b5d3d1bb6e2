/*
 * Sends queue errors to Android's log; MainActivityTest expects its tag empty.
 */
package core.utils.queue.logging

import android.util.Log

class QueueLogger {

    fun error(message: String, throwable: Throwable) {
        Log.e("QueueSync", message, throwable)
    }
}
