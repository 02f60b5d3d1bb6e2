/*
 * Holds the state of one voice or video call at a time and turns call-engine callbacks and UI
 * actions into moves of a state machine over State. Public entry points such as startCall,
 * acceptIncoming, onIncomingCall, onRemoteAccepted, onConnected and onRemoteDeclinedOrHanged check
 * the current state, peer id and session guid, then call private setters. Those setters change a
 * field only when it differs and then post UiUpdateEvent or a more specific event on RxBus, which
 * the UI answers by reading the getters. setCallState acquires the proximity sensor, audio player
 * and headset blocking when a call leaves Idle, and resets every per-call field when it returns to
 * Idle. Timed work runs on a main-looper Handler: the duration tick, both video-request timeouts,
 * the delayed orientation and the delayed return to Idle after a call ends. init() must run before
 * any state change, because proximityManager is lateinit and setCallState uses it.
 */
package com.vk.voip

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import core.events.bus.RxBus
import com.vk.api.groups.GroupsGetById
import com.vk.api.voip.VoipGetBigProfilePhoto
import com.vk.core.extensions.StringExt
import com.vk.core.util.AppContextHolder
import com.vk.core.util.OsUtil
import com.vk.core.util.ToastUtils
import com.vk.dto.group.Group
import com.vk.dto.photo.Photo
import com.vk.dto.user.UserProfile
import com.vk.log.L
import com.vk.media.camera.masks.CameraMasksUtils
import com.vk.music.notifications.headset.HeadsetNotificationManager
import com.vk.permission.PermissionHelper
import com.vk.pushes.NotificationChannelsController
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

object VoipViewModel {
    private const val TAG = "VoipViewModel"
    /**
     * Delay before a finished call falls back to Idle, used by scheduleCleanup and declineOrHang.
     */
    private const val DEFAULT_DELAY_MS = 1500L
    /**
     * Lifetime of both our own outstanding video request and a ringing video request from the
     * peer.
     */
    private const val RING_TIMEOUT_MS = 30000L

    /**
     * Cached big photos keyed by the peer id as a string. Entries stay across calls, so
     * loadPeerExtras can skip the request for a peer that is already cached.
     */
    private val bigPhotoInfos = LinkedHashMap<String, BigPhotoInfo>()
    /**
     * Per-peer flag taken from incoming call info and read by isCurrentPeerFlagged. It is kept
     * across calls, like bigPhotoInfos.
     */
    private val peerFlags = LinkedHashMap<Int, Boolean>()
    /**
     * Player for the video-request ring sound. It is created in init, prepared when a call leaves
     * Idle and released on return to Idle.
     */
    private var audioPlayer: VoipSimpleAudioPlayer? = null
    /**
     * Resolves the application context on every call instead of holding a context in this
     * long-lived object.
     */
    val contextProvider: () -> Context = { AppContextHolder.context }
    /**
     * Every delayed task goes through this handler. Passing the same Runnable object to
     * removeCallbacks cancels the copy that is still pending.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var proximityManager: ProximityManager
    /**
     * A pending wait for the notification channel before the service starts. While it is non-null,
     * updateServiceState does not queue a second start, and disposing it drops a start that has
     * not happened yet.
     */
    private var serviceDisposable: Disposable? = null

    /** The calls' event long poll (incoming calls, the peer's hang-up), started by init(). */
    var longPoll: VoipLongPoll? = null
        private set

    /**
     * currentState is changed only by setCallState. previousState and stateChangedAt are updated
     * in the same step.
     */
    private var currentState = State.Idle
    private var previousState = State.Idle
    private var stateChangedAt = 0L
    /**
     * Seconds spent in InCall. The tick adds one per second, the count survives a drop back to
     * Connecting and is zeroed only on Idle.
     */
    private var callDuration = 0
    private var speakerEnabled = true
    /**
     * Changed only through setLoudspeakerOn. toggleLoudspeaker asks VoipWrapper and does not set
     * it itself.
     */
    private var loudspeakerOn = false
    private var cameraToggledAt = 0L
    private var networkType = ""
    private var localCamOn = false
    private var localVideoStarted = false
    private var remoteCamOn = false
    private var remoteMicOn = true
    private var showPermissionNotice = false
    /**
     * Zero means no call. onIncomingCall accepts a new call only while it is zero.
     */
    private var currentPeerId = 0
    private var currentPeer: UserProfile? = null
    /**
     * An effect id with text turns startCall into a video call.
     */
    private var effectId = ""
    /**
     * Non-zero for a call placed on behalf of another id. A negative value is treated as a group,
     * and loadPeerExtras looks up group -fromId.
     */
    private var fromId = 0
    /**
     * Group name loaded for a negative fromId. While it is empty, getFromDisplayName shows the
     * number instead.
     */
    private var displayName = ""
    private var videoCall = false
    private var relayConnected = false
    /**
     * videoRequested tracks our outstanding request and videoRequestRinging tracks the peer's.
     * Turning either one on turns the other off, so both are never true together.
     */
    private var videoRequested = false
    private var videoRequestRinging = false
    private var networkQuality = 0
    /**
     * When true, turning the camera off keeps the current effect instead of clearing it on the
     * peer's side.
     */
    private var keepEffect = false
    private var peerRinging = false
    private var sasLabel = ""
    private var maskUsed = false
    private var incomingCall = false
    /**
     * Set by onIncomingCall or onCallSessionCreated. Peer event handlers compare against it to
     * drop events from another session.
     */
    private var sessionGuid = ""
    private var waitingForPermissions = false
    /**
     * Both flags are written before the transient state is set, so the StateChangedEvent for that
     * move carries them.
     */
    private var remoteDeclined = false
    private var remoteHungUp = false
    private var callSource = ""
    /**
     * True only while switchLocalCam runs, so the maybeStartAudio call inside setLocalCamOn leaves
     * the speakerphone alone.
     */
    private var suppressSpeaker = false
    /**
     * Updated from VoipCallActivity.VisibilityEvent. Only onIncomingVideoRequest reads it, to
     * decide whether to bring up the call screen.
     */
    private var callActivityVisible = false
    /**
     * The latest reported orientation waits here until applyPeerOrientation copies it into
     * peerOrientation.
     */
    private var pendingPeerOrientation = 0
    private var peerOrientation = 0

    /** Drops an incoming video request that was not answered in time. */
    private val videoRequestRingTimeout = Runnable { setVideoRequestRinging(false) }

    /** Cancels our own video request when the peer did not answer it in time. */
    private val videoRequestTimeout = Runnable {
        setVideoRequested(false)
        // Listeners learn of the timeout here. setVideoRequested itself posts no event.
        RxBus.instance().post(VideoRequestTimeoutEvent())
        showToast(contextProvider().getString(R.string.voip_video_request_timeout))
    }

