package com.vk.pushes.i

import com.vk.common.cache.SerializerCache
import com.vk.pushes.dto.BusinessNotifyNotificationInfo
import io.reactivex.Observable

/**
 * Each community's shown business notifies, kept in SerializerCache under "business_notify_" plus
 * the community's conversation id.
 */
object BusinessNotifyNotificationCache {

    private fun key(undialogId: Int) = "business_notify_$undialogId"

    fun loadInfo(undialogId: Int): Observable<BusinessNotifyNotificationInfo> = SerializerCache.get(key(undialogId))

    fun saveInfo(undialogId: Int, info: BusinessNotifyNotificationInfo) {
        SerializerCache.put(key(undialogId), info)
    }

    fun clear(undialogId: Int) {
        SerializerCache.put(key(undialogId), null)
    }
}
