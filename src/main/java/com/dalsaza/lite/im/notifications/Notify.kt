package com.dalsaza.lite.im.notifications

import android.graphics.Bitmap

/**
 * A formatted notification about one message: its texts, ids, images and their addresses.
 */
internal class Notify(
    val title: String,
    val text: String,
    val dialogTitle: String?,
    val peerId: Int,
    val msgId: Int,
    val isChat: Boolean,
    val dialogAvatarUrl: String?,
    val chatAvatarUrl: String?,
    val dialogIcon: Bitmap?,
    val senderIcon: Bitmap?,
    val chatIcon: Bitmap?
)
