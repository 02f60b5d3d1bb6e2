package com.vk.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.vk.core.util.toActivity
import com.vk.extensions.VKRxExt
import com.dalsaza.lite.R
import com.dalsaza.lite.VKActivity

/** Представление для генерации QR-кода на оплату. */
class VkPayQRView(context: Context) : LinearLayout(context) {

    /**
     * Each bitmap stays null until its asynchronous generation completes.
     */
    private var qrBitmap: Bitmap? = null
    private var bigAmountQrBitmap: Bitmap? = null

    /** Отображение для QR-кодов */
    private val qrImage: ImageView
    private val bigAmountSwitch: SwitchCompat

    init {
        LayoutInflater.from(context).inflate(R.layout.vk_pay_qr_view, this)
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL

        qrImage = findViewById(R.id.iv_qr)
        bigAmountSwitch = findViewById(R.id.switch_big_amount)
        // The listener is registered after both views are found, so a check change always has
        // qrImage available.
        bigAmountSwitch.setOnCheckedChangeListener(BigAmountCheckedListener(this))
    }

    /**
     * Заполняет поля qrBitmap и bigAmountQrBitmap QR-кодами для малой и большой суммы.
     *
     * @param transactionId идентификатор транзакции, к которой относится этот qr-код
     * @param token токен, из которого считается хеш
     * @param accountLogin идентификатор аккаунта, который попадает в qr-код
     */
    fun prepareQrCodes(transactionId: Long, token: String, accountLogin: String) {
        val dataString = QrPayloadBuilder.buildPayload(token, accountLogin, transactionId, false)
        val bigAmountDataString = QrPayloadBuilder.buildPayload(token, accountLogin, transactionId, true)

        // The two codes load independently and may finish in either order. Each callback redraws
        // using the switch's current state, so whichever arrives matches what is selected.
        loadQrCode(dataString, false) {
            qrBitmap = it
            showQrBitmap(bigAmountSwitch.isChecked)
        }

        loadQrCode(bigAmountDataString, true) {
            bigAmountQrBitmap = it
            showQrBitmap(bigAmountSwitch.isChecked)
        }
    }

    private fun loadQrCode(dataString: String, isBigAmount: Boolean, callback: (Bitmap) -> Unit) {
        val ic = if (isBigAmount) R.drawable.ic_pay_service_desc_large else R.drawable.ic_pay_service_desc_small
        val subscription = QRUtils.QRDialogBuilder(context)
            .apply {
                setText(dataString)
                setIcon(ic)
            }
            .build()
            .subscribe(BitmapConsumer(callback))
        (context?.toActivity() as? VKActivity)?.let {
            VKRxExt.bindTo(subscription, it)
        }
    }

    /**
     * Отображает QR-код для большой суммы, если showBigAmountQrCode, иначе обычный QR-код.
     */
    internal fun showQrBitmap(showBigAmountQrCode: Boolean) {
        // Shows no image while the selected bitmap has not loaded yet.
        val bmp = if (showBigAmountQrCode) bigAmountQrBitmap else qrBitmap
        qrImage.setImageBitmap(bmp)
    }
}
