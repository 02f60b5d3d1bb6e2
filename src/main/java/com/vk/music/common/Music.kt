package com.vk.music.common

import android.app.NotificationChannel
import android.app.NotificationManager
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

object Music {

    object MusicPlayerHolder {
        private val player = Player()

        fun getPlayer() = player
    }

    /**
     * The music player, as far as notifications go: its playback notification has its own channel,
     * made and removed with the app's other channels (API 26+).
     */
    class Player internal constructor() {

        fun onNotificationChannelsCreated() {
            val context = AppContextHolder.context
            NotificationHelper.getNotificationManager(context).createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.channel_music), NotificationManager.IMPORTANCE_LOW))
        }

        fun onNotificationChannelsReset() {
            NotificationHelper.getNotificationManager(AppContextHolder.context).deleteNotificationChannel(CHANNEL)
        }
    }

    const val CHANNEL = "music_playback"
}
