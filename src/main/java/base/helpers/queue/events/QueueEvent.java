package base.helpers.queue.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a subscriber listens to on the server's event queues: the queue's id, and how one event
 * of that queue is read.
 */
public interface QueueEvent<T> {

    String getQueueId();

    T parse(JSONObject event) throws JSONException;
}
