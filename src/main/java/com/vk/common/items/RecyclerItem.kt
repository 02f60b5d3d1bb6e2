package com.vk.common.items

/**
 * An item of a list, shown with the layout it names.
 */
abstract class RecyclerItem {
    abstract fun getLayoutId(): Int
}
