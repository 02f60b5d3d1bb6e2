/*
 * Binds a VK Pay widget row: the widget's title goes into the title view, and its balance is
 * formatted into the vk_pay_balance string.
 */
package com.vk.superapp.holders

import android.view.View
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.common.recycler.BaseItemHolder
import com.vk.superapp.items.SuperAppWidgetVkPayItem

class SuperAppWidgetVkPayHolder(view: View) : BaseItemHolder<SuperAppWidgetVkPayItem>(view) {

    override fun bindData(data: SuperAppWidgetVkPayItem) {
        (findView(R.id.widget_title) as TextView).text = data.widget.title
        (findView(R.id.vk_pay_balance) as TextView).text =
            context.getString(R.string.vk_pay_balance, data.widget.balance)
    }
}
