/*
 * Takes all its rows from the segmenter: positions below segmenter.itemCount are segmenter items,
 * and one extra last position is the footer while segmenter.footer is non-null. The view type of a
 * row is chosen from its position, and headers and the footer share a plain padded TextView
 * holder. search and updateItems are the two ways to change the rows, and each notifies the list
 * itself.
 */
package com.vk.search.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.util.SearchSegmenter
import com.dalsaza.lite.ui.util.Segmenter
import com.vk.core.util.Screen
import com.vk.dto.common.Indexable
import com.vk.dto.discover.items.SearchLinkItem
import com.vk.dto.discover.items.SearchProfileItem
import com.vk.dto.user.UserProfile
import com.vk.search.holder.SearchHolder
import com.vk.search.holder.SearchLinkHolder

/**
 * The rows of a search: the segmenter's local matches, its header and server results (profiles
 * and links), then the footer while more may come (loading, or the error).
 */
class BaseSearchAdapter(private val segmenter: SearchSegmenter<Indexable>, private val callback: ((UserProfile) -> Unit)? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Shows the local matches for the query at once; the server's follow. */
    fun search(query: String) {
        // The second argument is true only when the query has a non-whitespace character. The
        // whole row set may change, hence notifyDataSetChanged.
        segmenter.search(query, query.isNotBlank())
        notifyDataSetChanged()
    }

    /** Changes the items that match and redraws their rows. */
    fun updateItems(predicate: (Any?) -> Boolean, update: (Any?) -> Unit) {
        // Covers segmenter positions only, never the footer, but headers are passed to the
        // predicate too, so it must check the item's type. If only rows 2 and 5 match, only those
        // two are redrawn.
        for (i in 0 until segmenter.itemCount) {
            val item = segmenter.getItem<Any?>(i)
            if (predicate(item)) {
                update(item)
                notifyItemChanged(i)
            }
        }
    }

    /**
     * With 12 segmenter rows and a footer this gives 13.
     */
    override fun getItemCount() = segmenter.itemCount + if (segmenter.footer != null) 1 else 0

    /**
     * The footer test comes first because positions from itemCount on are not segmenter items.
     * With itemCount 12, position 12 is FOOTER.
     */
    override fun getItemViewType(position: Int) = when {
        position >= segmenter.itemCount -> FOOTER
        segmenter.isSectionHeader(position) -> HEADER
        segmenter.getItem<Any>(position) is SearchLinkItem -> LINK
        else -> PROFILE
    }

    /**
     * HEADER and FOOTER both fall to the last branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        PROFILE -> SearchHolder(this, parent, callback)
        LINK -> SearchLinkHolder(parent)
        else -> object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(Screen.dp(12), Screen.dp(8), Screen.dp(12), Screen.dp(8)) }) {}
    }

    /**
     * For the TextView holder, a header shows its segmenter item as text. The footer shows the
     * error message only in the Error state with a non-null message, and the loading string
     * otherwise.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SearchHolder -> holder.setSearchItem(segmenter.getItem(position))
            is SearchLinkHolder -> holder.bindItem(segmenter.getItem(position))
            else -> (holder.itemView as TextView).text = if (position < segmenter.itemCount) segmenter.getItem<CharSequence>(position)
                else segmenter.footer?.takeIf { it.state == Segmenter.Footer.State.Error }?.errorMessage
                    ?: holder.itemView.context.getString(R.string.search_loading)
        }
    }

    companion object {
        private const val PROFILE = 0
        private const val LINK = 1
        private const val HEADER = 2
        private const val FOOTER = 3
    }
}