    /**
     * Checks the state before rescheduling, so the tick stops by itself once the call leaves
     * InCall. For example, 65 seconds in InCall gives callDuration 65.
     */
    private val updateCallDurationRunnable = Runnable {
        if (getCurrentState() == State.InCall) {
            setCallDuration(callDuration + 1)
            scheduleDurationUpdate()
        }
    }

    /**
     * Reports that arrive within 500 ms of each other replace the pending value, so only the last
     * one is applied.
     */
    private val applyPeerOrientation = Runnable { setPeerOrientation(pendingPeerOrientation) }

    /**
     * Outgoing calls run Idle, AboutToCallPeer, CallingPeer, Connecting, InCall, and incoming
     * calls run Idle, ReceivingCallFromPeer, Connecting, InCall. A call ends in FinishedTransient,
     * DeclinedTransient or RecordingAudioMessage before returning to Idle, and a disconnect moves
     * InCall back to Connecting.
     */
    enum class State {
        Idle,
        AboutToCallPeer,
        CallingPeer,
        RecordingAudioMessage,
        ReceivingCallFromPeer,
        Connecting,
        InCall,
        FinishedTransient,
        DeclinedTransient
    }

    data class BigPhotoInfo(val photo: Photo?, val cropRect: RectF?)

    /**
     * Marker events posted on RxBus. Only StateChangedEvent carries data.
     */
    class VideoRequestAcceptedEvent
    class VideoRequestCancelledEvent
    class VideoRequestTimeoutEvent
    class VideoRequestDeclinedEvent
    class VideoRequestedEvent
    class LocalCamOffEvent
    /**
     * The declined and hungUp values are copied when the event is built, so they are the values
     * from before any Idle reset.
     */
    class StateChangedEvent(val state: State, val previousState: State, val declined: Boolean, val hungUp: Boolean)
    class PermissionNoticeEvent
    class UiUpdateEvent

    /**
     * Notifies the UI even when the same peer is set again.
     */
    private fun setCurrentPeer(peer: UserProfile?) {
        currentPeer = peer
        notifyUiChanged()
    }

    /**
     * Does nothing when the state is unchanged, so none of the side effects below repeat for a
     * repeated state.
     */
    private fun setCallState(state: State) {
        if (currentState != state) {
            VoipUtils.logInfo(TAG, "VoipViewModel setting state  = $state")
            // A move to Idle records Idle rather than the last state. A move out of Idle records
            // Idle, and the acquire block below tests exactly that.
            previousState = if (state != State.Idle) currentState else State.Idle
            currentState = state
            stateChangedAt = System.currentTimeMillis()
            notifyUiChanged()
            RxBus.instance().post(StateChangedEvent(currentState, previousState, remoteDeclined, remoteHungUp))
            // Resets the call through the setters so their side effects run, such as cancelling
            // timeouts, stopping the ring and clearing the effect. Speaker and camera are reset
            // before currentPeerId and sessionGuid are cleared, so those VoipWrapper calls still
            // receive the ended call's ids.
            if (currentState == State.Idle) {
                setSpeakerEnabled(true)
                setLocalCamOn(false)
                setRemoteCamOn(false)
                currentPeerId = 0
                videoCall = false
                setCurrentPeer(null)
                incomingCall = false
                sessionGuid = ""
                waitingForPermissions = false
                remoteDeclined = false
                remoteHungUp = false
                callSource = ""
                setSasLabel("")
                setVideoRequested(false)
                setVideoRequestRinging(false)
                HeadsetNotificationManager.unblockNotification()
                HeadsetTracker.instance.unregister()
                proximityManager.release()
                audioPlayer?.release()
                setNetworkQuality(0)
                keepEffect = false
                setMaskUsed(false)
                peerRinging = false
                fromId = 0
                effectId = ""
                displayName = ""
                updateVideoState(false)
                setRemoteMicOn(true)
                setShowPermissionNotice(false)
                relayConnected = false
                networkType = ""
                VoipUtils.logInfo(TAG, "VoipViewModel released headset notification")
            }
            // Runs once per call, on the first move out of Idle, and pairs with the releases in
            // the Idle block above.
            if (previousState == State.Idle && currentState != State.Idle) {
                proximityManager.acquire { }
                audioPlayer?.prepare()
                HeadsetNotificationManager.blockNotification()
                HeadsetTracker.instance.register()
                VoipUtils.logInfo(TAG, "VoipViewModel blocked headset notification")
            }
            // Recording starts only on entry to RecordingAudioMessage and brings up the call
            // screen. Every other state stops the recorder with false.
            if (currentState == State.RecordingAudioMessage) {
                showCallUIOnScreen()
                AudioMessageRecordingViewModel.start()
            } else {
                AudioMessageRecordingViewModel.stop(false)
            }
            // Keeps the foreground service in step with the state: it stops once the call is over
            // and starts otherwise.
            updateServiceState()
            // Entering InCall again after a reconnect resumes counting from the stored value. For
            // example, a call at 40 seconds that drops and reconnects goes on from 40.
            if (currentState == State.InCall) {
                scheduleDurationUpdate()
            }
            // The duration is zeroed last, after the StateChangedEvent and the UI update for Idle.
            if (currentState == State.Idle) {
                setCallDuration(0)
            }
        }
    }

    private fun setSasLabel(label: String) {
        if (sasLabel != label) {
            sasLabel = label
            notifyUiChanged()
        }
    }

    private fun showToast(text: String) {
        ToastUtils.show(text)
    }

    /**
     * Called for HangUpEvent from the subscription in init. The reason is logged even when
     * declineOrHang ignored the request because the call was already over.
     */
    private fun hangUpWithReason(reason: Int) {
        declineOrHang()
        VoipProdStatHelper.logHangUp(reason)
    }

    /**
     * Like most setters here, it notifies the UI only when the value actually changes.
     */
    private fun setCallDuration(duration: Int) {
        if (callDuration != duration) {
            callDuration = duration
            notifyUiChanged()
        }
    }

    private fun setNetworkQuality(quality: Int) {
        if (networkQuality != quality) {
            networkQuality = quality
            notifyUiChanged()
        }
    }

    private fun setPeerOrientation(orientation: Int) {
        if (peerOrientation != orientation) {
            peerOrientation = orientation
            VoipUtils.logInfo(TAG, "peerOrientation=$peerOrientation")
            notifyUiChanged()
        }
    }

    /**
     * Posts no UI update, because it only steers onIncomingVideoRequest.
     */
    private fun setCallActivityVisible(visible: Boolean) {
        callActivityVisible = visible
    }

