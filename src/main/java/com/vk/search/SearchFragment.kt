/*
 * Builds the search screen in code: a query field above a list whose rows come from one segmenter
 * shared with the adapter. Three things trigger a rebuild through search: each edit of the field,
 * the arrival of the friend list and the arrival of the suggestions. Each rebuild replaces the
 * segmenter's local items and passes the query to the adapter. Scrolling to the end asks the
 * segmenter for more, and both request subscriptions are kept until onDestroyView disposes them.
 */
package com.vk.search

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.util.SearchSegmenter
import com.vk.api.friends.FriendsGet
import com.vk.api.friends.FriendsGetSuggestions
import com.vk.api.search.SearchGetHints
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.TextWatcherAdapter
import com.vk.dto.common.Indexable
import com.vk.dto.discover.items.SearchProfileItem
import com.vk.dto.user.UserProfile
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.search.adapters.BaseSearchAdapter
import io.reactivex.disposables.Disposable

/**
 * The search screen: as the query is typed, the user's friends that match, then (after a pause)
 * the people, communities, apps and links the server finds, page by page as the list scrolls on.
 * With an empty query the friends are followed by the people the user may know.
 */
class SearchFragment : FragmentImpl() {
    /**
     * The lambda builds a SearchGetHints request for a query, offset and count, and PAGE_SIZE (20)
     * is passed beside it.
     */
    private val segmenter = SearchSegmenter<Indexable>({ q, offset, count -> SearchGetHints(q, offset, count) }, PAGE_SIZE)
    /**
     * Held only so onDestroyView can dispose the two requests.
     */
    private var friends: Disposable? = null
    private var suggestions: Disposable? = null
    /**
     * Both start empty, so search works before either request answers, and each result replaces
     * its list whole.
     */
    private var friendList = emptyList<UserProfile>()
    private var suggested = emptyList<UserProfile>()

    class Builder : Navigator(SearchFragment::class.java) {
        fun go(context: android.content.Context) = open(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val adapter = BaseSearchAdapter(segmenter)
        val query = EditText(context).apply { setHint(R.string.menu_search) }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        segmenter.setHeaderTitle(getString(R.string.search_global)).attachRecyclerView(list)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The cast holds because the layout manager is set to a LinearLayoutManager above.
                // itemCount includes the footer row: with 40 rows and a footer it is 41, so seeing
                // position 40 while scrolling down (dy > 0) calls loadMore.
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (dy > 0 && last >= adapter.itemCount - 1) segmenter.loadMore()
            }
        })
        query.addTextChangedListener(object : TextWatcherAdapter() {
            // Clearing the field also runs search, which brings the suggestions back.
            override fun afterTextChanged(s: Editable) = search(adapter, s.toString())
        })
        // Re-reads the field's current text, so a late result is shown for the query on screen,
        // not the one in effect when the request started.
        friends = FriendsGet().toUiObservable().subscribe({ found ->
            friendList = found
            search(adapter, query.text.toString())
        }, { L.e(it) })
        suggestions = FriendsGetSuggestions(10, getString(R.string.profile_recommendations)).toUiObservable().subscribe({ found ->
            found.profiles.forEach { it.trackCode = found.trackData.trackCode }
            suggested = found.profiles
            search(adapter, query.text.toString())
        }, { L.e(it) })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(query)
            // Height 0 with weight 1 lets the list fill the space below the field.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** The local rows carry the query they were found for. */
    private fun search(adapter: BaseSearchAdapter, q: String) {
        // A blank query, even one of spaces only, gives friends then suggestions; any other query
        // gives friends only.
        segmenter.setItems(friendList.map { SearchProfileItem(it, "search_friends", q) } +
            if (q.isBlank()) suggested.map { SearchProfileItem(it, "search_people_rec", q) } else emptyList())
        adapter.search(q)
    }

    override fun onDestroyView() {
        // Disposing stops a late result from running search after the view is gone.
        friends?.dispose()
        suggestions?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
