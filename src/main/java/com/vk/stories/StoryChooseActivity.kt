/*
 * Shows a search field over a list of receivers, loaded page by page from
 * StoryChooseActivityLoader with the current query and offset. Groups and dialog items are kept
 * together in items, and show() rebuilds the ArrayAdapter's strings from items each time, marking
 * picked dialogs. Scrolling to the end asks for the next page, typing resets the offset and starts
 * over, and a tap on a dialog toggles its id in selected. Only one load runs at a time, tracked by
 * loading.
 */
package com.vk.stories

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import com.vk.dto.group.Group
import com.vk.im.engine.ImEngine
import com.vk.stories.dialogs.StoryDialogItem
import com.vk.stories.util.StoryChooseActivityLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * "Send story to": the user's communities and dialogs, a page at a time as the list scrolls, found
 * by name through the search field; a tap picks or unpicks a dialog.
 */
class StoryChooseActivity : Activity() {
    /**
     * Ids of picked dialogs, in the order they were picked. The loader gets a lambda that returns
     * this same set, so each call sees the picks as they are then.
     */
    private val selected = LinkedHashSet<Int>()
    private val loader = StoryChooseActivityLoader(ImEngine.instance()) { selected }
    private val items = ArrayList<Any>()
    private lateinit var adapter: ArrayAdapter<String>
    private var query: String? = null
    /**
     * Counts only the dialogs received, not the groups, and is the offset sent for the next page.
     */
    private var offset = 0
    private var hasMore = true
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val search = EditText(this)
        search.setHint(R.string.story_send_search)
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                query = s.toString()
                reload()
            }
        })
        layout.addView(search)
        val list = ListView(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val item = items[position]
            if (item is StoryDialogItem) {
                // remove returns false when the id was not picked, and then the id is added, so
                // one tap picks a dialog and the next unpicks it.
                if (!selected.remove(item.id)) selected.add(item.id)
                // The row is replaced by a copy whose selected flag matches the set.
                items[position] = item.copy(selected = selected.contains(item.id))
                show()
            }
        }
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
                // Fires on every scroll callback while the last row is visible, and loadMore's
                // guard keeps it to one request at a time. An empty list never triggers it, so the
                // first page comes from onCreate.
                if (total > 0 && first + visible >= total) loadMore()
            }
        })
        layout.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(layout)
        loadMore()
    }

    private fun reload() {
        // The running load is dropped and loading is cleared first; otherwise loadMore's guard
        // would refuse the new query.
        loading?.dispose()
        loading = null
        offset = 0
        hasMore = true
        loadMore()
    }

    /** The next page, unless one is loading or the last came short. */
    fun loadMore() {
        if (loading != null || !hasMore) return
        // Sends the current offset and query, with null as the second argument. A page answered
        // for offset 0 replaces the rows; later pages are appended.
        loading = loader.loadReceiverTargets(offset, null, query, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ target ->
                    if (target.offset == 0) items.clear()
                    items.addAll(target.groups)
                    items.addAll(target.dialogs)
                    offset += target.dialogs.size
                    // A page with fewer than PAGE_SIZE dialogs counts as the last. For example, 20
                    // dialogs allow another load at offset 20, while 7 stop the paging.
                    hasMore = target.dialogs.size >= PAGE_SIZE
                    loading = null
                    show()
                }, {
                    // On error, loading is cleared and hasMore is kept, so the next scroll to the
                    // end tries the same offset again.
                    loading = null
                    ToastUtils.show(R.string.snackbar_error_common)
                })
    }

    private fun show() {
        adapter.clear()
        // Groups show their name; a dialog shows its name, or the story_send_selected string
        // around its name when it is picked.
        adapter.addAll(items.map {
            when (it) {
                is Group -> it.name
                is StoryDialogItem -> if (selected.contains(it.id)) getString(R.string.story_send_selected, it.name) else it.name
                else -> it.toString()
            }
        })
    }

    override fun onDestroy() {
        // Disposing the load keeps a late result from reaching the adapter of the destroyed
        // activity.
        loading?.dispose()
        super.onDestroy()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
