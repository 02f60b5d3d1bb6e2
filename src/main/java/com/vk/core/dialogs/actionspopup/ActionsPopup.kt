/*
 * Builds a PopupMenu from titled actions in the order they were added, anchored at the start or
 * end of the view.
 */
package com.vk.core.dialogs.actionspopup

import android.view.View
import android.widget.PopupMenu

/** A popup list of actions under an anchor view; picking one runs it. */
class ActionsPopup {

    class Builder(private val anchor: View, private val alignRight: Boolean) {
        private val actions = ArrayList<Pair<Int, () -> Unit>>()

        fun addAction(title: Int, action: () -> Unit): Builder {
            actions.add(title to action)
            return this
        }

        fun show(): PopupMenu {
            val popup = PopupMenu(anchor.context, anchor, if (alignRight) android.view.Gravity.END else android.view.Gravity.START)
            // Each item's id and order is its index in actions, which the click listener uses to
            // find the action; returning true marks the click handled.
            actions.forEachIndexed { i, (title, _) -> popup.menu.add(0, i, i, title) }
            popup.setOnMenuItemClickListener {
                actions[it.itemId].second()
                true
            }
            popup.show()
            return popup
        }
    }
}
