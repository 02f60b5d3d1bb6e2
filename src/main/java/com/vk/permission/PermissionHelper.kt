package com.vk.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * Runtime permissions: through EasyPermissions (requests with a rationale, checks, and the
 * app-settings dialog for permissions denied for good), and a plain request whose action runs
 * once the user grants it (a refusal shows the rationale).
 */
object PermissionHelper {
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        EasyPermissions.hasPermissions(context, *permissions)

    @JvmName("hasPermissionsArray")
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        EasyPermissions.hasPermissions(context, *permissions)

    /** A call needs the microphone and, for video, the camera. */
    fun voipPermissions(): Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    /** True when some of the permissions is not granted. */
    fun somePermissionDenied(activity: Activity, permissions: Array<String>): Boolean =
        !EasyPermissions.hasPermissions(activity, *permissions)

    fun somePermissionPermanentlyDenied(activity: Activity, permissions: List<String>): Boolean =
        EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)

    fun requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>, rationaleResId: Int) {
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(activity, requestCode, *permissions).setRationale(rationaleResId).build())
    }

    fun requestPermissionsForFragment(fragment: FragmentImpl, requestCode: Int, permissions: Array<String>, rationaleResId: Int) {
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(fragment, requestCode, *permissions).setRationale(rationaleResId).build())
    }

    fun settingsDialogBuilder(activity: Activity): AppSettingsDialog.Builder = AppSettingsDialog.Builder(activity)

    fun settingsDialogBuilderForFragment(fragment: FragmentImpl): AppSettingsDialog.Builder =
        AppSettingsDialog.Builder(fragment)

    @JvmStatic
    val contactsPermissions = arrayOf(Manifest.permission.READ_CONTACTS)

    private const val REQUEST_CODE = 100

    /** The rationale text and the actions (granted, refused) of the request waiting for an answer. */
    private var pending: Triple<Int, () -> Unit, () -> Unit>? = null

    @JvmStatic
    fun requestPermissions(activity: Activity?, permissions: Array<String>, rationaleRes: Int, labelRes: Int, onGranted: () -> Unit, onDenied: () -> Unit) {
        activity ?: return
        if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        pending = Triple(rationaleRes, onGranted, onDenied)
        activity.requestPermissions(permissions, REQUEST_CODE)
    }

    /** The answer to a request made above, passed on by the activity that asked. */
    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val (rationaleRes, onGranted, onDenied) = pending ?: return
        pending = null
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        } else {
            if (!activity.isFinishing) ToastUtils.show(rationaleRes)
            onDenied()
        }
    }
}
