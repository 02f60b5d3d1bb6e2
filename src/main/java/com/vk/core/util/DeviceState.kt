package com.vk.core.util

import android.content.Context
import android.media.AudioManager

/**
 * What the device has plugged in or connected right now.
 */
object DeviceState {

    private val audioManager: AudioManager
        get() = AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Suppress("DEPRECATION")
    fun hasWiredHeadset(): Boolean = audioManager.isWiredHeadsetOn

    @Suppress("DEPRECATION")
    fun hasBluetoothHeadset(): Boolean = audioManager.isBluetoothA2dpOn || audioManager.isBluetoothScoOn
}
