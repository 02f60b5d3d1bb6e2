package com.vk.pushes.notifications.im

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.vk.pushes.NotificationChannelsServer
import com.vk.pushes.NotificationDeleteReceiver
import com.vk.pushes.dto.PushMessage
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File
import java.io.Serializable

/**
 * The notification of a conversation's new messages: the newest message's text, the unread ones
 * as lines (or the picture from [file], if it decodes), the sender's avatar. A tap opens the conversation;
 * swiping it away marks its messages read.
 */
open class MessageNotification(
    context: Context,
    protected val container: MessageNotificationContainer,
    private val userImage: Bitmap?,
    private val file: File?,
    protected val messages: List<PushMessage>?
) : SimpleNotification(context, container) {

    override val channelId: String
        get() = NotificationChannelsServer.MESSAGES

    override val notificationTag: String
        get() = getTag(container.conversationId)

    override val groupKey: String?
        get() = GROUP

    override val summaryId: Int
        get() = SUMMARY_ID

    protected open val largeIcon: Bitmap?
        get() = userImage

    protected open fun line(message: PushMessage): CharSequence = message.text

    override fun extend(builder: NotificationCompat.Builder) {
        val unread = messages.orEmpty().filter { !it.isRead }
        builder.setSubText(container.subtext)
            .setLargeIcon(largeIcon)
            .setOnlyAlertOnce(container.isUpdated())
            .setNumber(unread.size)
            .setContentIntent(PendingIntent.getActivity(context, container.conversationId,
                Intent(Intent.ACTION_VIEW, Uri.parse("vk://chat?peer=${container.conversationId}")),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setDeleteIntent(NotificationDeleteReceiver.intent(context, NotificationDeleteReceiver.MESSAGES, container.conversationId))
        if (container.hasAlternativeText()) {
            builder.setContentText(container.alternativeText)
        }
        val picture = file?.let { BitmapFactory.decodeFile(it.path) }
        if (picture != null) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(picture))
        } else if (unread.isNotEmpty()) {
            val style = NotificationCompat.InboxStyle()
            unread.forEach { style.addLine(line(it)) }
            builder.setStyle(style)
        }
    }

    /**
     * One message's notification data: title and text, the conversation's name as subtext, the
     * tag of the message, the picture's address, the conversation and message ids and the push's
     * flags. Made from a push's payload or from cached data.
     */
    open class MessageNotificationContainer(
        override val title: String?,
        override val text: String?,
        val subtext: String?,
        val tag: String?,
        val isSilent: Boolean,
        val bigImageUrl: String?,
        val conversationId: Int,
        val messageId: Int,
        val isMention: Boolean,
        val hasEncryptedMessages: Boolean,
        val isVoicePush: Boolean
    ) : NotificationContent, Serializable {

        /** Shown instead of the text, as for an encrypted or voice message. */
        var alternativeText: String? = null
            private set

        private var updated = false

        constructor(payload: Map<String, String>) : this(
            payload["title"],
            payload["text"],
            payload["subtext"],
            getMessageTag(payload["dialog_id"]!!.toInt(), payload["msg_id"]!!.toInt()),
            payload["silent"] == "1",
            payload["big_image"],
            payload["dialog_id"]!!.toInt(),
            payload["msg_id"]!!.toInt(),
            payload["mention"] == "1",
            payload["encrypted"] == "1",
            payload["voice"] == "1"
        ) {
            alternativeText = payload["alt_text"]
        }

        fun hasAlternativeText() = alternativeText != null

        /** An updated notification replaces the shown one without alerting again. */
        fun setUpdated(updated: Boolean) {
            this.updated = updated
        }

        fun isUpdated() = updated
    }

    companion object {
        const val GROUP = "message_group"
        const val SUMMARY_ID = 3

        @JvmStatic
        fun getTag(dialogId: Int) = "msg_$dialogId"

        @JvmStatic
        fun getMessageTag(dialogId: Int, msgId: Int) = "msg_${dialogId}_$msgId"
    }
}
