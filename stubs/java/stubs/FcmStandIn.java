// Stand-in for the push service (Firebase Cloud Messaging), which cannot be had here. Like the real
// service it issues the app a push token and hands each push's payload to the app's push handler
// (com.vk.pushes.PushHandler) on a worker thread.
package stubs;

import com.vk.pushes.PushHandler;

import java.util.Map;

public final class FcmStandIn {

    private FcmStandIn() {
    }

    /** Issues a new push token to the app. */
    public static void issueToken(String token) {
        PushHandler.INSTANCE.onNewToken(token);
    }

    /** Delivers a push; the returned thread ends when the handler is done with it. */
    public static Thread send(Map<String, String> payload) {
        Thread thread = new Thread(() -> PushHandler.INSTANCE.onMessageReceived(payload), "fcm");
        thread.start();
        return thread;
    }
}
