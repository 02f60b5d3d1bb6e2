package shared.lib.notifications.listeners

/** Takes the app's notifications that carry a T. */
interface NotificationListener<T>
