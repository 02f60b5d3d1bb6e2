/*
 * Hosts the call screen: onCreate builds a VoipCallView, gives it a camera-permission check for
 * its mask button, and asks for the call's permissions only while VoipViewModel waits for them.
 * The answer goes back through onPermissionsResult. Resume and pause post a VisibilityEvent on the
 * bus, and onDestroy releases the view so it stops following the model.
 */
package com.vk.voip

import android.Manifest
import android.app.Activity
import android.os.Bundle
import com.vk.permission.PermissionHelper
import core.events.bus.RxBus

/**
 * The call screen's activity: it holds the VoipCallView, asks for the call's permissions when
 * the call waits for them, and tells whether it is on screen.
 */
class VoipCallActivity : Activity() {

    /**
     * Posted with true on resume and false on pause, so bus listeners can tell whether the call
     * screen is in front.
     */
    class VisibilityEvent(private val visible: Boolean) {
        fun isVisible() = visible
    }

    lateinit var callView: VoipCallView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callView = VoipCallView(this)
        // The view hands in done, which receives whether the camera permission is granted, checked
        // each time the callback runs.
        callView.ensureMasksPermissionsCallback = { done ->
            done(PermissionHelper.hasPermissions(this, arrayOf(Manifest.permission.CAMERA)))
        }
        setContentView(callView)
        if (VoipViewModel.isWaitingForPermissions()) {
            requestPermissions(PermissionHelper.voipPermissions(), REQUEST_PERMISSIONS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // The grant results aren't passed on: VoipViewModel is only told that the answer came.
            VoipViewModel.onPermissionsResult()
        }
    }

    override fun onResume() {
        super.onResume()
        RxBus.instance().post(VisibilityEvent(true))
    }

    override fun onPause() {
        RxBus.instance().post(VisibilityEvent(false))
        super.onPause()
    }

    override fun onDestroy() {
        // Drops the view's bus subscription, so events after this no longer redraw it.
        callView.release()
        super.onDestroy()
    }

    private companion object {
        const val REQUEST_PERMISSIONS = 1
    }
}
