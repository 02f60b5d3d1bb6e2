package com.dalsaza.lite.upload

import org.json.JSONObject

/**
 * One upload: [run] does the work on a background thread and reports its progress; the hooks
 * tell how it goes.
 */
abstract class UploadTask {

    @Throws(Exception::class)
    abstract fun run(progress: (Float) -> Unit): JSONObject

    open fun onStarted() {}
    open fun onProgress(progress: Float) {}
    open fun onDone(result: JSONObject) {}
    open fun onFailed(error: Throwable) {}
    open fun onCancelled() {}
}
