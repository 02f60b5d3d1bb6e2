/*
 * Gates notification work on Android notification channels being ready. whenChannelReady runs an
 * action at once if channels are ready or the requested channel already exists, and otherwise
 * queues it. initChannels sets up local and server channels, tells the music player, sets the
 * ready flag and runs then clears the queue. resetChannels tears the channels down and clears the
 * flag. Below Android O the flag starts true, so actions run directly and init and reset return
 * early.
 */
package com.vk.pushes

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.core.util.OsUtil
import com.vk.music.common.Music
import com.vk.pushes.j.NotificationHelper
import io.reactivex.disposables.Disposable
import java.util.Collections

@SuppressLint("CheckResult")
object NotificationChannelsController {

    /**
     * A synchronized list, so adds and removes from SubscriptionDisposable share a lock with the
     * drain in initChannels, which iterates inside that same lock.
     */
    private val channelSubscribers = Collections.synchronizedList(mutableListOf<()->Unit>())

    /**
     * Starts true on pre-O devices, which have no channels, so every action runs immediately
     * there; volatile so flag changes from init and reset are seen on other threads.
     */
    @Volatile
    private var channelsReady = !isSupported()

    // Runs action right away if channels are ready or the channel already exists,
    // otherwise queues it until initChannels() is called.
    fun whenChannelReady(channelId: String, action: () -> Unit): Disposable? {
        if(channelsReady) {
            action()
            return null
        }
        val context: Context = AppContextHolder.context
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns null when the channel has not been created yet, which sends the action to the
        // queue.
        val channel = notificationManager.getNotificationChannel(channelId)
        if(channel != null) {
            action()
            return null
        }

        channelSubscribers.add(action)
        // A null return means the action already ran; this handle lets the caller drop a queued
        // action before it runs.
        return SubscriptionDisposable(action)
    }

    /**
     * Null or empty ids become "default", e.g. null gives "default" and "msg" stays "msg".
     */
    fun normalizeChannelId(channelId: String?): String =
            if(TextUtils.isEmpty(channelId)) "default" else channelId!!

    fun initChannels() {
        if(!isSupported())
            return

        NotificationChannelsLocal.init()
        NotificationChannelsServer.init()
        Music.MusicPlayerHolder.getPlayer().onNotificationChannelsCreated()

        // Set before draining, so an action that calls whenChannelReady runs at once instead of
        // being added to the list mid-iteration.
        channelsReady = true

        synchronized(channelSubscribers) {
            channelSubscribers.forEach { it.invoke() }
            channelSubscribers.clear()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createSyncMessageChannel(context: Context) {
        val notificationManager = NotificationHelper.getNotificationManager(context)
        notificationManager.createNotificationChannel(buildSyncMessageChannel(context))
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createUploadsChannel(context: Context, isSilent: Boolean) {
        val notificationManager = NotificationHelper.getNotificationManager(context)
        notificationManager.createNotificationChannel(buildUploadsChannel(context, isSilent))
    }

    fun resetChannels(token: String, pushHash: String, callback: () -> Unit) {
        if(!isSupported())
            return

        NotificationChannelsLocal.reset()
        NotificationChannelsServer.reset(token, pushHash, callback)
        Music.MusicPlayerHolder.getPlayer().onNotificationChannelsReset()
        // After a reset, later actions queue again unless their channel exists, until initChannels
        // runs.
        channelsReady = false
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun buildSyncMessageChannel(context: Context): NotificationChannel {
        return NotificationChannel("sync_msg_send_channel",
                context.getString(R.string.sync_msg_channel_name), NotificationManager.IMPORTANCE_LOW)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun buildUploadsChannel(context: Context, isSilent: Boolean): NotificationChannel {
        val name = context.getString(R.string.vk_upload)
        // Silent uploads get low importance, with no sound; otherwise the channel uses default
        // importance.
        val importance = if (isSilent) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_DEFAULT
        return NotificationChannel("uploads_group", name, importance)
    }

    fun isSupported() = OsUtil.isAtLeastO()

    private class SubscriptionDisposable(private val action: () -> Unit) : Disposable {

        override fun isDisposed(): Boolean {
            // Reports disposed once the action is gone from the list, whether removed by dispose
            // or by the drain in initChannels.
            return !channelSubscribers.contains(action)
        }

        override fun dispose() {
            channelSubscribers.remove(action)
        }

    }

    fun isChannelBlocked(id: String): Boolean {
        if(!isSupported()) return false

        val ctx = AppContextHolder.context
        val channel = NotificationHelper.getNotificationManager(ctx).getNotificationChannel(id)
        // Only an existing channel set to IMPORTANCE_NONE counts as blocked; a missing channel
        // counts as not blocked.
        return channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE
    }

}
