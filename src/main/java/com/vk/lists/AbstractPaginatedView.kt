package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

/**
 * A paged list's view: the list itself, or in its place a progress or an empty view (made on first
 * use by [createEmptyView]). [UiStateCallbacks] hear when the content shows or hides.
 */
abstract class AbstractPaginatedView(context: Context) : FrameLayout(context) {

    interface UiStateCallbacks {
        fun onContentShown()

        fun onContentHidden()
    }

    val recyclerView = RecyclerView(context)
    private val progress = ProgressBar(context)
    private var emptyView: View? = null
    private var callbacks: UiStateCallbacks? = null
    private var current: View? = null

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        recyclerView.visibility = View.GONE
        progress.visibility = View.GONE
    }

    abstract fun createEmptyView(context: Context?, attrs: AttributeSet?): View

    fun setUiStateCallbacks(callbacks: UiStateCallbacks) {
        this.callbacks = callbacks
    }

    fun showProgress() = switchTo(progress)

    fun showContent() = switchTo(recyclerView)

    fun showEmpty() {
        val view = emptyView ?: createEmptyView(context, null).also {
            emptyView = it
            addView(it)
        }
        switchTo(view)
    }

    private fun switchTo(view: View) {
        val was = current
        if (was === view) return
        current = view
        was?.visibility = View.GONE
        onShow(view)
        if (view === recyclerView) callbacks?.onContentShown() else if (was === recyclerView) callbacks?.onContentHidden()
    }

    /** Makes the view visible; subclasses may animate it in. */
    protected open fun onShow(view: View) {
        view.visibility = View.VISIBLE
    }
}
