/*
 * A row that shows a search result link as text; tapping the row opens the link of whichever item
 * is bound at click time, through LinkProcessor.
 */
package com.vk.search.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.common.links.LinkProcessor
import com.vk.dto.discover.items.SearchLinkItem
import com.vk.extensions.findView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class SearchLinkHolder(group : ViewGroup) : RecyclerHolder<SearchLinkItem>(R.layout.search_link_layout, group) {
    private val linkText = this.itemView.findView(R.id.link_text) as TextView
    init {
        this.itemView.setOnClickListener {
            LinkProcessor.open(context, item.link)
        }
    }

    override fun onBind(item: SearchLinkItem) {
        linkText.text = item.link
    }

}
