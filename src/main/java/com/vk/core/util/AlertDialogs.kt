/*
 * Collects titles and actions in two parallel lists. It then builds a light AppCompat alert dialog
 * whose item at index i runs action i.
 */
package com.vk.core.util

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A list of options in a dialog, each running its action when picked. */
object AlertDialogs {

    class OptionsBuilder(private val context: Context) {
        private val titles = ArrayList<CharSequence>()
        private val actions = ArrayList<() -> Unit>()

        fun addItem(title: Int, action: () -> Unit) = addItem(context.getString(title), action)

        /**
         * Title and action are added together, keeping both lists the same length, so a tapped
         * index always has its action.
         */
        fun addItem(title: CharSequence, action: () -> Unit) = apply {
            titles.add(title)
            actions.add(action)
        }

        fun build(): AlertDialog.Builder = AlertDialog.Builder(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setItems(titles.toTypedArray()) { _, which -> actions[which]() }
    }

    @JvmStatic
    fun optionsBuilder(context: Context) = OptionsBuilder(context)
}
