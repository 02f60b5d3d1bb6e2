/*
 * Checks that profile tracker calls end up, in order and with the expected fields, as JSON events
 * in the stats_events array of the ApiStubServer's store. Each test starts a fresh server before
 * it runs and stops it afterwards. The events helper polls the store until enough events have
 * arrived. It then returns the array as one event per line, so each test's final assertEquals
 * compares a readable multi-line string.
 */
package com.vk.profile.e;

import static org.junit.Assert.assertEquals;

import com.dalsaza.lite.TestHost;
import com.vk.dto.profile.HeaderCatchUpLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {
    private ApiStubServer server;

    @Before
    public void start() {
        server = TestHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The events that reached the stats server, once there are {@code count} of them. */
    private String events(int count) {
        // The wait and the read both hold server.lock(), so the store is not read while something
        // else changes it under that lock.
        TestHost.waitFor(() -> {
            synchronized (server.lock()) {
                // The has() check comes first so getAsJsonArray is not called before the first
                // event creates the key; more events than count also pass.
                return server.store().has("stats_events") && server.store().getAsJsonArray("stats_events").size() >= count;
            }
        });
        synchronized (server.lock()) {
            // Splits the array text between objects, e.g. [{a},{b}] becomes "[{a},\n{b}]", to
            // match the line breaks in the expected strings.
            return server.store().get("stats_events").toString().replace("},{", "},\n{");
        }
    }

    @Test
    public void communityEventsReachTheStatsServer() throws Exception {
        // Only the join from these three calls appears in the expected list, which starts with
        // groups_action_button, so the info click and the friends counter leave no event in the
        // store.
        ProfileTracker.trackGroupInfoClick(20);
        ProfileTracker.trackCounters(-20, "friends");
        // The join is given -20 but arrives as group_id 20, while both counters calls keep -20.
        ProfileTracker.trackActionButton("join", -20, "menu");
        // Waiting for each event before the next call keeps the store's order the same as the call
        // order.
        events(1);
        ProfileTracker.trackCounters(-20, "photos");
        events(2);
        // The true flag arrives as has_vk_taxi 1.
        ProfileTracker.trackShowInfo(20, true);
        events(3);
        ProfileTracker.trackOpenGroup(20, "");
        assertEquals("[{\"e\":\"groups_action_button\",\"action\":\"join\",\"group_id\":20,\"source\":\"menu\"},\n"
                + "{\"e\":\"community_screen\",\"group_id\":-20,\"element\":\"counters\",\"section\":\"photos\"},\n"
                + "{\"e\":\"groups_addresses\",\"action\":\"show_info\",\"group_id\":20,\"has_vk_taxi\":1},\n"
                + "{\"e\":\"open_group\",\"group_ids\":[20]}]", events(4));
    }

    @Test
    public void photoCatchUpAndLiveCoverEventsReachTheStatsServer() {
        ProfileTracker.INSTANCE.openPhotoAlbum(-20, "group");
        events(1);
        CatchUpButtonTracker.trackHide(new HeaderCatchUpLink("tc1"));
        events(2);
        // A reveal with false is recorded as hide_live_cover.
        LiveCoversTracker.trackReveal(false, "video", 20);
        events(3);
        LiveCoversTracker.trackStop("video", 20, 5, 30);
        assertEquals("[{\"e\":\"open_screen\",\"name\":\"photo_album_community\",\"owner_id\":-20,\"source\":\"group\"},\n"
                + "{\"e\":\"catch_up_link_action\",\"action\":\"hide\",\"track_code\":\"tc1\"},\n"
                + "{\"e\":\"hide_live_cover\",\"type\":\"video\",\"group_id\":20},\n"
                + "{\"e\":\"stop_live_cover\",\"type\":\"video\",\"progress\":5,\"duration\":30,\"group_id\":20}]", events(4));
    }
}
