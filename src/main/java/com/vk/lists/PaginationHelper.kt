package com.vk.lists

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Loads a list page by page through its listener: reload starts again from the first page,
 * loadNext asks for the page at nextOffset while there are more and none is loading.
 */
class PaginationHelper(private val listener: Listener<*>, val pageSize: Int) {
    var nextOffset = 0
    var hasMore = true
    var isLoading = false
        private set
    private var loading: Disposable? = null

    interface Listener<T> {
        fun loadPage(helper: PaginationHelper, offset: Int, count: Int): Observable<T>

        /** Called on the main thread with a loaded page; isReload for the first page of a reload. */
        fun onPageLoaded(helper: PaginationHelper, result: T, isReload: Boolean)

        fun onPageError(helper: PaginationHelper, error: Throwable)
    }

    /** Loads again from the first page, or from offset. */
    fun reload(offset: Int = 0) {
        loading?.dispose()
        nextOffset = offset
        hasMore = true
        load(listener, true)
    }

    fun loadNext() {
        if (!isLoading && hasMore) load(listener, false)
    }

    fun dispose() {
        loading?.dispose()
        isLoading = false
    }

    private fun <T> load(listener: Listener<T>, isReload: Boolean) {
        isLoading = true
        loading = listener.loadPage(this, nextOffset, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isLoading = false
                listener.onPageLoaded(this, it, isReload)
            }, {
                isLoading = false
                listener.onPageError(this, it)
            })
    }
}
