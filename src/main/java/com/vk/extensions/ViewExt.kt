package com.vk.extensions

import android.view.View

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.setWidth(width: Int) {
    layoutParams = layoutParams.apply { this.width = width }
}

fun View.setHeight(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.onClick(f: (View) -> Unit) {
    setOnClickListener { f(it) }
}

/** The nearest parent (or this view) with [id], or null. */
fun View.findParentById(id: Int): View? {
    var view: View? = this
    while (view != null) {
        if (view.id == id) return view
        view = view.parent as? View
    }
    return null
}

/** Where the view is on the screen. */
fun View.getGlobalRect(): android.graphics.Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return android.graphics.Rect(location[0], location[1], location[0] + width, location[1] + height)
}

/** The list that this view is in, or null. */
fun View.getParentRecyclerView(): androidx.recyclerview.widget.RecyclerView? {
    var parent = parent
    while (parent != null && parent !is androidx.recyclerview.widget.RecyclerView) parent = parent.parent
    return parent as? androidx.recyclerview.widget.RecyclerView
}

fun View.setClickListener(listener: View.OnClickListener?) {
    setOnClickListener(listener)
}

fun View.find(id: Int): View = findViewById(id)

/** Runs [f] once the view is attached to a window: at once if it is. */
fun View.doOnAttach(f: (View) -> Unit) {
    if (isAttachedToWindow) {
        f(this)
        return
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            f(v)
        }

        override fun onViewDetachedFromWindow(v: View) {}
    })
}

/** Colours the text with what the theme's attribute gives. */
fun android.widget.TextView.setTextColorAttr(attr: Int) {
    setTextColor(com.vk.core.ui.themes.VKThemeHelper.resolveColor(attr))
}

/** Runs [f] with the view once it has a size: at once if it has one. */
fun View.runOnMeasured(f: (View) -> Unit) {
    if (measuredWidth > 0) {
        f(this)
        return
    }
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
            v.removeOnLayoutChangeListener(this)
            f(v)
        }
    })
}
