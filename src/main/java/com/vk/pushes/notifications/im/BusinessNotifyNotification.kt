/*
 * Builds a community's business-notify notification on top of SimpleNotification. The base
 * supplies the title and text; extend adds one inbox line per notify, the community image and a
 * delete intent. All communities share one group and summary id, and each posts under a tag made
 * from its conversation id.
 */
package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.pushes.NotificationChannelsServer
import com.vk.pushes.NotificationDeleteReceiver
import com.vk.pushes.dto.BusinessNotify
import com.vk.pushes.notifications.base.SimpleNotification

/**
 * The notification of a community's business notifies: the newest one's text, all of them as
 * lines, the community's image. Swiping it away drops its notifies.
 */
class BusinessNotifyNotification(
    context: Context,
    private val container: BusinessNotifyNotificationContainer,
    private val userImage: Bitmap?,
    private val notifies: List<BusinessNotify>
) : SimpleNotification(context, container) {

    override val channelId: String
        get() = NotificationChannelsServer.BUSINESS_NOTIFY

    /**
     * One tag per community, and SimpleNotification always posts with the same id, so reposting
     * for a conversation replaces its notification instead of adding another.
     */
    override val notificationTag: String
        get() = getTag(container.conversationId)

    override val groupKey: String?
        get() = GROUP

    override val summaryId: Int
        get() = SUMMARY_ID

    override fun extend(builder: NotificationCompat.Builder) {
        val style = NotificationCompat.InboxStyle()
        // Lines follow the list order, which PushHandler builds with the newest notify last.
        notifies.forEach { style.addLine(it.text) }
        // The delete intent carries the conversation id, so swiping the notification away lets
        // NotificationDeleteReceiver dismiss that community's notifies.
        builder.setSubText(container.subtext)
            .setLargeIcon(userImage)
            .setOnlyAlertOnce(container.isUpdated())
            .setStyle(style)
            .setDeleteIntent(NotificationDeleteReceiver.intent(context, NotificationDeleteReceiver.BUSINESS_NOTIFY, container.conversationId))
    }

    /** A business notify's data; the same as a message's, without voice pushes. */
    class BusinessNotifyNotificationContainer(
        title: String?,
        text: String?,
        subtext: String?,
        tag: String?,
        isSilent: Boolean,
        bigImageUrl: String?,
        undialogId: Int,
        id: Int,
        isMention: Boolean,
        hasEncryptedMessages: Boolean
    ) : MessageNotification.MessageNotificationContainer(
        title, text, subtext, tag, isSilent, bigImageUrl, undialogId, id, isMention, hasEncryptedMessages, false
    )

    companion object {
        const val GROUP = "business_notify_group"
        /**
         * Differs from MessageNotification's summary id 3, so the two groups' untagged summaries
         * do not replace each other.
         */
        const val SUMMARY_ID = 4

        /**
         * The same text as BusinessNotifyNotificationCache's key, business_notify_ plus the id,
         * but used here as a notification tag.
         */
        @JvmStatic
        fun getTag(undialogId: Int) = "business_notify_$undialogId"
    }
}
