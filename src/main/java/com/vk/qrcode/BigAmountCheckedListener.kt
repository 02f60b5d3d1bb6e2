package com.vk.qrcode

import android.widget.CompoundButton

/** The small/large-amount switch of [VkPayQRView]: shows the code for the chosen amount. */
internal class BigAmountCheckedListener(private val view: VkPayQRView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        view.showQrBitmap(isChecked)
    }
}
