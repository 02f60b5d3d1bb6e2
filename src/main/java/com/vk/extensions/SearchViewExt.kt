package com.vk.extensions

import android.content.Context
import android.view.View
import com.vk.common.links.LinkProcessor
import com.vk.dto.common.actions.ActionOpenUrl

/** The view with this id under this one, given the click action when there is one. */
fun View.findView(id: Int, onClick: ((View) -> Unit)? = null): View? =
    findViewById<View>(id)?.also { view -> onClick?.let { f -> view.setOnClickListener { f(it) } } }

/** Invisible, but still taking its place. */
fun View.conceal() {
    visibility = View.INVISIBLE
}

/** Opens the action's link; [ref] names where it was opened from. */
fun ActionOpenUrl.perform(context: Context, ref: String?) {
    url?.let { LinkProcessor.open(context, it) }
}
