/*
 * Builds the call screen from a layout, wires each button to a VoipViewModel action, and redraws
 * every field in update. update runs once at the end of init and again, on the main thread, on
 * each UI-update, state-change or permission-notice event from the bus. Tapping the screen flips
 * controlsAreHidden and reapplies it, and update reapplies it too, so the choice survives redraws.
 * Once the model is idle, update finishes the hosting activity instead of drawing. release sets a
 * flag and ends the subscription, and after that update does nothing.
 */
package com.vk.voip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.toActivity
import com.vk.imageloader.view.VKImageView
import core.events.bus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The call screen: the peer, the call's status and the buttons of its state, redrawn on every
 * change of VoipViewModel; a tap on the screen hides or shows the buttons. The activity closes
 * once the call is back to idle.
 */
class VoipCallView(context: Context) : FrameLayout(context) {
    /**
     * Stays null until the host sets it; the function it holds is given a callback and calls it
     * with whether the permission the masks need is granted.
     */
    var ensureMasksPermissionsCallback: (((Boolean) -> Unit) -> Unit)? = null
    /**
     * Read by updateControls, which every update calls, so a tap's choice holds across model
     * redraws until the next tap.
     */
    var controlsAreHidden = false
    private var lastTimeChangedControlsRelatedState = 0L
    private var released = false
    private val photo: VKImageView
    private val name: TextView
    private val status: TextView
    private val sas: TextView
    private val permissionNotice: View
    private val videoRequest: TextView
    private val videoRequestButtons: View
    private val controls: View
    private val answer: View
    private val answerVideo: View
    private val decline: View
    private val video: View
    private val mic: View
    private val speaker: View
    private val hangUp: View
    val maskButtonController: VoipMaskButtonController
    private val updates: Disposable
    /**
     * The photo last passed to load; update compares it with the model's so the image is loaded
     * again only when the peer's photo changes, not on every event.
     */
    private var shownPhoto: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.voip_call_view, this)
        photo = findViewById(R.id.voip_photo)
        name = findViewById(R.id.voip_name)
        status = findViewById(R.id.voip_status)
        sas = findViewById(R.id.voip_sas)
        permissionNotice = findViewById(R.id.voip_permission_notice)
        videoRequest = findViewById(R.id.voip_video_request)
        videoRequestButtons = findViewById(R.id.voip_video_request_buttons)
        controls = findViewById(R.id.voip_controls)
        answer = findViewById(R.id.voip_answer)
        answerVideo = findViewById(R.id.voip_answer_video)
        decline = findViewById(R.id.voip_decline)
        video = findViewById(R.id.voip_video)
        mic = findViewById(R.id.voip_mic)
        speaker = findViewById(R.id.voip_speaker)
        hangUp = findViewById(R.id.voip_hang_up)
        answer.setOnClickListener { VoipViewModel.acceptIncoming() }
        answerVideo.setOnClickListener { VoipViewModel.acceptIncoming(true) }
        decline.setOnClickListener { VoipViewModel.declineOrHang() }
        hangUp.setOnClickListener { VoipViewModel.declineOrHang() }
        video.setOnClickListener { VoipViewModel.toggleLocalCam() }
        mic.setOnClickListener { VoipViewModel.toggleSpeaker() }
        speaker.setOnClickListener { VoipViewModel.toggleLoudspeaker() }
        findViewById<View>(R.id.voip_video_accept).setOnClickListener { VoipViewModel.acceptVideoRequest() }
        findViewById<View>(R.id.voip_video_decline).setOnClickListener { VoipViewModel.declineVideoRequest() }
        // Created after the views are found and before the first update, which calls its updateUi.
        maskButtonController = VoipMaskButtonController(this)
        // The panel lists the masks catalog as the screen opens; the "new masks" badge comes from it.
        maskButtonController.refreshMasksWrap()
        setOnClickListener {
            controlsAreHidden = !controlsAreHidden
            updateControls()
            maskButtonController.updateUi()
        }
        // Only the three event types pass; observeOn moves update onto the main thread because it
        // touches views, whatever thread posted the event.
        updates = RxBus.instance().events()
            .filter { it is VoipViewModel.UiUpdateEvent || it is VoipViewModel.StateChangedEvent || it is VoipViewModel.PermissionNoticeEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { update() }
        // Draws the current state without waiting for the next event.
        update()
    }

    fun isReleased() = released

    fun setLastTimeChangedControlsRelatedState(time: Long) {
        lastTimeChangedControlsRelatedState = time
    }

    fun updateControls() {
        controls.visibility = if (controlsAreHidden) View.GONE else View.VISIBLE
    }

    /**
     * Called from the activity's onDestroy; ends the bus subscription and makes any update already
     * queued return early.
     */
    fun release() {
        released = true
        updates.dispose()
    }

    private fun update() {
        // An event queued on the main thread before release can still arrive, and this flag keeps
        // it from touching views.
        if (released) {
            return
        }
        if (VoipViewModel.isIdle()) {
            // If the context yields no activity, nothing is finished and nothing is drawn.
            context.toActivity()?.finish()
            return
        }
        name.text = VoipViewModel.getPeerFullName()
        status.text = VoipViewModel.getCallStatus()
        // The label shows only while the model says so; otherwise the text is emptied.
        sas.text = if (VoipViewModel.isSasShown()) VoipViewModel.getSasLabel() else ""
        if (shownPhoto != VoipViewModel.getPeerPhoto()) {
            shownPhoto = VoipViewModel.getPeerPhoto()
            photo.load(shownPhoto)
        }
        show(permissionNotice, VoipViewModel.isPermissionNoticeShown())
        videoRequest.text = VoipViewModel.getIncomingVideoRequestText()
        // The accept and decline buttons of a video request follow its text: an empty text hides
        // them.
        show(videoRequestButtons, videoRequest.text.isNotEmpty())
        // While the peer's call rings here, answer, answerVideo and decline show and video, mic
        // and speaker hide. Once the call is in progress and no longer incoming, it is the
        // reverse. hangUp shows in every state except incoming and over.
        val incoming = VoipViewModel.getCurrentState() == VoipViewModel.State.ReceivingCallFromPeer
        val live = VoipViewModel.isCallInProgress() && !incoming
        show(answer, incoming)
        show(answerVideo, incoming)
        show(decline, incoming)
        show(video, live)
        show(mic, live)
        show(speaker, live)
        show(hangUp, !incoming && !VoipViewModel.isCallOver())
        // Selected states mirror the model's toggles, so each button's look matches camera,
        // microphone and loudspeaker.
        video.isSelected = VoipViewModel.isLocalVideoShown()
        mic.isSelected = VoipViewModel.isSpeakerEnabled()
        speaker.isSelected = VoipViewModel.isLoudspeakerOn()
        updateControls()
        maskButtonController.updateUi()
    }

    private fun show(view: View, shown: Boolean) {
        view.visibility = if (shown) View.VISIBLE else View.GONE
    }
}
