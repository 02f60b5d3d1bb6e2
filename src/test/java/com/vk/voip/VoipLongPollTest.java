package com.vk.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalsaza.lite.TestHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiStubServer;
import stubs.VoipMethods;

@RunWith(RobolectricTestRunner.class)
public class VoipLongPollTest {
    private final VoipLongPoll poll = new VoipLongPoll();
    private ApiStubServer server;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        VoipWrapper.longPollEvents.clear();
    }

    @After
    public void tearDown() {
        poll.stop();
        server.stop();
    }

    private List<String> received() {
        List<String> types = new ArrayList<>();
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

    private JsonObject longPoll() {
        return server.store().getAsJsonObject("voip_longpoll");
    }

    @Test
    public void serversEventsReachTheEngineOnce() {
        poll.start();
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
            server.lock().notifyAll();
        }
        deliver("after new key");

        // Updates lost on the server: the app moves its ts on.
        synchronized (server.lock()) {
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

        // The server gone for a while: the app polls it again 2 s later.
        int port = server.port();
        server.stop();
        TestHost.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Long poll loop failed")));
        server = new ApiStubServer(server.store()).start(port);
        deliver("after restart");
        assertEquals("[first, after new key, after gap, after restart]", received().toString());
    }
}
