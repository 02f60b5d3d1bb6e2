/*
 * Robolectric tests drive push handling end to end. FcmStandIn issues a token, the app registers a
 * device in the ApiStubServer store and creates its notification channels, and payloads sent
 * through FcmStandIn then become notifications. Those notifications are read back from
 * NotificationManager by tag. device reads the registration record, payload and push build
 * key/value payloads, and shownText reduces a notification to "title / text / lines" so one string
 * comparison checks all three. Most tests call registerForPushes first, because notifications for
 * messages wait for the "messages" channel. The tests cover re-registration, the channel gate, the
 * message cache, edits, deletes and reads, business notifies, do-not-disturb, refused sends and
 * message requests.
 */
package com.vk.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.google.gson.JsonObject;
import com.vk.core.util.AppContextHolder;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.commands.messages.MsgSendCmd;
import com.vk.pushes.j.DndHelper;
import com.vk.ui.photoviewer.ChatScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.ApiStubServer;
import stubs.FcmStandIn;

/**
 * From the app's start: push registration and channels, then pushes from the push service's
 * stand-in turned into notifications, read from the notification manager.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    /**
     * Replaced inside theChatMenuMutesThisChatOrAllChats by the chat screen's server, so stop
     * always stops the server in use.
     */
    private ApiStubServer server;
    private Context context;

    @Before
    public void start() {
        server = TestHost.startServer();
        context = AppContextHolder.context;
    }

    @After
    public void stop() {
        server.stop();
    }

    private NotificationManager nm() {
        return context.getSystemService(NotificationManager.class);
    }

    /**
     * Returns a deep copy of the first entry in "push_devices", taken under the server's lock, so
     * callers read a snapshot while the server keeps writing; null while no device is registered.
     */
    private JsonObject device() {
        synchronized (server.lock()) {
            JsonObject devices = server.store().getAsJsonObject("push_devices");
            return devices.size() == 0 ? null : devices.entrySet().iterator().next().getValue().getAsJsonObject().deepCopy();
        }
    }

    /** The push service issues a token; the app registers and makes its channels. */
    private void registerForPushes() {
        FcmStandIn.issueToken("token-1");
        // Both conditions are needed: the device record comes from the server, while the channel
        // comes from the app's own startup work.
        TestHost.waitFor(() -> device() != null && nm().getNotificationChannel("messages") != null);
    }

    /**
     * Pairs consecutive arguments, so payload("type", "msg", "msg_id", "1") gives {type=msg,
     * msg_id=1}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> payload(String... keysAndValues) {
        Map<String, String> payload = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            payload.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return payload;
    }

    private void push(String... keysAndValues) throws InterruptedException {
        // join blocks until the delivery is handled, which is why the tests can assert on
        // notifications straight after push returns.
        FcmStandIn.send(payload(keysAndValues)).join();
    }

    private void message(int dialogId, int msgId, String title, String text) throws InterruptedException {
        push("type", "msg", "dialog_id", "" + dialogId, "msg_id", "" + msgId, "title", title, "text", text);
    }

    private Notification shown(String tag) {
        for (StatusBarNotification n : nm().getActiveNotifications()) {
            if (tag.equals(n.getTag())) {
                return n.getNotification();
            }
        }
        return null;
    }

    /**
     * Matches only untagged notifications, which is how the tests tell a summary from the
     * per-dialog ones tagged like "msg_2".
     */
    private boolean summaryShown(int id) {
        for (StatusBarNotification n : nm().getActiveNotifications()) {
            if (n.getTag() == null && n.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /** Title, text and lines of the notification under the tag, or "none". */
    private String shownText(String tag) {
        Notification n = shown(tag);
        if (n == null) {
            return "none";
        }
        // Lines exist only on inbox-style notifications; without them the result is just "title /
        // text".
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                + (lines == null ? "" : " / " + String.join("|", lines));
    }

    @Test
    public void registersOnFirstRunOnForceAndUnregistersOnSignOut() throws Exception {
        registerForPushes();
        JsonObject device = device();
        // The record holds the token plus the app version and companion apps sent at registration.
        assertEquals("token-1", device.get("token").getAsString());
        assertEquals("4838", device.get("app_version").getAsString());
        assertEquals("vk_client", device.get("companion_apps").getAsString());
        assertNotNull(nm().getNotificationChannel("default"));
        assertNotNull(nm().getNotificationChannel("music_playback"));

        // The start's own retry loop may register once more when the token arrives: let it settle.
        Thread.sleep(1500);
        // Baseline count after startup has settled; resubscribe(false) must not raise it, while
        // resubscribe(true) must raise it by exactly one.
        int registered = device().get("registrations").getAsInt();
        PushSubscriber.INSTANCE.resubscribe(false);
        Thread.sleep(1500);
        assertEquals(registered, device().get("registrations").getAsInt());
        PushSubscriber.INSTANCE.resubscribe(true);
        TestHost.waitFor(() -> device().get("registrations").getAsInt() == registered + 1);
        // A new token updates the same record rather than adding another device, because device()
        // still reads the first entry.
        FcmStandIn.issueToken("token-2");
        TestHost.waitFor(() -> device().get("token").getAsString().equals("token-2"));

        message(2, 1, "Boris Ivanov", "Hi");
        // uid 0 counts as signed out: the next resubscribe removes the device and clears the
        // notification just shown.
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putInt("uid", 0).commit();
        PushSubscriber.INSTANCE.resubscribe(false);
        TestHost.waitFor(() -> device() == null);
        assertEquals(0, nm().getActiveNotifications().length);
    }

    @Test
    public void aFailedFirstRegistrationIsRetriedWhenTheSavedRecordIsUnchanged() throws Exception {
        int uid = server.store().getAsJsonObject("me").get("id").getAsInt();
        // The saved record matches exactly what would be registered, so only the firstRegistration
        // flag can cause a new registration.
        context.getSharedPreferences("push_subscriber", Context.MODE_PRIVATE).edit().putInt("uid", uid)
                .putString("token", "token-1").putInt("app_version", 4838).putString("companion_apps", "vk_client").commit();
        java.lang.reflect.Field firstRun = PushSubscriber.class.getDeclaredField("firstRegistration");
        firstRun.setAccessible(true);
        firstRun.set(null, true); // as at a fresh start
        int port = server.port();
        // Stopping the server makes the first registration attempts fail; restarting on the same
        // port lets the app's retries reach it.
        server.stop();
        FcmStandIn.issueToken("token-1");
        Thread.sleep(2500); // the first tries find no server
        server = TestHost.startServer(port);
        TestHost.waitFor(() -> device() != null);
    }

    @Test
    public void channelGateHoldsNotificationsUntilTheChannelsAreMade() throws Exception {
        // Resetting the channels closes the gate that holds notifications until the channels
        // exist.
        NotificationChannelsController.INSTANCE.resetChannels("token-0", "hash", () -> kotlin.Unit.INSTANCE);
        boolean[] dropped = {false};
        // The callback is disposed before the gate opens, so it must never run; dropped checks
        // this later.
        NotificationChannelsController.INSTANCE.whenChannelReady("messages", () -> {
            dropped[0] = true;
            return kotlin.Unit.INSTANCE;
        }).dispose();

        message(2, 1, "Boris Ivanov", "Hi");
        // While the gate is closed, the message is held rather than shown.
        assertEquals("none", shownText("msg_2"));

        registerForPushes();
        TestHost.waitFor(() -> shown("msg_2") != null);
        assertTrue(!dropped[0]);
        boolean[] ran = {false};
        // Once the channels exist, whenChannelReady runs the callback at once and returns null
        // instead of a disposable.
        assertNull(NotificationChannelsController.INSTANCE.whenChannelReady("messages", () -> {
            ran[0] = true;
            return kotlin.Unit.INSTANCE;
        }));
        assertTrue(ran[0]);
    }

    @Test
    public void conversationMessagesAreCachedAndSwipingMarksThemRead() throws Exception {
        registerForPushes();
        message(2, 10, "Boris Ivanov", "Hi");
        message(2, 11, "Boris Ivanov", "How are you?");
        // Resending msg_id 10 replaces that cached message in place, so it keeps its first
        // position while the text shows the newest push.
        message(2, 10, "Boris Ivanov", "Hi there");
        assertEquals("Boris Ivanov / Hi there / Hi there|How are you?", shownText("msg_2"));
        // A dialog id this large carries a subtext and chat_image; its lines are prefixed with the
        // sender, and the image becomes the large icon.
        push("type", "msg", "dialog_id", "2000000001", "msg_id", "5", "title", "Vera", "text", "Hello all",
                "subtext", "Book club", "chat_image", "android.resource://com.dalsaza.lite/drawable/ic_app_placeholder");
        assertEquals("Vera / Hello all / Vera: Hello all", shownText("msg_2000000001"));
        assertNotNull(shown("msg_2000000001").getLargeIcon());
        // big_image is loaded into EXTRA_PICTURE.
        push("type", "msg", "dialog_id", "3", "msg_id", "6", "title", "Clara", "text", "Look",
                "big_image", "android.resource://com.dalsaza.lite/drawable/ic_app_placeholder");
        assertNotNull(shown("msg_3").extras.get(Notification.EXTRA_PICTURE));

        // The delete intent stands for a swipe; it marks every cached message of dialog 2 as read,
        // so the next message shows alone.
        shown("msg_2").deleteIntent.send();
        TestHost.waitFor(() -> com.vk.pushes.i.MessageNotificationCache.INSTANCE.getPushMessages(2).stream().allMatch(m -> m.isRead()));
        message(2, 12, "Boris Ivanov", "Still there?");
        assertEquals("Boris Ivanov / Still there? / Still there?", shownText("msg_2"));
    }

    @Test
    public void aPictureTheServerAnswers404ForLeavesTheMessageLines() throws Exception {
        registerForPushes();
        push("type", "msg", "dialog_id", "3", "msg_id", "6", "title", "Clara", "text", "Look",
                "big_image", "http://" + server.host() + "/missing.jpg");
        // A 404 for the picture leaves EXTRA_PICTURE unset but still shows the text and lines.
        assertEquals("Clara / Look / Look", shownText("msg_3"));
        assertNull(shown("msg_3").extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void editsRemovalsAndReadsChangeTheShownNotification() throws Exception {
        registerForPushes();
        message(2, 20, "Boris Ivanov", "One");
        message(2, 21, "Boris Ivanov", "Two");
        message(2, 22, "Boris Ivanov", "Three");
        push("type", "msg_edit", "dialog_id", "2", "msg_id", "21", "title", "Boris Ivanov", "text", "Two, edited");
        // The edit keeps message 21 in second place, and the text still shows the latest message,
        // "Three".
        assertEquals("Boris Ivanov / Three / One|Two, edited|Three", shownText("msg_2"));
        push("type", "msg_delete", "dialog_id", "2", "msg_id", "22");
        // Deleting 22 drops its line and makes the newest remaining message the text, while the
        // untagged notification with id 3 stays.
        assertEquals("Boris Ivanov / Two, edited / One|Two, edited", shownText("msg_2"));
        assertTrue(summaryShown(3));

        // Reading up to message 20 hides message 20 and any earlier ones; reading 21 leaves
        // nothing unread, so the notification goes, and the summary goes with it.
        push("type", "msg_read", "dialog_id", "2", "msg_id", "20");
        assertEquals("Boris Ivanov / Two, edited / Two, edited", shownText("msg_2"));
        push("type", "msg_read", "dialog_id", "2", "msg_id", "21");
        TestHost.waitFor(() -> !summaryShown(3));
        assertEquals("none", shownText("msg_2"));
    }

    @Test
    public void businessNotifiesAreTrimmedAndDismissedWithoutTouchingMessages() throws Exception {
        registerForPushes();
        message(2, 1, "Boris Ivanov", "Hi");
        message(4, 1, "Dmitry Orlov", "Hello");
        // Sends messages 5, 7 and 9, which all appear as lines.
        for (int id = 5; id <= 9; id += 2) {
            push("type", "business_notify", "dialog_id", "-100", "msg_id", "" + id, "title", "Book shop", "text", "Order " + id);
        }
        assertEquals("Book shop / Order 9 / Order 5|Order 7|Order 9", shownText("business_notify_-100"));

        // A read up to msg_id 8 hides 5 and 7, leaving only 9.
        push("type", "business_notify_read", "dialog_id", "-100", "msg_id", "8");
        assertEquals("Book shop / Order 9 / Order 9", shownText("business_notify_-100"));

        // Dismissing removes only the business notification; the summary stays because dialogs 2
        // and 4 are still shown.
        shown("business_notify_-100").deleteIntent.send();
        TestHost.waitFor(() -> shown("business_notify_-100") == null);
        assertTrue(summaryShown(3));
        // After a dismissal only the new notify is listed; the dismissed ones do not come back.
        push("type", "business_notify", "dialog_id", "-100", "msg_id", "10", "title", "Book shop", "text", "Order 10");
        assertEquals("Book shop / Order 10 / Order 10", shownText("business_notify_-100"));
    }

    @Test
    public void doNotDisturbSilencesAllOrOneChatAndSuggestsTheNextPeriod() throws Exception {
        registerForPushes();
        DndHelper dnd = DndHelper.INSTANCE;
        // Global do-not-disturb for the first snooze duration reaches the server as silence_time,
        // expected above 3590 seconds.
        dnd.setDndUntil(context, dnd.getSnoozeDurations().get(0));
        TestHost.waitFor(() -> device().has("silence_time"));
        assertTrue(device().get("silence_time").getAsInt() > 3590);
        message(2, 1, "Boris Ivanov", "Hi");
        assertEquals("none", shownText("msg_2"));

        dnd.clearDnd(context);
        long now = System.currentTimeMillis() / 1000;
        // "dnd2" holds an end time in epoch seconds for dialog 2 only, so dialog 4 still notifies.
        context.getSharedPreferences("notify", 0).edit().putInt("dnd2", (int) now + 3600).commit();
        message(2, 2, "Boris Ivanov", "Hi again");
        message(4, 1, "Dmitry Orlov", "Hello");
        assertEquals("none", shownText("msg_2"));
        assertEquals("Dmitry Orlov / Hello / Hello", shownText("msg_4"));

        assertEquals("For 1 hour", dnd.getDndOption(context, 2).getLabel());
        // With a 3600-second chat period recorded as ending a minute ago, the suggested option
        // moves to 86400 seconds; a period of Integer.MAX_VALUE gives "Forever".
        context.getSharedPreferences("notify", 0).edit()
                .putInt("chat_enabled_time2", (int) now - 60).putInt("chat_dnd_period2", 3600).commit();
        assertEquals(86400, dnd.getDndOption(context, 2).getPeriodSeconds());
        context.getSharedPreferences("notify", 0).edit().putInt("chat_dnd_period2", Integer.MAX_VALUE).commit();
        assertEquals("Forever", dnd.getDndOption(context, 2).getLabel());
    }

    /** From the launcher's "Messages": the chat's menu mutes this chat for the suggested period, or all chats. */
    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    public void theChatMenuMutesThisChatOrAllChats() throws Exception {
        // ChatScreen starts its own server, so the field is switched to it before registering.
        server.stop();
        ChatScreen chat = new ChatScreen().open();
        server = chat.server;
        registerForPushes();
        ShadowActivity screen = shadowOf(chat.activity);
        ChatScreen.settle(() -> screen.getOptionsMenu() != null);
        assertEquals("Mute this chat for 1 hour", screen.getOptionsMenu().findItem(R.id.chat_mute).getTitle().toString());
        // Muting through the menu silences dialog 2 only; dialog 4 still shows.
        screen.clickMenuItem(R.id.chat_mute);
        message(2, 1, "Boris Ivanov", "Hi");
        message(4, 1, "Dmitry Orlov", "Hello");
        assertEquals("none", shownText("msg_2"));
        assertEquals("Dmitry Orlov / Hello / Hello", shownText("msg_4"));
        ChatScreen.settle(() -> screen.getOptionsMenu().findItem(R.id.chat_unmute).isVisible());
        screen.clickMenuItem(R.id.chat_unmute);
        // After an unmute, the menu suggests the next, longer period.
        ChatScreen.settle(() -> screen.getOptionsMenu().findItem(R.id.chat_mute).getTitle().toString().equals("Mute this chat for 24 hours"));

        screen.clickMenuItem(R.id.chat_dnd);
        // Item 1 of the do-not-disturb dialog sets a global silence that reaches the server as
        // more than 8 hours minus a 10-second margin.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestHost.waitFor(() -> device().has("silence_time") && device().get("silence_time").getAsInt() > 8 * 3600 - 10);
        message(2, 2, "Boris Ivanov", "Hi again");
        assertEquals("none", shownText("msg_2"));
        ChatScreen.settle(() -> screen.getOptionsMenu().findItem(R.id.chat_dnd_off).isVisible());
        screen.clickMenuItem(R.id.chat_dnd_off);
        // Turning it off sends silence_time 0, and messages show again.
        TestHost.waitFor(() -> device().get("silence_time").getAsInt() == 0);
        message(2, 3, "Boris Ivanov", "Back");
        assertEquals("Boris Ivanov / Back / Back", shownText("msg_2"));
    }

    @Test
    public void aMessageTheServerRefusesIsNotifiedAsNotSent() throws Exception {
        registerForPushes();
        ImEngine engine = ImEngine.instance();
        // The send to dialog 2 succeeds with vk id 1 and posts nothing, while the send to dialog 3
        // is refused and blockingGet throws.
        assertEquals(1, engine.submitSingle("test", new MsgSendCmd(2, "Fine")).blockingGet().getVkId());
        assertThrows(RuntimeException.class, () -> engine.submitSingle("test", new MsgSendCmd(3, "Hello")).blockingGet());
        TestHost.waitFor(() -> shown("msg_3") != null);
        // The refused text is posted under the dialog's tag with a "Not sent: " prefix.
        assertEquals("Vera Smirnova / Not sent: Hello / Not sent: Hello", shownText("msg_3"));
        assertEquals("none", shownText("msg_2"));
    }

    @Test
    public void messageRequestsArePostedPendingThenAccepted() throws Exception {
        registerForPushes();
        push("type", "msg_request_pending", "from_id", "4");
        // Requests are tagged by from_id; the acceptance reuses that tag, so it replaces the
        // pending notification.
        TestHost.waitFor(() -> shown("msg_request_4") != null);
        assertEquals("New message request / Dmitry Orlov wants to send you messages", shownText("msg_request_4"));

        push("type", "msg_request_accepted", "from_id", "4", "dialog_id", "4");
        TestHost.waitFor(() -> shownText("msg_request_4").startsWith("Message request accepted"));
        assertEquals("Message request accepted / You can now write to Dmitry Orlov", shownText("msg_request_4"));
    }
}
