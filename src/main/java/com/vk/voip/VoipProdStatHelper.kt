/*
 * Writes each call statistic as one info line under the VoipProdStat tag: the event name, then its
 * values in the order the method passes them, joined by spaces. For example logHangUp(3) writes
 * "hang_up 3" and logCameraOff(true) writes "camera_off true".
 */
package com.vk.voip

/**
 * The product statistics of calls: each event goes to the log as one "stat" line.
 */
object VoipProdStatHelper {
    private const val TAG = "VoipProdStat"

    /**
     * The values are spread after the event into one list; joinToString prints a null value as
     * "null".
     */
    private fun stat(event: String, vararg values: Any?) =
        VoipUtils.logInfo(TAG, listOf(event, *values).joinToString(" "))

    fun logHangUp(reason: Int) = stat("hang_up", reason)
    fun logCameraOn() = stat("camera_on")
    fun logCameraOff(auto: Boolean) = stat("camera_off", auto)
    fun logConnected() = stat("connected")
    fun logIncomingCall(isVideo: Boolean, guid: String, peerId: Int) = stat("incoming_call", isVideo, guid, peerId)
    fun logDeclineOrHang(busy: Boolean, guid: String, peerId: Int) = stat("decline_or_hang", busy, guid, peerId)
    fun logRemoteAccepted(isVideo: Boolean) = stat("remote_accepted", isVideo)
    fun logRemoteDeclinedOrHanged(declined: Boolean, hungUp: Boolean) = stat("remote_declined_or_hanged", declined, hungUp)
    fun logVideoCallStarted() = stat("video_call_started")
    fun logAudioCallStarted() = stat("audio_call_started")
    fun logAcceptIncoming(guid: String, withVideo: Boolean) = stat("accept_incoming", guid, withVideo)
    fun logDisconnected() = stat("disconnected")
    fun logRelayConnected(networkType: String) = stat("relay_connected", networkType)
    fun logRinging() = stat("ringing")
}
