package com.vk.pushes.dto

import com.vk.pushes.notifications.im.BusinessNotifyNotification
import java.io.Serializable

/**
 * What a community's business notification was last shown from: the newest notify's container,
 * the community's image and the notifies.
 */
data class BusinessNotifyNotificationInfo(
    val container: BusinessNotifyNotification.BusinessNotifyNotificationContainer?,
    val imageUrl: String?,
    val notifies: List<BusinessNotify>?
) : Serializable

/** One notify from a community: its message id, text and picture. */
data class BusinessNotify(val id: Int?, val text: String?, val bigImageUrl: String?) : Serializable
