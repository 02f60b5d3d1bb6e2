package com.vk.wall.post

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.polls.Poll
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.polls.ui.views.SimplePollView

/** The post screen's first row: the post, and under it the post's poll when it has one. */
class PostHeaderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
    private val text = TextView(parent.context)
    private val pollView = SimplePollView(parent.context)

    init {
        (itemView as LinearLayout).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            addView(text)
            addView(pollView)
        }
    }

    /** A poll already shown stays as it is (with its checked answers) when the row is bound again. */
    fun bind(header: String, poll: Poll?) {
        text.text = header
        if (poll == null) pollView.hide() else pollView.show()
        if (poll != null && pollView.currentPoll !== poll) pollView.showPoll(poll)
    }
}
