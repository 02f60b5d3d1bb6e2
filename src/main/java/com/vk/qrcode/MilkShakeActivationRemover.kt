/*
 * Function object that takes a view out of the given WindowManager at once.
 */
package com.vk.qrcode

import android.view.WindowManager
import com.vk.core.ui.milkshake_activation.MilkShakeActivationView

internal class MilkShakeActivationRemover(
    private val windowManager: WindowManager
) : (MilkShakeActivationView) -> Unit {

    override fun invoke(milkShakeView: MilkShakeActivationView) {
        // The attachment check turns a second call, or a call for a never-added view, into a no-op
        // instead of a removeViewImmediate failure.
        if (milkShakeView.isAttachedToWindow) {
            windowManager.removeViewImmediate(milkShakeView)
        }
    }
}
