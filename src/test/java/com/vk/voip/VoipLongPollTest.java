/*
 * Tests of the app's VoipLongPoll against the "voip_longpoll" section of the stub server's store.
 * Events the server publishes must reach VoipWrapper.longPollEvents once each and in order.
 * Polling must go on after a new key, a gap in ts and an outage of the server. deliver waits for a
 * parked poll, publishes an event and waits until the engine has it. refused reads the server's
 * count of refused polls.
 */
package com.vk.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsaza.lite.TestHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiStubServer;
import stubs.VoipMethods;

@RunWith(RobolectricTestRunner.class)
public class VoipLongPollTest {
    private VoipLongPoll poll;
    private ApiStubServer server;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        poll = VoipViewModel.INSTANCE.getLongPoll(); // the app's own, started with the call engine
        // Clears the events so that received lists only this test's events.
        VoipWrapper.longPollEvents.clear();
    }

    @After
    public void tearDown() {
        // The poll belongs to the app and outlives the test, so it is stopped here.
        poll.stop();
        server.stop();
    }

    private List<String> received() {
        List<String> types = new ArrayList<>();
        // The poll's thread appends to this list, so it is read under the list's own lock.
        synchronized (VoipWrapper.longPollEvents) {
            for (JSONObject e : VoipWrapper.longPollEvents) types.add(e.optString("type"));
        }
        return types;
    }

    /** Once the app polls again, the server gets an event of this type and the engine receives it. */
    private void deliver(String type) {
        TestHost.waitFor(() -> VoipMethods.parked(server));
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        VoipMethods.publish(server, event);
        TestHost.waitFor(() -> received().contains(type));
    }

    private int refused() {
        synchronized (server.lock()) {
            // A store without "refused" counts as 0 refused polls.
            return longPoll().has("refused") ? longPoll().get("refused").getAsInt() : 0;
        }
    }

    private JsonObject longPoll() {
        return server.store().getAsJsonObject("voip_longpoll");
    }

    @Test
    public void serversEventsReachTheEngineOnce() {
        poll.start();
        // A second start must not add a second poller, or each event would arrive twice.
        poll.start();
        deliver("call");
        deliver("hang_up");
        assertEquals("[call, hang_up]", received().toString());
    }

    @Test
    public void pollRecoversFromFailures() {
        poll.start();
        deliver("first");

        // An expired key: the app asks for a new server.
        synchronized (server.lock()) {
            longPoll().addProperty("key", "lp-key-2");
            // notifyAll wakes the parked request, so it answers under the new key.
            server.lock().notifyAll();
        }
        deliver("after new key");

        // Updates lost on the server: the app moves its ts on.
        synchronized (server.lock()) {
            // Moves ts on by two and stores an update record at the new ts, leaving a gap the app
            // must step over.
            long ts = longPoll().get("ts").getAsLong() + 2;
            JsonObject lost = new JsonObject();
            lost.addProperty("ts", ts);
            JsonArray update = new JsonArray();
            update.add(115);
            update.add(new JsonObject());
            lost.add("update", update);
            longPoll().getAsJsonArray("updates").add(lost);
            longPoll().addProperty("ts", ts);
            server.lock().notifyAll();
        }
        deliver("after gap");

        // The long-poll server down: the app polls it again 2 s later, not at once.
        synchronized (server.lock()) {
            longPoll().addProperty("down", true);
            server.lock().notifyAll();
        }
        TestHost.waitFor(() -> refused() == 1);
        // Taken once the first poll is refused; the next event may arrive only after the retry
        // delay.
        long downAt = System.currentTimeMillis();
        synchronized (server.lock()) {
            longPoll().addProperty("down", false);
        }
        deliver("after outage");
        // 1500 ms allows some slack below the retry delay.
        assertTrue(System.currentTimeMillis() - downAt >= 1500);
        // Exactly one refused poll means the app did not poll again during the outage.
        assertEquals(1, refused());
        assertEquals("[first, after new key, after gap, after outage]", received().toString());
    }
}
