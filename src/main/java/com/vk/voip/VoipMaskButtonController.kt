/*
 * Drives the masks button on the call screen and the masks picker (MasksWrap) placed in
 * masks_wrap_container. updateUi derives a ButtonState from call progress, controlsAreHidden and
 * masksShown. Only when that state changes does it animate visibility, translation and icon,
 * update the badge and possibly show the masks tip. setMasksShown opens or closes the picker and
 * hides the call controls while it is open. It then calls updateControls and updateUi. Selected
 * masks are sent to the peer through VoipViewModel, and the view model's effect id is selected
 * once per session guid.
 */
package com.vk.voip

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.cameraui.widgets.masks.BaseMasksWrap
import com.vk.cameraui.widgets.masks.MasksWrap
import com.vk.core.util.Screen
import com.vk.core.util.toActivity
import com.vk.dto.masks.Mask
import com.vk.extensions.onClick
import com.vk.hints.HintsManager
import com.vk.masks.MasksController
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.auth.VKAccountManager

class VoipMaskButtonController(private val voipCallView: VoipCallView) {
    private val masksBtnContainer: View

    private val newMasksBadge: View
    private val masksButton: ImageView

    private val masksWrap: MasksWrap
    private val masksWrapContainer: FrameLayout

    /**
     * When false, updateUi hides the button container and returns before any other work.
     */
    private var enabled = true
    /**
     * Remembers controlsAreHidden at the moment the picker opened, so closing it restores the
     * earlier state.
     */
    private var controlsHiddenBeforeMasks = false
    private var masksShown = false
    private var newMasksAvailable = false
    private var maskSelected = false
    /**
     * Set when the tip is shown, and reset only when a SHOW_SMILE_DEFAULT transition finds no
     * hint.
     */
    private var tipShown = false


    /**
     * Sizes in dp used as the button translation for SHOW_CLOSE and SHOW_SMILE_FULLSCREEN.
     */
    private val largeSizeDp = 102f
    private val smallSizeDp = 30f
    /**
     * Starts at NONE, which computeButtonState never returns, so the first updateUi always applies
     * a state.
     */
    private var state =
        ButtonState.NONE

    /** Mask button may be in several states */
    enum class ButtonState {
        NONE, // View was not initialized yet
        NOT_SHOWN,
        SHOW_SMILE_DEFAULT,
        SHOW_SMILE_FULLSCREEN,
        SHOW_CLOSE
    }

    init {
        masksWrapContainer = voipCallView.findViewById(R.id.masks_wrap_container)
        masksWrap = MasksWrap(masksWrapContainer.context)
        masksWrap.setMasksView(masksWrapContainer.findViewById(R.id.masks_wrap_masks_view))
        masksWrapContainer.addView(masksWrap)
        // Forwards every selection to the peer; a null mask sends a null mask id.
        masksWrap.setCamera1View(object : BaseMasksWrap.Camera1View {
            override fun onMaskSelected(mask: Mask?, effect: String?) {
                // send info to peer
                VoipViewModel.sendEffectToPeer(mask?.maskId, effect)
                maskSelected = effect != null
            }
        })
        // The badge becomes visible if any mask in the updated list is flagged new.
        masksWrap.setOnMasksUpdatedCallback {
            newMasksAvailable = it.any { item ->
                item.mask.isNew
            }
            updateBadgeVisibility()
        }
        // The picker view starts 164 dp lower with its headers hidden.
        masksWrap.getMasksView().translationY = Screen.dp(164).toFloat()
        masksWrap.getMasksView().headersContainer.visibility = View.GONE

        masksWrap.setCatalogType(MasksController.MasksCatalogType.VOIP)

        masksBtnContainer = voipCallView.findViewById(R.id.fl_mask_container)
        newMasksBadge = masksBtnContainer.findViewById(R.id.view_new_masks_badge)
        masksButton = masksBtnContainer.findViewById(R.id.btn_masks)

        // Toggles the picker only when the permission callback reports true; if no callback is
        // set, the click does nothing.
        masksButton.onClick {
            voipCallView.ensureMasksPermissionsCallback?.invoke {
                if (it) {
                    setMasksShown(!masksShown)
                }
            }
        }
        updateUi()
    }

    val maskedButtonContainer: View
        get() = masksBtnContainer

    fun setMaskRotation(orientation: Float) {
        masksWrap.setMaskRotation(orientation)
    }

    fun isMasksShown(): Boolean {
        return masksShown
    }

    fun isTipShown() = tipShown

    fun getVoipCallView(): VoipCallView {
        return voipCallView
    }

    /** Hides mask library if it was rendered
     *
     * @return true if mask library was hidden by this call, false if it wasn't shown at all
     * */
    fun hideMasksIfShown(): Boolean {
        if (masksShown) {
            setMasksShown(false)
            return true
        }
        return false
    }

    fun isEnabled() = enabled

    fun refreshMasksWrap() {
        masksWrap.refresh()
    }

