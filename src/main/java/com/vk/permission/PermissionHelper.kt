package com.vk.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import com.vk.core.util.ToastUtils

/**
 * Asks for runtime permissions: what is granted runs at once, what is not is requested and runs
 * when the user grants it; a refusal shows the rationale.
 */
object PermissionHelper {

    @JvmStatic
    val contactsPermissions = arrayOf(Manifest.permission.READ_CONTACTS)

    private const val REQUEST_CODE = 100

    /** The rationale text and the action of the request waiting for an answer. */
    private var pending: Pair<Int, () -> Unit>? = null

    @JvmStatic
    fun requestPermissions(activity: Activity?, permissions: Array<String>, rationaleRes: Int, labelRes: Int, onGranted: () -> Unit) {
        activity ?: return
        if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        pending = rationaleRes to onGranted
        activity.requestPermissions(permissions, REQUEST_CODE)
    }

    /** The answer to a request made above, passed on by the activity that asked. */
    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val (rationaleRes, onGranted) = pending ?: return
        pending = null
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        } else if (!activity.isFinishing) {
            ToastUtils.show(rationaleRes)
        }
    }
}
