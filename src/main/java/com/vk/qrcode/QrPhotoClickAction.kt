/*
 * Runs the photo click listener given to it, then records the opened link and the avatar-open
 * stat, so a tap on a QR sheet's photo both acts and is counted.
 */
package com.vk.qrcode

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View

internal class QrPhotoClickAction(
    private val icon: Drawable?,
    private val photoClickListener: (() -> Unit)?,
    private val parser: QRParser,
    private val photo: String?,
    private val photoResource: Int?,
    private val useBigPhoto: Boolean,
    private val photoIndicator: Drawable?,
    private val title: CharSequence?,
    private val message: CharSequence?,
    private val messageMaxLines: Int,
    private val additionalContent: View?,
    private val positiveButton: Pair<CharSequence, () -> Unit>?,
    private val buttonListener: QRButtonListener,
    private val secondaryPositiveButton: QRViewUtils.SecondaryButton?,
    private val negativeButton: Pair<CharSequence, () -> Unit>?,
    private val secondaryNegativeButton: QRViewUtils.SecondaryButton?,
    private val onShowListener: ((DialogInterface) -> Unit)?,
    private val resetPhotoIndicatorBg: Boolean
) : () -> Unit? {

    override fun invoke(): Unit? {
        // Returns null when there is no photo click listener. Logging and the avatar-open stat
        // fire only after the listener has run.
        return photoClickListener?.let {
            // If the listener throws, neither the log nor the stat is sent.
            it.invoke()
            // Logs parser.text as qr_link_opened.
            QRViewUtils.logLinkOpened(parser)
            // Sent as qr_action with the name open_link_from_avatar.
            QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_LINK_FROM_AVATAR)
        }
    }
}
