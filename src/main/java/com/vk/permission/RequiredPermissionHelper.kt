/*
 * Gates an action behind runtime permissions for either an activity or a fragment, and runs
 * resultCallback once every permission in requiredPermissions is held. checkPermissionsAndProceed
 * is the entry point: it either invokes the callback at once or asks PermissionHelper to request
 * permissionsToRequest. onPermissionsGranted and onPermissionsDenied react only to this helper's
 * requestCode; on denial the helper shows a PermissionStubView in the optional container or opens
 * a settings dialog. The return from that dialog arrives through onActivityResult, which sets
 * awaitingSettingsResult so the next request is not blocked by a visible stub.
 */
package com.vk.permission

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.VKThemeHelper
import pub.devrel.easypermissions.EasyPermissions

class RequiredPermissionHelper constructor(
    private val activity: Activity?,
    private val fragment: FragmentImpl?,
    private val container: FrameLayout?,
    @StringRes private val messageResId: Int,
    private val settingsRequestCode: Int,
    private val requestCode: Int,
    private val requiredPermissions: Array<String>,
    private val permissionsToRequest: Array<String>,
    private val resultCallback: (() -> Unit)?,
    private val recheckOnResult: Boolean,
    @ColorRes private val backgroundColor: Int,
    @ColorRes private val textColor: Int,
    @ColorRes private val buttonColor: Int,
    private val buttonBackground: Int,
) : EasyPermissions.PermissionCallbacks {

    /**
     * Set to true only when the settings request code comes back, and cleared at the end of every
     * requestPermissions call, so it allows at most one request past a showing stub.
     */
    private var awaitingSettingsResult = false

    companion object {

        /**
         * Builds a helper with a fixed dark palette for the stub: muted black background and
         * button text, white message text, white button.
         */
        fun create(
            activity: Activity?,
            fragment: FragmentImpl?,
            container: FrameLayout?,
            @StringRes messageResId: Int,
            settingsRequestCode: Int,
            requestCode: Int,
            requiredPermissions: Array<String>,
            permissionsToRequest: Array<String>,
            resultCallback: (() -> Unit)?,
            recheckOnResult: Boolean
        ): RequiredPermissionHelper {
            return RequiredPermissionHelper(
                activity = activity,
                fragment = fragment,
                container = container,
                messageResId = messageResId,
                settingsRequestCode = settingsRequestCode,
                requestCode = requestCode,
                requiredPermissions = requiredPermissions,
                permissionsToRequest = permissionsToRequest,
                resultCallback = resultCallback,
                recheckOnResult = recheckOnResult,
                backgroundColor = R.color.muted_black,
                textColor = R.color.white,
                buttonColor = R.color.muted_black,
                buttonBackground = R.drawable.vkui_bg_button_white
            )
        }

        /**
         * Same as create, but the stub colors are resolved from the current theme attributes, with
         * the primary button background.
         */
        fun createWithThemeColors(
            activity: Activity?,
            fragment: FragmentImpl?,
            container: FrameLayout?,
            @StringRes messageResId: Int,
            settingsRequestCode: Int,
            requestCode: Int,
            requiredPermissions: Array<String>,
            permissionsToRequest: Array<String>,
            resultCallback: (() -> Unit)?,
            recheckOnResult: Boolean
        ): RequiredPermissionHelper {
            return RequiredPermissionHelper(
                activity = activity,
                fragment = fragment,
                container = container,
                messageResId = messageResId,
                settingsRequestCode = settingsRequestCode,
                requestCode = requestCode,
                requiredPermissions = requiredPermissions,
                permissionsToRequest = permissionsToRequest,
                resultCallback = resultCallback,
                recheckOnResult = recheckOnResult,
                backgroundColor = VKThemeHelper.colorResFromAttr(R.attr.background_content),
                textColor = VKThemeHelper.colorResFromAttr(R.attr.text_subhead),
                buttonColor = VKThemeHelper.colorResFromAttr(R.attr.button_primary_foreground),
                buttonBackground = R.drawable.vkui_bg_button_primary
            )
        }
    }

    /**
     * A request is skipped while the stub is visible, unless the caller signals revoked
     * permissions or a settings result is pending. The activity is preferred over the fragment,
     * and nothing is requested when both are null.
     */
    private fun requestPermissions(permissionsRevoked: Boolean) {
        if (!isStubShowing() || permissionsRevoked || awaitingSettingsResult) {
            if (activity != null) {
                PermissionHelper.requestPermissions(activity, requestCode, permissionsToRequest, messageResId)
            } else if (fragment != null) {
                PermissionHelper.requestPermissionsForFragment(fragment, requestCode, permissionsToRequest, messageResId)
            }
        }
        // Cleared even when no request was made, so a pending settings result lets through only
        // the first call after it.
        awaitingSettingsResult = false
    }

    /**
     * The activity is preferred; this is null when neither the activity nor the fragment yields
     * one, and then every caller returns early.
     */
    private fun resolveActivity(): Activity? = activity ?: fragment?.activity

    private fun hidePermissionsStub() {
        container?.visibility = View.GONE
        container?.removeAllViews()
    }

    /**
     * Elvis binds tighter than the comparison, so a null container gives 0 > 0, which is false.
     */
    private fun isStubShowing() = container?.childCount ?: 0 > 0

    /**
     * Only requiredPermissions are checked here, not the extras in permissionsToRequest. The
     * dialog carries settingsRequestCode so that its return reaches onActivityResult.
     */
    private fun openSettingsDialog() {
        val act = resolveActivity() ?: return
        val shouldShowSettingsDialog = PermissionHelper
            .somePermissionPermanentlyDenied(act, requiredPermissions.toList())
        if (shouldShowSettingsDialog) {
            if (activity != null) {
                PermissionHelper.settingsDialogBuilder(activity)
                    .setRequestCode(settingsRequestCode)
                    .build()
                    .show()
            } else if (fragment != null) {
                PermissionHelper.settingsDialogBuilderForFragment(fragment)
                    .setRequestCode(settingsRequestCode)
                    .build()
                    .show()
            }
        } else requestPermissions(true)
    }

    private fun showPermissionsStub() {
        val act = resolveActivity() ?: return
        // Clearing first keeps at most one stub in the container after repeated denials.
        hidePermissionsStub()
        val permissionStubView = PermissionStubView(act).apply {
            setMessageTextResId(messageResId)
            setAppearance(backgroundColor, textColor, buttonColor, buttonBackground)
            // Tapping the stub's button leads to either the settings dialog or a fresh request.
            setGrantAccessAction { openSettingsDialog() }
        }
        container?.apply {
            visibility = View.VISIBLE
            // Swallow clicks so they don't reach the views underneath
            setOnClickListener { }
            addView(permissionStubView)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (this.requestCode != requestCode) return
        val act = resolveActivity() ?: return
        val someDenied = PermissionHelper
            .somePermissionDenied(act, requiredPermissions)
        if (!someDenied) resultCallback?.invoke()
        else if (container != null) showPermissionsStub()
        else openSettingsDialog()
    }

    fun checkPermissionsAndProceed() {
        val act = resolveActivity() ?: return
        val permissionsGranted = PermissionHelper
            .hasPermissions(act, *requiredPermissions)
        if (permissionsGranted)
            resultCallback?.invoke()
        else requestPermissions(false)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (this.requestCode != requestCode) return
        hidePermissionsStub()
        resultCallback?.invoke()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == settingsRequestCode) {
            // This is set before the recheck so the request inside it passes the stub check. That
            // request then clears the flag, and the stub is hidden afterwards.
            awaitingSettingsResult = true
            if (recheckOnResult) checkPermissionsAndProceed()
            hidePermissionsStub()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (this.requestCode != requestCode) return
        // The activity or fragment is passed as the receiver of the forwarded result, in the same
        // order of preference as the requests.
        if (activity != null) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, activity)
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, fragment)
        }
    }
}