    fun updateUi() {
        // A released call view is left untouched.
        if (voipCallView.isReleased()) {
            return
        }

        if (!enabled) {
            masksBtnContainer.visibility = View.GONE
            return
        }

        // The picker is hidden whenever no call is in progress.
        masksWrap.visibility =
            if (VoipViewModel.isCallInProgress()) View.VISIBLE else View.GONE
        val sessionGuid = VoipViewModel.getSessionGuid()
        // The initial effect is applied once per session guid. initialMaskSessionGuid lives in the
        // companion, so a new controller in the same session does not reapply it.
        if (sessionGuid.isNotEmpty() && sessionGuid != initialMaskSessionGuid
            && VoipViewModel.getEffectId().isNotEmpty()
        ) {
            VoipUtils.logInfo(
                LOG_TAG,
                "Setting with delay initial mask to maskId = ${VoipViewModel.getEffectId()}"
            )
            initialMaskSessionGuid = VoipViewModel.getSessionGuid()
            masksWrap.selectMask(VoipViewModel.getEffectId())
        }
        // change UI according to state
        val newState = computeButtonState()
        // Everything below runs only on a state change, so repeated updateUi calls do not repeat
        // animations or hint registration.
        if (newState != state) {
            state = newState
            // Update visibility
            VoipAnimatorHelper.animateVisibility(masksBtnContainer, state != ButtonState.NOT_SHOWN)
            voipCallView.setLastTimeChangedControlsRelatedState(System.currentTimeMillis())

            if (state == ButtonState.NOT_SHOWN || state == ButtonState.SHOW_SMILE_DEFAULT) {
                // setMasksShown re-enters updateUi; because state is already assigned, the nested
                // call acts only if closing the picker changes the computed state again.
                setMasksShown(false)
            }

            // Update position
            val buttonDiameter = when (state) {
                ButtonState.NONE, ButtonState.NOT_SHOWN, ButtonState.SHOW_SMILE_DEFAULT -> 0f
                ButtonState.SHOW_SMILE_FULLSCREEN -> smallSizeDp
                ButtonState.SHOW_CLOSE -> largeSizeDp
            }

            // change icon
            masksButton.setImageResource(if (state == ButtonState.SHOW_CLOSE) R.drawable.ic_cancel_24 else R.drawable.ic_smile_outline_28)

            masksButton.contentDescription =
                masksButton.context.getString(if (state == ButtonState.SHOW_CLOSE) R.string.close else R.string.stories_open_camera_masks)
            VoipAnimatorHelper.animateTranslation(
                masksBtnContainer,
                0f,
                Screen.dp(buttonDiameter)
            )
            // The badge is hidden in SHOW_CLOSE even when new masks exist.
            updateBadgeVisibility()

            if (state == ButtonState.SHOW_SMILE_DEFAULT) {
                // The tip is shown only if the current account has the "voip:masks_tip" hint.
                val hint = VKAccountManager.getCurrent().hints
                    ?.getHint("voip:masks_tip")
                if (hint != null) {
                    // Waits for the next pre-draw so the button's on-screen bounds are known; it
                    // removes itself so it fires once and returns true so drawing continues.
                    val drawTipListener = object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            val visibleRect = Rect()
                            val activity = masksButton.context.toActivity()
                            masksButton.viewTreeObserver.removeOnPreDrawListener(this)
                            masksButton.getGlobalVisibleRect(visibleRect)
                            // tipShown is set only if the button's context resolves to an
                            // activity.
                            if (activity != null) {
                                HintsManager.UnreadMessagesHint(
                                    "voip:masks_tip",
                                    visibleRect
                                ).show(activity)
                                tipShown = true
                            }
                            return true
                        }
                    }
                    masksButton.viewTreeObserver?.addOnPreDrawListener(drawTipListener)
                } else {
                    tipShown = false
                }
            }
        }
    }

    private fun setMasksShown(shown: Boolean) {
        // Does nothing when already in the requested state, which ends the recursion with
        // updateUi.
        if (masksShown != shown) {
            masksShown = shown
            ViewUtils.setVisibility(
                masksWrap.getMasksView(),
                if (masksShown) View.VISIBLE else View.GONE
            )
            if (masksShown) {
                // Example: controls already hidden before opening stay hidden after closing, while
                // visible controls are shown again.
                controlsHiddenBeforeMasks = voipCallView.controlsAreHidden
                voipCallView.controlsAreHidden = true
            } else if (!controlsHiddenBeforeMasks) {
                voipCallView.controlsAreHidden = false
            }
            voipCallView.updateControls()
            updateUi()
        }
    }

    private fun computeButtonState(): ButtonState {
        val controlsAreHidden = voipCallView.controlsAreHidden
        // Checks run in order: no call gives NOT_SHOWN; visible controls give SHOW_SMILE_DEFAULT
        // even with the picker open; hidden controls with the picker open give SHOW_CLOSE.
        return when {
            !VoipViewModel.isCallInProgress() -> ButtonState.NOT_SHOWN

            !controlsAreHidden -> ButtonState.SHOW_SMILE_DEFAULT

            masksShown -> ButtonState.SHOW_CLOSE

            else -> ButtonState.SHOW_SMILE_FULLSCREEN
        }
    }

    private fun updateBadgeVisibility() {
        val visibility =
            if (newMasksAvailable && state != ButtonState.SHOW_CLOSE) View.VISIBLE else View.GONE
        ViewUtils.setVisibility(newMasksBadge, visibility)
    }

    companion object {
        private const val LOG_TAG = "VoipCallView"
        /**
         * Kept in the companion so it outlives a single controller; starts empty, and only a
         * non-empty session guid triggers the initial selection.
         */
        private var initialMaskSessionGuid: String? = ""
    }
}