    /**
     * Posts PermissionNoticeEvent instead of UiUpdateEvent.
     */
    private fun setShowPermissionNotice(show: Boolean) {
        if (showPermissionNotice != show) {
            showPermissionNotice = show
            RxBus.instance().post(PermissionNoticeEvent())
        }
    }

    /**
     * Turning ringing on cancels our own request, arms the 30 s timeout, vibrates and may play the
     * ring. Turning it off stops the player and the vibration. Any pending timeout is removed in
     * both cases, so a request answered early can't be dropped later by a stale timeout.
     */
    private fun setVideoRequestRinging(ringing: Boolean) {
        if (videoRequestRinging != ringing) {
            videoRequestRinging = ringing
            mainHandler.removeCallbacks(videoRequestRingTimeout)
            if (videoRequestRinging) {
                setVideoRequested(false)
                mainHandler.postDelayed(videoRequestRingTimeout, RING_TIMEOUT_MS)
                VibraHelper.vibrate(0, 0L, 50L, 100L, 50L, 100L, 50L, 1695L)
                if (!loudspeakerOn) {
                    // The ring sound starts 500 ms after the vibration and only when the
                    // loudspeaker is off and the request still rings.
                    mainHandler.postDelayed({ if (videoRequestRinging) audioPlayer?.play() }, 500L)
                }
            } else {
                audioPlayer?.stop()
                VibraHelper.cancel()
            }
            notifyUiChanged()
        }
    }

    private fun setMaskUsed(used: Boolean) {
        if (maskUsed != used) {
            maskUsed = used
            notifyUiChanged()
        }
    }

    /**
     * Posts no event of its own, because callers such as requestVideo, cancelVideoRequest and
     * onVideoRequestAccepted post their own. Turning the request on ends a ringing incoming
     * request. setVideoRequestRinging(false) never calls back here, so the pair can't recurse.
     */
    private fun setVideoRequested(requested: Boolean) {
        if (videoRequested != requested) {
            videoRequested = requested
            mainHandler.removeCallbacks(videoRequestTimeout)
            if (videoRequested) {
                mainHandler.postDelayed(videoRequestTimeout, RING_TIMEOUT_MS)
                setVideoRequestRinging(false)
            }
        }
    }

    /**
     * wasAudioOnly is read before the change. Example: in an audio call we turn the camera on, so
     * videoRequested becomes true. When the peer's camera then comes on, wasAudioOnly is false
     * because local video shows, so no incoming request starts, and videoRequested is true, so the
     * request counts as accepted.
     */
    private fun setRemoteCamOn(on: Boolean) {
        val wasAudioOnly = isAudioOnlyMode()
        if (remoteCamOn != on) {
            remoteCamOn = on
            VoipWrapper.onVideoStateChanged(false, remoteCamOn)
            if (remoteCamOn && wasAudioOnly) {
                onIncomingVideoRequest()
            }
            if (remoteCamOn && videoRequested) {
                onVideoRequestAccepted()
            }
            // The Idle check keeps the reset in setCallState, which turns the remote camera off,
            // from showing the camera-off toast.
            if (!remoteCamOn && videoRequestRinging && currentState != State.Idle) {
                showPeerCamOffToast()
            }
            notifyUiChanged()
        }
    }

    private fun setRemoteMicOn(on: Boolean) {
        if (remoteMicOn != on) {
            remoteMicOn = on
            VoipUtils.logInfo(TAG, "isRemoteMicOn=$on")
            notifyUiChanged()
        }
    }

    /**
     * The state changes first. For a video call the camera comes on with the speaker switch held
     * back. The speaker switch is then applied by maybeStartAudio after VoipWrapper.startCall.
     */
    private fun startCallingPeer() {
        setCallState(State.CallingPeer)
        if (videoCall) {
            switchLocalCam(true, true)
        }
        VoipWrapper.startCall(currentPeerId)
        maybeStartAudio()
    }

    /**
     * The channel is chosen once, when the service starts: incoming_calls for a received call and
     * ongoing_call otherwise. A running service is not restarted when the call later connects.
     */
    private fun updateServiceState() {
        val serviceIntent = createServiceIntent()
        if (isCallOver()) {
            serviceDisposable?.dispose()
            serviceDisposable = null
            if (VoipService.isRunning()) {
                contextProvider().stopService(serviceIntent)
            }
        } else if (!VoipService.isRunning() && serviceDisposable == null) {
            val channelId = if (incomingCall) "incoming_calls" else "ongoing_call"
            serviceDisposable = NotificationChannelsController.whenChannelReady(channelId) {
                ContextCompat.startForegroundService(contextProvider(), serviceIntent)
            }
        }
    }

    private fun createServiceIntent(): Intent {
        return Intent(contextProvider(), VoipService::class.java)
    }

    private fun isVideoSupported(): Boolean {
        return VoipWrapper.isVideoSupported(sessionGuid)
    }

    /**
     * All visual changes share this one event, and the UI reads the getters again after each.
     */
    private fun notifyUiChanged() {
        RxBus.instance().post(UiUpdateEvent())
    }

    private fun onHeadsetStateChanged() {
        maybeStartAudio()
    }

    /**
     * Removing the tick first keeps only one pending, even when both the InCall entry and the tick
     * itself schedule it.
     */
    private fun scheduleDurationUpdate() {
        mainHandler.removeCallbacks(updateCallDurationRunnable)
        mainHandler.postDelayed(updateCallDurationRunnable, 1000L)
    }

    /** Routes a video call to the loudspeaker unless a headset is plugged in. */
    private fun maybeStartAudio() {
        // Only switches the speakerphone on, never off, and leaves loudspeakerOn to be updated
        // through setLoudspeakerOn.
        if (isLocalVideoShown() && !isHeadsetConnected() && !loudspeakerOn && !suppressSpeaker) {
            VoipWrapper.setSpeakerphoneOn(true)
        }
    }

    /**
     * Returns an empty string when there is no peer, as the other peer getters below do.
     */
    fun getPeerFirstName(): String {
        return if (currentPeer == null) "" else currentPeer!!.firstName
    }

    fun getPeerFullName(): String {
        return if (currentPeer == null) {
            ""
        } else {
            "${currentPeer!!.firstName} ${currentPeer!!.lastName}"
        }
    }

    fun getPeerOrientation(): Int = peerOrientation

    fun getPeerPhoto(): String {
        return if (currentPeer == null) "" else currentPeer!!.photo
    }

    /**
     * Pause that startCall waits before it starts calling the peer.
     */
    fun getCallStartDelay(): Long = 50L

