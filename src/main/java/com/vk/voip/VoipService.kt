package com.vk.voip

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import core.events.bus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Keeps the app in the foreground while a call lasts, with a notification of the call (on the
 * "incoming_calls" channel while it rings in, else "ongoing_call") that opens the call screen.
 */
class VoipService : Service() {

    private var updates: Disposable? = null
    private var shown = ""

    override fun onCreate() {
        super.onCreate()
        running = true
        // The notification follows the call: its channel and text change with the call's state.
        updates = RxBus.instance().events()
            .filter { it is VoipViewModel.UiUpdateEvent || it is VoipViewModel.StateChangedEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showNotification() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showNotification()
        return START_NOT_STICKY
    }

    private fun showNotification() {
        val channel = if (VoipViewModel.isIncomingCallScreen()) "incoming_calls" else "ongoing_call"
        val text = channel + VoipViewModel.getPeerFullName() + VoipViewModel.getCallStatus()
        if (text == shown) {
            return
        }
        shown = text
        val open = PendingIntent.getActivity(this, 0, VoipViewModel.createActivityIntent(this), PendingIntent.FLAG_IMMUTABLE)
        val builder = Notification.Builder(this, channel)
            .setSmallIcon(android.R.drawable.sym_action_call)
            .setContentTitle(VoipViewModel.getPeerFullName())
            .setContentText(VoipViewModel.getCallStatus())
            .setContentIntent(open)
            .setOngoing(true)
        if (channel == "incoming_calls") {
            // A ringing call raises the call screen, as the phone's own calls do.
            builder.setFullScreenIntent(open, true)
        }
        val notification = builder.build()
        startForeground(NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        running = false
        updates?.dispose()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val NOTIFICATION_ID = 42
        private var running = false

        fun isRunning() = running
    }
}
