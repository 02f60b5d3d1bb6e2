package com.vk.wall

import android.view.View
import android.widget.PopupMenu

/** The menu of a comment's actions: each a title and what it does. */
class CommentActionsMenuBuilder {
    private val actions = ArrayList<Pair<Int, () -> Unit>>()

    fun add(title: Int, action: () -> Unit) = apply { actions.add(title to action) }

    fun show(anchor: View) {
        val menu = PopupMenu(anchor.context, anchor)
        actions.forEachIndexed { i, (title, _) -> menu.menu.add(0, i, i, title) }
        menu.setOnMenuItemClickListener {
            actions[it.itemId].second()
            true
        }
        menu.show()
    }
}
