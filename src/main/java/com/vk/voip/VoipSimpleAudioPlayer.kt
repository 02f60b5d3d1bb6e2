/*
 * Wraps the default ringtone. prepare must run before play, because play and stop do nothing while
 * no ringtone is held. release stops it and forgets it, so a later play needs prepare again.
 */
package com.vk.voip

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager

/**
 * Plays the phone's ringtone for a call's rings.
 */
class VoipSimpleAudioPlayer(private val context: Context) {
    private var ringtone: Ringtone? = null

    fun prepare() {
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
    }

    fun play() {
        ringtone?.play()
    }

    fun stop() {
        ringtone?.stop()
    }

    fun release() {
        stop()
        ringtone = null
    }
}
