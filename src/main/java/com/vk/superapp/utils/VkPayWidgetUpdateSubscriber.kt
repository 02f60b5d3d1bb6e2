/*
 * Keeps one queue subscription to VK Pay balance events for the current account, and on each event
 * posts a WidgetUpdateTask to the UI thread with the new balance and the widget list captured at
 * subscribe time. Callers start with startSubscription and stop with unsubscribe. Starting again
 * cancels the earlier subscription first.
 */
package com.vk.superapp.utils

import b.h.u.VkQueueSyncManager
import b.h.u.b.VkPayBalanceQueueEvent

import com.vk.common.items.RecyclerItem
import com.vk.core.util.ThreadUtils
import com.vk.dto.menu.widgets.SuperAppWidget
import com.vk.queue.sync.CancellationSignal
import com.dalsaza.lite.auth.VKAccountManager

class VkPayWidgetUpdateSubscriber {

    private var subscription : CancellationSignal? = null

    fun startSubscription(currentWidgets: List<SuperAppWidget>, callback: WidgetCallback){
        if (subscription != null) unsubscribe()
        subscription = VkQueueSyncManager.instance.subscribe(
            VkPayBalanceQueueEvent(
                VKAccountManager.getCurrent().uid),
                VK_PAY_WIDGET_TAG,
                doOnSubscribe = null,
                doOnEvent = { postWidgetUpdate(currentWidgets, callback, it.balance)},
                doOnError = null)
    }

    fun unsubscribe(){
        // Cancels by the shared tag as well as through the stored signal, then clears the signal
        // so the next start finds no active subscription.
        VkQueueSyncManager.instance.cancelByTag(VK_PAY_WIDGET_TAG)
        subscription?.cancel()
        subscription = null
    }

    private fun postWidgetUpdate(widgets: List<SuperAppWidget>, callback: WidgetCallback, balance: Long) {
        ThreadUtils.runOnUiThread(WidgetUpdateTask(widgets, balance, callback))
    }

    interface WidgetCallback {
        fun onItemReceived(item: RecyclerItem)
    }

    companion object {
        private const val VK_PAY_WIDGET_TAG = "super_vk_pay_widget_tag"
    }
}
