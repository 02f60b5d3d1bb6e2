package com.dalsaza.lite.ui.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter that loads its items page by page: the first page when it is put on a list, the
 * next when the last row comes on screen while the server has more. The subclass asks for a page
 * in [loadPage] and hands the answer to [preloader].
 */
abstract class LoadingAdapter<T, VH : RecyclerView.ViewHolder>(items: MutableList<out T>?, private val pageSize: Int) :
    RecyclerView.Adapter<VH>() {

    @Suppress("UNCHECKED_CAST")
    val displayItems: MutableList<T> = (items as MutableList<T>?) ?: ArrayList()
    var loading = false
    val preloader = Preloader()

    /** Runs when the first page comes back empty. */
    var onEmpty: Runnable? = null

    abstract fun addItems(list: List<T>)

    abstract fun loadPage(offset: Int, count: Int)

    abstract fun getItemImageUrl(position: Int, index: Int): String?

    abstract fun getItemType(pos: Int): Int

    override fun getItemCount() = displayItems.size

    override fun getItemViewType(position: Int) = getItemType(position)

    fun showEmpty() {
        onEmpty?.run()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (preloader.data.isEmpty() && !loading) loadPage(0, pageSize)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        if (holder.bindingAdapterPosition == itemCount - 1 && preloader.moreAvailable && !loading) {
            loadPage(preloader.data.size, pageSize)
        }
    }

    /** What was loaded: shown at once, with whether the server has more. */
    inner class Preloader {
        val data = ArrayList<T>()
        var moreAvailable = false
            private set

        fun onDataLoaded(list: List<T>, more: Boolean) {
            data.addAll(list)
            moreAvailable = more
            addItems(list)
            notifyDataSetChanged()
        }

        fun getData(): List<T> = data

        /** Loaded but not yet shown; every page is shown as it comes. */
        fun getPreloadedData(): List<T> = emptyList()
    }
}
