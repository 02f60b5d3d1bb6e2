/*
 * Sorts the stickers that match a search query by where each sticker sits in the list given to the
 * constructor. The first searchAsync subscription builds a lookup from sticker id to list index on
 * the computation scheduler, and cache() keeps it, so every later search reuses the same lookup.
 * Each search normalizes the query, fetches the matching dictionary entry and orders its sticker
 * lists with a comparator built from that lookup.
 */
package com.vk.stickers

import android.util.SparseIntArray
import com.vk.core.extensions.set
import com.vk.core.util.ThreadUtils
import com.vk.dto.stickers.StickerItem
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class StickerSearcher(private val stickers: List<StickerItem>) {
    private val TAG = StickerSearcher::class.java.simpleName

    /**
     * Runs calculateRecentIds at most once per searcher; cache() replays the finished lookup to
     * every later subscriber.
     */
    private val calculationObservable: Observable<SparseIntArray> by lazy {
        Observable.fromCallable<SparseIntArray> { calculateRecentIds() }.subscribeOn(Schedulers.computation()).cache()
    }

    /**
     * Set by the first search from the cached lookup; the lookup never changes, so one instance
     * serves all queries.
     */
    @Volatile
    private lateinit var recentComparator: Comparator<StickerItem>

    /**
     * Maps each sticker id to its position in the constructor list: ids [7, 3] give 7 to 0 and 3
     * to 1.
     */
    private fun calculateRecentIds(): SparseIntArray {
        ThreadUtils.assertBackgroundThread()
        val result = SparseIntArray(stickers.size)
        for (i in stickers.indices) {
            result.set(stickers[i].id, i)
        }
        return result
    }

    /**
     * Invalid queries return an empty result before the dictionary is read. The comparator is
     * created here because clarifyStickers needs it.
     */
    private fun search(query: String, recentStickers: SparseIntArray): SearchResult {
        ThreadUtils.assertBackgroundThread()
        if (!StickerSearchUtils.isQueryValid(query)) {
            return SearchResult.createEmpty()
        }
        val searchQuery = StickerSearchUtils.normalizeQuery(query)
        val stickersDictionaryItem = Stickers.getDictionaryItem(searchQuery)
        if (!::recentComparator.isInitialized) {
            recentComparator = createRecentComparator(recentStickers)
        }
        val result = SearchResult(
            query,
            clarifyStickers(stickersDictionaryItem.getSpecificStickers()),
            clarifyStickers(stickersDictionaryItem.getOtherStickers())
        )
        return result
    }

    private fun createRecentComparator(recentStickers: SparseIntArray): Comparator<StickerItem> {
        return RecentComparator(recentStickers)
    }

    class SearchResult(query: String, specificStickers: List<StickerItem>, otherStickers: List<StickerItem>) {

        val items = specificStickers

        val size: Int
            get() = items.count()

        fun isEmpty(): Boolean {
            return items.isEmpty()
        }

        companion object {
            fun createEmpty(): SearchResult {
                return SearchResult("", ArrayList(), ArrayList())
            }
        }
    }

    /**
     * Sorts by ascending index in the lookup, so on a newest-first recents list the newest comes
     * first: a sticker at index 2 comes before one at index 5. Ids missing from the lookup rank last.
     */
    private class RecentComparator(private val lookup: SparseIntArray) : Comparator<StickerItem> {

        override fun compare(a: StickerItem, b: StickerItem): Int {
            val indexA = lookup.get(a.id, Int.MAX_VALUE)
            val indexB = lookup.get(b.id, Int.MAX_VALUE)
            return indexA.compareTo(indexB)
        }
    }

    /**
     * Sorts by the lookup, then drops repeats by equality. The sort is stable, so stickers missing
     * from the lookup keep their dictionary order after all ranked ones.
     */
    private fun clarifyStickers(stickers: List<StickerItem>): List<StickerItem> {
        val sortedStickers = stickers.asSequence().sortedWith(recentComparator)
        return sortedStickers.distinct().filter { it != null }.map { it }.toList()
    }

    /**
     * subscribeOn moves the subscription to the computation scheduler, so both the lookup build
     * and the search in map run off the caller's thread, as the background-thread checks require.
     */
    fun searchAsync(query: String): Observable<SearchResult> {
        return calculationObservable.subscribeOn(Schedulers.computation()).map { search(query, it) }
    }
}
