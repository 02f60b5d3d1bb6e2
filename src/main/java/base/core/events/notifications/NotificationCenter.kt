package base.core.events.notifications

/**
 * Events by type number: what is posted reaches the listeners added for its type, on the
 * posting thread.
 */
class NotificationCenter {
    private val listeners = LinkedHashMap<NotificationListener<*>, Int>()

    @Synchronized
    fun <T> addListener(eventType: Int, listener: NotificationListener<T>) {
        listeners[listener] = eventType
    }

    @Synchronized
    fun removeListener(listener: NotificationListener<*>) {
        listeners.remove(listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun post(eventType: Int, data: Any?) {
        val targets = synchronized(this) { listeners.filterValues { it == eventType }.keys.toList() }
        targets.forEach { (it as NotificationListener<Any?>).onNotification(eventType, 0, data) }
    }
}