    fun getPreviousState(): State = previousState

    /**
     * Remote video counts only in InCall, and local video does not count once the call is finished
     * or recording.
     */
    fun isAudioOnlyMode(): Boolean {
        return !isRemoteVideoShown() && !isLocalVideoShown()
    }

    /**
     * Keeps the incoming layout for a call that ended while it was still ringing.
     */
    fun isIncomingCallScreen(): Boolean {
        return currentState == State.ReceivingCallFromPeer || isFinishedAfterIncoming()
    }

    fun getSessionGuid(): String = sessionGuid

    fun getSasLabel(): String = sasLabel

    /**
     * No vibration while the loudspeaker is on or the proximity sensor reports near.
     */
    fun canVibrate(): Boolean {
        return !loudspeakerOn && !proximityManager.isNear()
    }

    fun getCurrentState(): State = currentState

    /**
     * Builds the status by state. For example, InCall with fromId -42 and displayName "Club" gives
     * "Club •" followed by the formatted duration. Connecting on an outgoing call with
     * callDuration 0 shows ringing, and after a drop from InCall it shows connecting. CallingPeer
     * and AboutToCallPeer show the calling-from text, the calling text, or ringing once onRinging
     * ran. Idle returns "".
     */
    fun getCallStatus(): String {
        var status = ""
        if (currentState == State.InCall) {
            status = if (fromId != 0) {
                "${getFromDisplayName()} \u2022 ${getCallDurationText()}"
            } else if (videoRequested) {
                contextProvider().getString(R.string.voip_video_waiting)
            } else {
                getCallDurationText()
            }
        } else if (currentState != State.CallingPeer && currentState != State.AboutToCallPeer) {
            if (currentState == State.ReceivingCallFromPeer) {
                status = if (videoCall) {
                    contextProvider().getString(R.string.voip_incoming_video_call) ?: ""
                } else {
                    contextProvider().getString(R.string.voip_incoming_call) ?: ""
                }
            } else if (currentState == State.Connecting) {
                status = if (!incomingCall && callDuration == 0) {
                    contextProvider().getString(R.string.voip_call_ringing) ?: ""
                } else {
                    contextProvider().getString(R.string.voip_call_connecting) ?: ""
                }
            } else if (currentState == State.FinishedTransient) {
                status = contextProvider().getString(R.string.voip_call_ended)
            } else if (currentState == State.DeclinedTransient) {
                status = if (remoteDeclined) {
                    contextProvider().getString(R.string.voip_call_declined)
                } else {
                    contextProvider().getString(R.string.voip_call_no_answer)
                }
            } else if (currentState == State.RecordingAudioMessage) {
                status = if (AudioMessageRecordingViewModel.isRecording()) {
                    contextProvider().getString(R.string.voip_audio_message_recording)
                } else if (AudioMessageRecordingViewModel.isRecorded()) {
                    contextProvider().getString(R.string.voip_audio_message_recorded)
                } else {
                    contextProvider().getString(R.string.voip_call_no_answer)
                }
            }
        } else if (fromId != 0) {
            status = contextProvider().getString(R.string.voip_calling_from, getFromDisplayName()) ?: ""
        } else if (!peerRinging) {
            status = contextProvider().getString(R.string.voip_calling) ?: ""
        } else {
            status = contextProvider().getString(R.string.voip_call_ringing) ?: ""
        }
        return status
    }

    fun getCallDebugInfo(): String {
        return VoipWrapper.getDebugInfo()
    }

    fun isWaitingForPermissions(): Boolean = waitingForPermissions

    /** Ends a pending incoming video request because the peer turned the camera off. */
    fun showPeerCamOffToast() {
        setVideoRequestRinging(false)
        showToast(contextProvider().resources.getString(
            if (isPeerFemale()) R.string.voip_video_turned_off_f else R.string.voip_video_turned_off_m,
            getPeerFirstName()
        ))
    }

    /** The peer turned the camera on during an audio call. */
    fun onIncomingVideoRequest() {
        // Ignored during a video call or when VoipWrapper reports no video. When the call screen
        // is hidden, it is opened through a pending intent.
        if (VoipWrapper.isVideoAvailable() && !videoCall) {
            setVideoRequestRinging(true)
            if (!callActivityVisible) {
                showCallUIOnScreen(contextProvider(), true)
            }
        }
    }

    /**
     * Reached from setRemoteCamOn when the peer's camera comes on while our request is
     * outstanding.
     */
    fun onVideoRequestAccepted() {
        setVideoRequested(false)
        RxBus.instance().post(VideoRequestAcceptedEvent())
    }

    /**
     * Reached through onRemoteVideoDeclined for the current peer and session.
     */
    fun onVideoRequestDeclined() {
        setVideoRequested(false)
        showToast(contextProvider().getString(
            if (isPeerFemale()) R.string.voip_video_declined_f else R.string.voip_video_declined_m,
            getPeerFirstName()
        ))
        RxBus.instance().post(VideoRequestDeclinedEvent())
    }

    /**
     * Because this returns true, an outgoing call that ends without a decline and without fromId
     * goes to RecordingAudioMessage.
     */
    fun isAudioMessageRecordingEnabled(): Boolean = true

    fun isRemoteDeclined(): Boolean = remoteDeclined

    fun isPeerFemale(): Boolean {
        return currentPeer?.female ?: false
    }

    fun isHeadsetConnected(): Boolean {
        return HeadsetTracker.instance.isHeadsetConnected()
    }

    fun isIdle(): Boolean {
        return currentState == State.Idle
    }

    /**
     * Idle or either transient end state. RecordingAudioMessage does not count as over.
     */
    fun isCallOver(): Boolean {
        return isCallFinished() || currentState == State.Idle
    }

