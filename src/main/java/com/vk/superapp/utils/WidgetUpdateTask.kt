package com.vk.superapp.utils

import com.vk.dto.menu.widgets.SuperAppWidget
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay
import com.vk.superapp.items.SuperAppWidgetVkPayItem

/**
 * Hands on the VK Pay widget of [widgets] with the new balance; nothing when there is none.
 */
class WidgetUpdateTask(
    private val widgets: List<SuperAppWidget>,
    private val balance: Long,
    private val callback: VkPayWidgetUpdateSubscriber.WidgetCallback
) : Runnable {

    override fun run() {
        val widget = widgets.filterIsInstance<SuperAppWidgetVkPay>().firstOrNull() ?: return
        callback.onItemReceived(SuperAppWidgetVkPayItem(widget.copy(balance = balance)))
    }
}
