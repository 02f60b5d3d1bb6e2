package com.vk.lists

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Drives a paged list, in one of two ways: through a data provider, which is asked for a page and
 * binds it on the main thread, the helper keeping the cursor of the next page; or through a
 * listener, page by page from an offset (reload starts again from the first page, loadNext asks
 * for the page at nextOffset while there are more and none is loading).
 */
class PaginationHelper private constructor(
    private val provider: PagedDataProvider<*>?,
    private val listener: Listener<*>?,
    val pageSize: Int
) {
    constructor(provider: PagedDataProvider<*>) : this(provider, null, 0)

    constructor(listener: Listener<*>, pageSize: Int) : this(null, listener, pageSize)

    private var nextFrom: String? = null
    var nextOffset = 0
    var hasMore = true
    var isLoading = false
        private set
    private var loading: Disposable? = null

    /** What a paged list tells about its data: whether more pages may follow, and emptiness. */
    interface PaginationDataInfoProvider {
        fun isEndless(): Boolean

        fun hasNoItems(): Boolean
    }

    interface PagedDataProvider<T> {
        fun requestPage(helper: PaginationHelper, isRefresh: Boolean): Observable<T>

        fun createPageObservable(query: String?, helper: PaginationHelper): Observable<T>

        fun bindPage(observable: Observable<T>?, isRefresh: Boolean, helper: PaginationHelper?)
    }

    interface Listener<T> {
        fun loadPage(helper: PaginationHelper, offset: Int, count: Int): Observable<T>

        /** Called on the main thread with a loaded page; isReload for the first page of a reload. */
        fun onPageLoaded(helper: PaginationHelper, result: T, isReload: Boolean)

        fun onPageError(helper: PaginationHelper, error: Throwable)
    }

    fun getNextFrom(): String? = nextFrom

    fun setNextFrom(nextFrom: String?) {
        this.nextFrom = nextFrom
    }

    /** Loads the list again from its first page, or (with a listener) from offset. */
    @JvmOverloads
    fun reload(offset: Int = 0) {
        if (provider != null) {
            nextFrom = null
            load(provider, true)
            return
        }
        loading?.dispose()
        nextOffset = offset
        hasMore = true
        load(listener!!, true)
    }

    fun loadNext() {
        if (listener != null && !isLoading && hasMore) load(listener, false)
    }

    fun dispose() {
        loading?.dispose()
        isLoading = false
    }

    private fun <T> load(provider: PagedDataProvider<T>, isRefresh: Boolean) {
        provider.bindPage(provider.requestPage(this, isRefresh).observeOn(AndroidSchedulers.mainThread()), isRefresh, this)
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

    /** What the list tells about its data, given through [Builder.setDataInfoProvider]. */
    var dataInfoProvider: PaginationDataInfoProvider? = null
        private set

    /** Stops a page in loading and starts again at offset 0 on the next load. */
    fun reset() {
        dispose()
        nextOffset = 0
        hasMore = true
    }

    /** Makes a listener-driven helper: pages of pageSize items from offset 0. */
    class Builder(private val listener: Listener<*>) {
        private var pageSize = 30
        private var dataInfoProvider: PaginationDataInfoProvider? = null

        fun setPageSize(pageSize: Int): Builder = apply { this.pageSize = pageSize }

        fun setDataInfoProvider(provider: PaginationDataInfoProvider): Builder = apply { dataInfoProvider = provider }

        fun build(): PaginationHelper = PaginationHelper(listener, pageSize).also { it.dataInfoProvider = dataInfoProvider }
    }
}
