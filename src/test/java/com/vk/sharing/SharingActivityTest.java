/*
 * Tests the sharing sheet under Robolectric. SharingActivity is opened from MainActivity's "Share"
 * entry, or through its static commentAs and streamAs helpers. In each case the intent
 * MainActivity started is captured and used to build the sheet. Other tests drive TargetsLoader
 * directly, recording its callbacks through a no-op Recorder listener. setUp starts the stub
 * server and MainActivity; tearDown destroys the sheet if one was opened, then MainActivity, then
 * stops the server.
 */
package com.vk.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.TestHost;
import com.vk.sharing.target.Target;
import com.vk.sharing.target.TargetsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SharingActivityTest {
    private ApiStubServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<SharingActivity> sheet;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The sheet is null in tests that use only TargetsLoader.
        if (sheet != null) sheet.destroy();
        main.destroy();
        server.stop();
    }

    private View open() {
        // This is the intent that the share click, commentAs or streamAs started from
        // MainActivity.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        sheet = Robolectric.buildActivity(SharingActivity.class, intent).setup();
        return sheet.get().getWindow().getDecorView();
    }

    private void waitForText(View root, String text) {
        TestHost.waitFor(() -> TestHost.screenText(root).contains(text));
    }

    @Test
    public void sheetListsChatsAndCommunitiesSearchesAndReturnsThePick() {
        ((View) TestHost.findText(main.get().getWindow().getDecorView(), "Share").getParent()).performClick();
        View root = open();
        // The expected sections are Recent, Chats, then Communities, each with its rows in this
        // order.
        waitForText(root, "Recent\nBoris Ivanov\nBook club\nVera Sokolova\nDina Kuznetsova\n"
                + "Chats\nBoris Ivanov\nBook club\nVera Sokolova\n"
                + "Communities\nCity news\nMusic lovers\nPhoto club\n");

        // The loader ignores a search while the first list's load still runs (its doFinally may lag the list).
        TestHost.waitFor(() -> !(boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(sheet.get(), "loader"), "searchLoading"));
        findEditText(root).setText("vera");
        // The search "vera" narrows Recent to the one matching chat.
        waitForText(root, "Recent\nVera Sokolova\nChats");

        TestHost.findText(root, "Book club").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sheet.get()).getResultCode());
        // Picking a row finishes the sheet with RESULT_OK and that row's target id in
        // EXTRA_TARGET_ID.
        assertEquals(2000000001, shadowOf(sheet.get()).getResultIntent().getIntExtra(SharingActivity.EXTRA_TARGET_ID, 0));
    }

    /**
     * Returns the first EditText found depth-first, or null if the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void commentAsListsManagedCommunitiesWithTheRequestedOneAndSearchesCommunities() {
        SharingActivity.commentAs(main.get(), 11);
        View root = open();
        waitForText(root, "Communities\nCity news\nMusic lovers\nPhoto club\n");
        findEditText(root).setText("bak");
        // In this mode the search looks up communities, so "bak" yields Bakery.
        waitForText(root, "Communities\nBakery\n");
    }

    @Test
    public void streamAsListsStreamableCommunitiesAndLeavesGroupLoadsOpen() {
        SharingActivity.streamAs(main.get());
        View root = open();
        waitForText(root, "Communities\nMusic lovers\n");
        // The streaming list leaves out Photo club, which the plain share sheet shows.
        assertTrue(!TestHost.screenText(root).contains("Photo club"));

        List<ArrayList<Target>> loaded = new ArrayList<>();
        // A loader separate from the sheet, whose listener records each group list it delivers.
        TargetsLoader loader = new TargetsLoader();
        loader.setListener(new Recorder() {
            @Override
            public void onGroupTargets(ArrayList<Target> groups) {
                loaded.add(groups);
            }
        });
        loader.loadStreamingGroups();
        // refreshGroups is called only after the first list has arrived and isGroupsLoading has
        // cleared.
        TestHost.waitFor(() -> loaded.size() == 1 && !loader.isGroupsLoading());
        loader.refreshGroups();
        TestHost.waitFor(() -> loaded.size() == 2);
        // The refreshed list holds three targets.
        assertEquals(3, loaded.get(1).size());
    }

    @Test
    public void cancelledHistoryAndGroupSearchLeaveTheirLoadsOpen() {
        List<ArrayList<Target>> found = new ArrayList<>();
        TargetsLoader loader = new TargetsLoader();
        loader.setListener(new Recorder() {
            @Override
            public void onFoundGroups(ArrayList<Target> foundTargets) {
                found.add(foundTargets);
            }
        });
        loader.loadHistory(0);
        loader.searchGroups("bak");
        loader.cancel();
        // After cancel, the history flag is clear at once; the group search still delivers its
        // result afterwards.
        assertTrue(!loader.isHistoryLoading());
        TestHost.waitFor(() -> found.size() == 1);
        loader.searchGroups("city");
        TestHost.waitFor(() -> found.size() == 2);
        // A later search delivers again, with City news first.
        assertEquals("City news", found.get(1).get(0).title);
    }

    @Test
    public void failedLoadsShowTheirError() {
        server.stop();
        ((View) TestHost.findText(main.get().getWindow().getDecorView(), "Share").getParent()).performClick();
        View root = open();
        // With the server stopped, both the chat and community sections show the error row.
        waitForText(root, "Chats\nCould not load\nCommunities\nCould not load\n");
        // A fresh server is started so tearDown has a running one to stop.
        server = TestHost.startServer();
    }

    /**
     * Every callback is a no-op, so each test overrides only the ones it records.
     */
    private static class Recorder implements TargetsLoader.Listener {
        public void onFoundGroups(ArrayList<Target> foundTargets) {
        }

        public void onGroupTargets(ArrayList<Target> groups) {
        }

        public void onGroupsError() {
        }

        public void onHistoryError() {
        }

        public void onHistoryTargets(ArrayList<Target> result) {
        }

        public void onLoadError() {
        }

        public void onMergedTargets(ArrayList<Target> targets) {
        }
    }
}
