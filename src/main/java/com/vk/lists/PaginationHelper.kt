package com.vk.lists

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Drives a paged list: asks its data provider for a page and has it bind the page on the main
 * thread, keeping the cursor of the next page.
 */
class PaginationHelper(private val provider: PagedDataProvider<*>) {
    private var nextFrom: String? = null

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

    fun getNextFrom(): String? = nextFrom

    fun setNextFrom(nextFrom: String?) {
        this.nextFrom = nextFrom
    }

    /** Loads the list again from its first page. */
    fun reload() {
        nextFrom = null
        load(provider, true)
    }

    private fun <T> load(provider: PagedDataProvider<T>, isRefresh: Boolean) {
        provider.bindPage(provider.requestPage(this, isRefresh).observeOn(AndroidSchedulers.mainThread()), isRefresh, this)
    }
}