    fun isRecordingAudioMessage(): Boolean {
        return currentState == State.RecordingAudioMessage
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application context rather
     * than an activity.
     */
    fun createActivityIntent(context: Context? = null): Intent {
        val intent = Intent(context ?: AppContextHolder.context, VoipCallActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * The camera comes on while the request is still ringing. The remote video already shows, so
     * setLocalCamOn does not send a request of its own. The ringing then stops.
     */
    fun acceptVideoRequest() {
        if (videoRequestRinging) {
            setLocalCamOn(true)
            setVideoRequestRinging(false)
            VoipProdStatHelper.logCameraOn()
        }
    }

    /**
     * Events for another peer are dropped. A state other than Connecting is only logged, and the
     * call still moves to InCall.
     */
    fun onConnected(peerId: Int) {
        VoipUtils.logInfo(TAG, "onConnected peerId=$peerId")
        if (peerId != currentPeerId) {
            VoipUtils.logWarning(TAG, "onConnected wrong peerId = $peerId whereas currentPeerId=$currentPeerId, ignoring!")
            return
        }
        if (currentState != State.Connecting) {
            VoipUtils.logWarning(TAG, "onConnected when state = $currentState, ignoring!")
        }
        VoipProdStatHelper.logConnected()
        setCallState(State.InCall)
    }

    /**
     * A leftover finished or recording state is cleared first, so a call can be received during
     * the 1.5 s cleanup. A busy slot or an active phone call rejects the new call with the new
     * peerId, and a failure to read the telephony state counts as idle.
     */
    fun onIncomingCall(peerId: Int, peerInfo: VoipWrapper.PeerInfo, guid: String, isVideo: Boolean) {
        VoipUtils.logInfo(TAG, "onIncomingCall peerId=$peerId, peerInfo=$peerInfo, isVideo=$isVideo")
        if (isFinishedOrRecording()) {
            setCallState(State.Idle)
        }
        VoipProdStatHelper.logIncomingCall(isVideo, guid, peerId)
        val isTelephoneIdle = try {
            val telephonyManager = contextProvider().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE
        } catch (e: Exception) {
            VoipUtils.logError(TAG, "Failed to read telephony state, assuming IDLE", e)
            true
        }
        if (currentPeerId == 0 && isTelephoneIdle) {
            // With no peer but a state other than Idle, the method returns without the hang-up at
            // the end.
            if (currentState != State.Idle) {
                VoipUtils.logWarning(TAG, "onIncomingCall during state = $currentState, ignoring onIncomingCall")
                return
            }
            VKAccountManager.getCurrent().setVoipEnabled(true)
            videoCall = isVideo
            sessionGuid = guid
            currentPeerId = peerId
            incomingCall = true
            val userProfile = UserProfile()
            userProfile.uid = currentPeerId
            userProfile.firstName = peerInfo.firstName()
            userProfile.lastName = peerInfo.lastName()
            userProfile.photo = peerInfo.photo()
            userProfile.female = peerInfo.isFemale()
            // The flag is stored before loadPeerExtras, so that method requests the photo only
            // when it is missing.
            peerFlags[currentPeerId] = peerInfo.flag()
            setCurrentPeer(userProfile)
            loadPeerExtras()
            setCallState(State.ReceivingCallFromPeer)
            // Checked after the state change. acceptIncoming then shows the permission notice
            // instead of answering until onPermissionsResult runs.
            if (!hasPermissions()) {
                waitingForPermissions = true
            }
            return
        }
        VoipUtils.logWarning(TAG, "onIncomingCall currentPeerId is $currentPeerId, isTelephoneIdle = $isTelephoneIdle, ignoring onIncomingCall!")
        VoipWrapper.hangUp(peerId, true, false)
        VoipProdStatHelper.logDeclineOrHang(true, guid, peerId)
    }

    /**
     * Filtered by peer only. The mapped label shows through isSasShown while InCall.
     */
    fun onSasReceived(peerId: Int, sas: String) {
        if (peerId == currentPeerId) {
            setSasLabel(SASMapper.map(sas))
        }
    }

    /**
     * Debounced through applyPeerOrientation, so only the last orientation in a 500 ms burst is
     * applied.
     */
    fun onPeerOrientationReported(peerId: Int, guid: String, orientation: Int) {
        if (peerId == currentPeerId && guid == sessionGuid) {
            VoipUtils.logInfo(TAG, "onPeerOrienationReported peerId=$peerId, sessionGuid=$guid, orientation=$orientation")
            pendingPeerOrientation = orientation
            mainHandler.removeCallbacks(applyPeerOrientation)
            mainHandler.postDelayed(applyPeerOrientation, 500L)
        }
    }

    /**
     * Only ever sets maskUsed. A blank effect does not clear it, and only the Idle reset does.
     */
    fun onRemoteEffectChanged(peerId: Int, guid: String, effect: String) {
        if (peerId == currentPeerId && guid == sessionGuid && !effect.isBlank()) {
            setMaskUsed(true)
        }
    }

    fun onRemoteMicStateChanged(peerId: Int, guid: String, isOn: Boolean) {
        if (peerId == currentPeerId && guid == sessionGuid) {
            setRemoteMicOn(isOn)
        }
    }

    /**
     * Accepted only while CallingPeer. A short vibration confirms the answer unless canVibrate
     * rules it out.
     */
    fun onRemoteAccepted(peerId: Int, isVideo: Boolean) {
        VoipUtils.logInfo(TAG, "onRemoteAccepted peerId=$peerId, isVideo=$isVideo")
        if (currentState != State.CallingPeer) {
            VoipUtils.logWarning(TAG, "onRemoteAccepted during state = $currentState, ignoring onRemoteAccepted")
            return
        }
        if (canVibrate()) {
            VibraHelper.vibrate(-1, 0L, 200L)
        }
        VoipProdStatHelper.logRemoteAccepted(isVideo)
        setCallState(State.Connecting)
    }

    /**
     * Ignored once the call is already Idle or ended. While calling, an undeclined end without
     * fromId goes to RecordingAudioMessage, and a decline or an on-behalf call goes to
     * DeclinedTransient. Any other state goes to FinishedTransient. Example: the peer rejects an
     * outgoing call, so the state becomes DeclinedTransient, the status shows declined, and the
     * call returns to Idle after 1.5 s.
     */
    fun onRemoteDeclinedOrHanged(peerId: Int, declined: Boolean, hungUp: Boolean) {
        VoipUtils.logInfo(TAG, "onRemoteDeclinedOrHanged peerId=$peerId")
        if (currentState != State.Idle && currentState != State.FinishedTransient && currentState != State.DeclinedTransient) {
            VoipProdStatHelper.logRemoteDeclinedOrHanged(declined, hungUp)
            remoteDeclined = declined
            remoteHungUp = hungUp
            if (currentState == State.CallingPeer) {
                if (!declined && isAudioMessageRecordingEnabled() && fromId == 0) {
                    setCallState(State.RecordingAudioMessage)
                } else {
                    setCallState(State.DeclinedTransient)
                }
                if (canVibrate()) {
                    VibraHelper.vibrate(-1, 0L, 100L, 50L, 100L, 50L, 100L)
                }
            } else {
                setCallState(State.FinishedTransient)
            }
            // Audio recording leaves the state in place with no automatic cleanup. startCall and
            // onIncomingCall move such a state to Idle before starting.
            if (!isRecordingAudioMessage()) {
                scheduleCleanup()
            }
            return
        }
        VoipUtils.logWarning(TAG, "onRemoteDeclinedOrHanged during state = $currentState, ignoring onRemoteDeclinedOrHanged")
    }

    /**
     * This posts a move to Idle after delayMs, 1500 ms by default. It moves only a call that is
     * still finished then, so a call started or received meanwhile goes on.
     */
    fun scheduleCleanup(delayMs: Long = DEFAULT_DELAY_MS) {
        // Each call posts a new lambda, so earlier pending cleanups stay queued. Each one checks
        // the state when it runs.
        mainHandler.postDelayed({ if (isCallFinished()) setCallState(State.Idle) }, delayMs)
    }

    /**
     * With skipCleanup the state stays FinishedTransient and no move to Idle is scheduled.
     */
    fun declineOrHang(delayMs: Long = DEFAULT_DELAY_MS, skipCleanup: Boolean = false) {
        // Used both to decline a ringing call and to hang up an outgoing, connecting, active or
        // recording one. It is ignored only in Idle and the two transient states.
        VoipUtils.logInfo(TAG, "declineOrHang")
        if (currentState != State.Idle && currentState != State.FinishedTransient && currentState != State.DeclinedTransient) {
            VoipWrapper.hangUp(currentPeerId)
            VoipProdStatHelper.logDeclineOrHang(false, sessionGuid, currentPeerId)
            setCallState(State.FinishedTransient)
            if (!skipCleanup) {
                scheduleCleanup(delayMs)
            }
            return
        }
        VoipUtils.logWarning(TAG, "declineOrHang during state = $currentState, ignoring declineOrHang")
    }

    fun showCallUIOnScreen(context: Context? = null, asPendingIntent: Boolean = false) {
        L.d("VoipViewModel", "showCallUIOnScreen")
        val ctx = context ?: contextProvider()
        val intent = createActivityIntent(ctx)
        // Starts the activity directly, or sends it through a PendingIntent when asPendingIntent
        // is true, as onIncomingVideoRequest asks. FLAG_IMMUTABLE is required for pending intents
        // on newer Android versions.
        if (!asPendingIntent) {
            ctx.startActivity(createActivityIntent(ctx))
        } else {
            val pendingIntent = PendingIntent.getActivity(
                ctx,
                123,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            try {
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                VoipUtils.logError(TAG, "Failed to show voip activity as pending intent", e)
            }
        }
    }

    /**
     * A finished call is cleared first. Any other busy state only brings the existing call screen
     * forward. The call screen is shown whether or not permissions are present.
     */
    fun startCall(profile: UserProfile, callSource: String, isVideo: Boolean = false, fromId: Int? = null, effectId: String = "") {
        VoipUtils.logInfo(TAG, "startCall peerId=${profile.uid}, fromId=$fromId")
        if (isCallFinished()) {
            setCallState(State.Idle)
        }
        if (currentState != State.Idle) {
            VoipUtils.logWarning(TAG, "startCall during state = $currentState, ignoring startCall")
            showCallUIOnScreen()
            return
        }
        this.callSource = callSource
        currentPeerId = profile.uid
        this.fromId = fromId ?: 0
        this.effectId = effectId
        setCurrentPeer(profile)
        // Example: isVideo false with an effectId that has text still makes a video call.
        videoCall = isVideo || StringExt.hasText(this.effectId)
        loadPeerExtras()
        setCallState(State.AboutToCallPeer)
        if (hasPermissions()) {
            waitingForPermissions = false
            // Calling starts only if the state is still AboutToCallPeer after 50 ms, so a hang-up
            // or permission change in that window stops it.
            mainHandler.postDelayed({
                if (currentState == State.AboutToCallPeer) {
                    startCallingPeer()
                }
            }, getCallStartDelay())
        } else {
            // The call waits in AboutToCallPeer until onPermissionsResult decides.
            waitingForPermissions = true
        }
        showCallUIOnScreen()
    }

    /**
     * Records the guid for an outgoing call, which the peer event filters then require.
     */
    fun onCallSessionCreated(guid: String) {
        sessionGuid = guid
        if (videoCall) {
            VoipProdStatHelper.logVideoCallStarted()
        } else {
            VoipProdStatHelper.logAudioCallStarted()
        }
        maybeStartAudio()
    }

    /**
     * Sends while the call is live, and also sends a clear (a null effect) after the call is over.
     * The mask counts as used only when both ids are non-empty. The Idle reset reaches this
     * through setLocalCamOn(false) with nulls.
     */
    fun sendEffectToPeer(maskId: String?, effect: String?) {
        if (!isCallOver() || effect == null) {
            val effectPath = if (effect == null) null else CameraMasksUtils.effect(effect).path
            VoipWrapper.setEffect(currentPeerId, sessionGuid, maskId, effectPath, isCallOver())
            if (!effect.isNullOrEmpty() && !maskId.isNullOrEmpty()) {
                setMaskUsed(true)
            }
        }
    }

    /**
     * Needs ReceivingCallFromPeer, a peer and granted permissions. Without permissions it raises
     * the notice and leaves the call ringing. With video, the camera comes on 300 ms after the
     * move to Connecting.
     */
    fun acceptIncoming(withVideo: Boolean = false) {
        VoipUtils.logInfo(TAG, "acceptIncoming")
        if (currentState != State.ReceivingCallFromPeer) {
            VoipUtils.logWarning(TAG, "acceptIncoming during state = $currentState, ignoring acceptIncoming")
            return
        }
        if (currentPeerId == 0) {
            VoipUtils.logWarning(TAG, "acceptIncoming while currentPeerId=0, ignoring acceptIncoming")
            return
        }
        if (waitingForPermissions) {
            setShowPermissionNotice(true)
            VoipUtils.logInfo(TAG, "acceptIncoming while waitingForPermissions, ignoring acceptIncoming")
            return
        }
        VoipWrapper.acceptCall(currentPeerId)
        VoipProdStatHelper.logAcceptIncoming(sessionGuid, withVideo)
        setCallState(State.Connecting)
        if (withVideo) {
            mainHandler.postDelayed({ setLocalCamOn(true) }, 300L)
        }
    }

    /** Switches the local camera without moving the audio to the loudspeaker. */
    fun switchLocalCam(on: Boolean, suppressSpeaker: Boolean) {
        // The flag is set only for the duration of setLocalCamOn, whose maybeStartAudio call reads
        // it.
        this.suppressSpeaker = suppressSpeaker
        setLocalCamOn(on)
        this.suppressSpeaker = false
    }

    fun isFinishedOrRecording(): Boolean {
        return isCallFinished() || isRecordingAudioMessage()
    }

    fun cancelVideoRequest() {
        setVideoRequested(false)
        RxBus.instance().post(VideoRequestCancelledEvent())
    }

    /**
     * Moves the call back to Connecting. The duration tick stops at its next run, and the status
     * shows connecting because callDuration is above zero.
     */
    fun onDisconnected(peerId: Int) {
        VoipUtils.logInfo(TAG, "onDisconnected peerId=$peerId")
        if (peerId != currentPeerId) {
            VoipUtils.logWarning(TAG, "onDisconnected wrong peerId = $peerId whereas currentPeerId=$currentPeerId, ignoring!")
            return
        }
        if (currentState != State.InCall) {
            VoipUtils.logWarning(TAG, "onDisonnected when state = $currentState, ignoring!")
        }
        VoipProdStatHelper.logDisconnected()
        setCallState(State.Connecting)
    }

    /**
     * Like the handlers below, it ignores events whose peer or session guid differ from the
     * current call.
     */
    fun onRemoteVideoDeclined(peerId: Int, guid: String) {
        if (peerId == currentPeerId && guid == sessionGuid) {
            onVideoRequestDeclined()
        }
    }

    fun onNetworkQualityChanged(peerId: Int, guid: String, quality: Int) {
        if (peerId == currentPeerId && guid == sessionGuid) {
            setNetworkQuality(quality)
        }
    }

    /**
     * Kept only for the relay-connected statistic and cleared on Idle.
     */
    fun setNetworkType(type: String) {
        networkType = type
    }

    /**
     * Not filtered by peer or session, unlike the other remote handlers.
     */
    fun onRemoteCamStateChanged(isOn: Boolean) {
        VoipUtils.logInfo(TAG, "onRemoteCamStateChanged newState=$isOn")
        setRemoteCamOn(isOn)
    }

    fun isCallFinished(): Boolean {
        return currentState == State.FinishedTransient || currentState == State.DeclinedTransient
    }

    /**
     * The waiting flag clears in both outcomes. If the result is still denied, an outgoing call
     * drops to Idle and a ringing incoming call is declined.
     */
    fun onPermissionsResult() {
        waitingForPermissions = false
        if (hasPermissions()) {
            // Granted: the notice asking for them goes, and an incoming call can be answered.
            setShowPermissionNotice(false)
            if (currentState == State.AboutToCallPeer) {
                startCallingPeer()
            }
        } else {
            if (currentState == State.AboutToCallPeer) {
                setCallState(State.Idle)
            }
            if (currentState == State.ReceivingCallFromPeer) {
                declineOrHang()
            }
        }
    }

    /**
     * Reports the relay connection once per call, because relayConnected is reset only on Idle.
     */
    fun onRelayConnectionEstablished(peerId: Int) {
        VoipUtils.logInfo(TAG, "onRelayConnectionEstablished peerId=$peerId")
        if (!relayConnected) {
            VoipProdStatHelper.logRelayConnected(networkType)
            VoipStatManager.onRelayConnected()
            relayConnected = true
        }
    }

    fun setKeepEffect(keep: Boolean) {
        keepEffect = keep
    }

    fun isLoudspeakerOn(): Boolean = loudspeakerOn

    /**
     * Only acts while a request rings, and tells the peer before the local ringing stops.
     */
    fun declineVideoRequest() {
        if (videoRequestRinging) {
            VoipWrapper.declineVideoRequest(currentPeerId, sessionGuid)
            setVideoRequestRinging(false)
        }
    }

    /**
     * Sends nothing before a session exists or after the call is over.
     */
    fun sendOrientation(orientation: Int) {
        if (!isCallOver() && currentPeerId != 0 && StringExt.hasText(sessionGuid)) {
            VoipWrapper.sendOrientation(currentPeerId, sessionGuid, orientation)
        }
    }

    fun setLoudspeakerOn(on: Boolean) {
        if (loudspeakerOn != on) {
            loudspeakerOn = on
            notifyUiChanged()
        }
    }

    fun isSpeakerEnabled(): Boolean = speakerEnabled

    /**
     * Creates the player and proximity manager, routes three event types to handlers on the main
     * thread, then starts statistics and the long poll. It must run before any call begins.
     */
    fun init() {
        audioPlayer = VoipSimpleAudioPlayer(contextProvider())
        proximityManager = ProximityManager(contextProvider())
        RxBus.instance().events()
            .filter { event ->
                event is VoipAppBindingFactory.HangUpEvent ||
                        event is HeadsetTracker.HeadsetEvent ||
                        event is VoipCallActivity.VisibilityEvent
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event is VoipAppBindingFactory.HangUpEvent) {
                    hangUpWithReason(event.request().reason())
                } else if (event is HeadsetTracker.HeadsetEvent) {
                    onHeadsetStateChanged()
                } else if (event is VoipCallActivity.VisibilityEvent) {
                    setCallActivityVisible(event.isVisible())
                }
            }
        VoipStatManager.init()
        // A poll left from an earlier start in this process (as under tests) stops first.
        longPoll?.stop()
        longPoll = VoipLongPoll().also { it.start() }
    }

    /**
     * Always calls VoipWrapper and notifies the UI, even for the same value.
     */
    fun setSpeakerEnabled(enabled: Boolean) {
        speakerEnabled = enabled
        VoipWrapper.setSpeakerEnabled(enabled, currentPeerId, sessionGuid)
        notifyUiChanged()
    }

    /**
     * The camera flag alone is not enough, since video hides once the call is finished or
     * recording.
     */
    fun isLocalVideoShown(): Boolean {
        return localCamOn && !isFinishedOrRecording()
    }

    fun updateVideoState(enabled: Boolean) {
        notifyUiChanged()
    }

    fun isPermissionNoticeShown(): Boolean = showPermissionNotice

    /**
     * False when no flag was stored for the peer.
     */
    fun isCurrentPeerFlagged(): Boolean {
        return peerFlags[currentPeerId] == true
    }

    fun getCallDurationText(): String {
        return if (currentState == State.InCall) {
            MiscHelper.formatDuration(callDuration)
        } else {
            ""
        }
    }

    /**
     * Reset to false whenever the camera is toggled or switched, so the UI can wait until video
     * runs again.
     */
    fun setLocalVideoStarted(started: Boolean) {
        if (localVideoStarted != started) {
            localVideoStarted = started
            notifyUiChanged()
        }
    }

    fun isRemoteVideoShown(): Boolean {
        return remoteCamOn && currentState == State.InCall
    }

    fun getCallSource(): String = callSource

    /**
     * wasAudioOnly is read before the change. Turning the camera on in an audio call sends a video
     * request, and turning it off while our request is outstanding cancels the request. Turning it
     * off also clears the effect unless keepEffect is set, and posts LocalCamOffEvent.
     */
    fun setLocalCamOn(on: Boolean) {
        val wasAudioOnly = isAudioOnlyMode()
        if (localCamOn != on) {
            localCamOn = on
            VoipWrapper.onVideoStateChanged(true, localCamOn)
            cameraToggledAt = System.currentTimeMillis()
            setLocalVideoStarted(false)
            VoipWrapper.setCameraEnabled(localCamOn)
            maybeStartAudio()
            if (localCamOn && isVideoSupported() && wasAudioOnly) {
                requestVideo()
            }
            if (isAudioOnlyMode() && videoRequested) {
                cancelVideoRequest()
            }
            if (!localCamOn) {
                if (!keepEffect) {
                    sendEffectToPeer(null, null)
                }
                RxBus.instance().post(LocalCamOffEvent())
            }
            notifyUiChanged()
        }
    }

    fun isRemoteMicOn(): Boolean = remoteMicOn

    /**
     * Excludes AboutToCallPeer and the ended states, so the toggles below do nothing there.
     */
    fun isCallInProgress(): Boolean {
        return currentState == State.InCall || currentState == State.Connecting ||
                currentState == State.CallingPeer || currentState == State.ReceivingCallFromPeer
    }

    fun isSessionSupported(): Boolean {
        return VoipWrapper.isSessionSupported(sessionGuid)
    }

    fun isVideoCall(): Boolean = videoCall

    /**
     * Sets peerRinging, which switches the outgoing status from calling to ringing.
     */
    fun onRinging() {
        VoipStatManager.onRinging()
        VoipProdStatHelper.logRinging()
        peerRinging = true
        notifyUiChanged()
    }

    fun getFromId(): Int = fromId

    fun stopCallSession() {
        if (!isCallOver() && currentPeerId != 0 && StringExt.hasText(sessionGuid)) {
            VoipWrapper.stopSession(currentPeerId, sessionGuid)
        }
    }

    /**
     * Example: with fromId -42, this shows "-42" until the group name arrives.
     */
    fun getFromDisplayName(): String {
        if (displayName == "") {
            return fromId.toString()
        }
        return displayName
    }

    fun turnOffLocalCam() {
        setLocalCamOn(false)
    }

    fun getCurrentPeer(): UserProfile? = currentPeer

    /**
     * Ignored during a video call or when the session does not support video. The 30 s timeout is
     * armed through setVideoRequested.
     */
    fun requestVideo() {
        if (isVideoSupported() && !videoCall) {
            setVideoRequested(true)
            RxBus.instance().post(VideoRequestedEvent())
        }
    }

    fun getCurrentPeerId(): Int = currentPeerId

    /**
     * Only acts with more than one camera, then sends the current orientation to the peer again.
     */
    fun switchCamera() {
        if (VoipWrapper.getCameraCount() > 1) {
            setLocalVideoStarted(false)
            VoipWrapper.switchCamera()
            sendOrientation(VoipOrientationListener.getOrientation())
        }
    }

    fun toggleSpeaker() {
        if (isCallInProgress()) {
            setSpeakerEnabled(!speakerEnabled)
        }
    }

    /**
     * Before Marshmallow there is no runtime overlay permission, so this returns true.
     */
    fun canDrawOverlays(): Boolean {
        return if (OsUtil.isAtLeastMarshmallow()) {
            Settings.canDrawOverlays(contextProvider())
        } else {
            true
        }
    }

    /**
     * Only asks VoipWrapper. loudspeakerOn changes later through setLoudspeakerOn.
     */
    fun toggleLoudspeaker() {
        if (isCallInProgress()) {
            VoipWrapper.setSpeakerphoneOn(!loudspeakerOn)
        }
    }

    fun hasPermissions(): Boolean {
        return PermissionHelper.hasPermissions(contextProvider(), PermissionHelper.voipPermissions())
    }

    /**
     * Bases the toggle on whether video is shown rather than on the raw flag, and logs the camera
     * state that results.
     */
    fun toggleLocalCam() {
        if (isCallInProgress()) {
            setLocalCamOn(!isLocalVideoShown())
            if (isLocalVideoShown()) {
                VoipProdStatHelper.logCameraOn()
            } else {
                VoipProdStatHelper.logCameraOff(false)
            }
        }
    }

    fun isSasShown(): Boolean {
        return StringExt.hasText(sasLabel) && currentState == State.InCall
    }

    /** Loads the peer's big photo and, for calls made on behalf of a group, the group name. */
    fun loadPeerExtras() {
        // The ids are captured now, so late responses are stored for the peer and caller they were
        // requested for.
        val peerId = currentPeerId
        // Requests the photo when none is cached for the current peer or when no flag is known for
        // this id. Example: a new outgoing peer has no flag, so the photo is loaded.
        if (getCurrentBigPhotoInfo() == null || !peerFlags.containsKey(peerId)) {
            VoipGetBigProfilePhoto(peerId).toUiObservable()
                .subscribe({ info: BigPhotoInfo ->
                    bigPhotoInfos[peerId.toString()] = info
                    notifyUiChanged()
                }, { })
        }
        val callerId = fromId
        if (callerId < 0) {
            // A negative fromId such as -42 looks up group 42. The name is applied only if fromId
            // is still -42 when the reply arrives, and an error leaves everything unchanged.
            GroupsGetById(-callerId).toUiObservable()
                .subscribe({ group: Group ->
                    if (getFromId() == -group.id) {
                        displayName = group.name
                        notifyUiChanged()
                    }
                }, { })
        }
    }

    fun isVideoRequestRinging(): Boolean = videoRequestRinging

    fun getEffectId(): String = effectId

    /**
     * True only for a call that ended straight from the incoming-call state.
     */
    fun isFinishedAfterIncoming(): Boolean {
        return currentState == State.FinishedTransient && previousState == State.ReceivingCallFromPeer
    }

    fun getCameraToggledAt(): Long = cameraToggledAt

    fun getStateChangedAt(): Long = stateChangedAt

    fun isMaskUsed(): Boolean = maskUsed

    /**
     * Returns text only while InCall with a peer request ringing, and "" otherwise.
     */
    fun getIncomingVideoRequestText(): String {
        if (currentState == State.InCall && videoRequestRinging) {
            return contextProvider().getString(R.string.voip_video_request, getPeerFirstName())
        }
        return ""
    }

    /**
     * Looks up the cache by the current peer's uid, and returns null when there is no peer or no
     * cached photo.
     */
    fun getCurrentBigPhotoInfo(): BigPhotoInfo? {
        var info: BigPhotoInfo? = null
        if (currentPeer != null) {
            info = bigPhotoInfos[currentPeer!!.uid.toString()]
        }
        return info
    }
}
