/*
 * Builds a Notify from an InfoLoader.Info. It looks up the conversation's profile and the sender's
 * profile, then chooses the title and avatar addresses according to whether the conversation is a
 * chat. It then loads three images one after another, blocking the caller, so it must not run on
 * the main thread.
 */
package com.dalsaza.lite.im.notifications

import android.content.Context
import com.dalsaza.lite.R
import com.vk.core.extensions.blockingGetOrNull
import com.vk.im.engine.models.Member
import com.vk.im.ui.formatters.DisplayNameFormatter
import com.vk.imageloader.VKImageLoader

/**
 * Turns a message that could not be sent into a notification: the conversation's name as title,
 * "Not sent: <text>" as text, the conversation's and sender's images (loaded, blocking).
 */
internal object NotifyFormatter {

    private val nameFormatter = DisplayNameFormatter()

    fun format(context: Context, info: InfoLoader.Info): Notify {
        val dialog = info.dialog
        // Looks up the profile of the conversation's own id, which for a one-to-one conversation
        // is the other person.
        val peer = info.profiles.getProfile(Member(dialog.id))
        val sender = info.profiles.getProfile(Member(info.msg.fromId))
        // A chat with no title gets an empty string; a one-to-one conversation shows the person's
        // display name.
        val title = if (dialog.isChat) dialog.title ?: "" else nameFormatter.format(peer)
        // In a chat the avatar is the sender's, so dialogIcon and senderIcon below load the same
        // address.
        val dialogAvatarUrl = if (dialog.isChat) sender?.avatar else peer?.avatar
        val chatAvatarUrl = if (dialog.isChat) dialog.photo else null
        return Notify(
            title,
            context.getString(R.string.msg_send_failed_text, info.msg.text),
            if (dialog.isChat) dialog.title else null,
            dialog.id,
            info.msgId,
            dialog.isChat,
            dialogAvatarUrl,
            chatAvatarUrl,
            VKImageLoader.getNotificationImage(dialogAvatarUrl).blockingGetOrNull(),
            VKImageLoader.getNotificationImage(sender?.avatar).blockingGetOrNull(),
            VKImageLoader.getNotificationImage(chatAvatarUrl).blockingGetOrNull()
        )
    }
}
