package com.vk.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * The runtime permissions the app's features need, and whether they are granted.
 */
object PermissionHelper {

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** A call needs the microphone and, for video, the camera. */
    fun voipPermissions(): Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
}
