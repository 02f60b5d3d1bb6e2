package com.vk.permission

import android.app.Activity
import android.content.Context
import com.vk.core.fragments.FragmentImpl
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * Runtime permissions through EasyPermissions: requests with a rationale, checks, and the
 * app-settings dialog for permissions the user has denied for good.
 */
object PermissionHelper {

    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        EasyPermissions.hasPermissions(context, *permissions)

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
}
