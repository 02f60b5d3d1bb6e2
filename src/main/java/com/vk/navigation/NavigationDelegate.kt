package com.vk.navigation

/** Closes what is shown over the [host]'s screen when it navigates away. */
class NavigationDelegate<T>(val host: T) {
    private val dismissed = LinkedHashSet<Dismissed>()

    fun addDismissed(d: Dismissed) {
        dismissed.add(d)
    }

    fun removeDismissed(d: Dismissed) {
        dismissed.remove(d)
    }
}
