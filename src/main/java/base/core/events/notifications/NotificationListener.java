package base.core.events.notifications;

/**
 * Gets the events of a {@link NotificationCenter} it was added to for their type.
 */
public interface NotificationListener<T> {
    void onNotification(int eventType, int eventId, T data);
}
