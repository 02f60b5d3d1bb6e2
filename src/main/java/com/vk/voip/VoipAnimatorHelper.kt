package com.vk.voip

import android.view.View

/**
 * Short animations of the call screen's controls.
 */
object VoipAnimatorHelper {
    private const val DURATION_MS = 200L

    /** Fades the view in or out; it is gone once faded out. */
    fun animateVisibility(view: View, visible: Boolean) {
        view.animate().cancel()
        if (visible) {
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(DURATION_MS).start()
        } else {
            view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction { view.visibility = View.GONE }.start()
        }
    }

    fun animateTranslation(view: View, x: Float, y: Int) {
        view.animate().translationX(x).translationY(y.toFloat()).setDuration(DURATION_MS).start()
    }
}
