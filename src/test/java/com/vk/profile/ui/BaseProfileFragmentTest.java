/*
 * Robolectric tests of the user profile screen, reached through MainActivity or the ProfileScreens
 * helpers, with data from the ApiStubServer. They check the row text in screen order, the
 * horizontal lists nested inside the outer list, the error toast for an unknown id, and the Show
 * details button. They also cover recommendations and the two-column layout on a wide screen. The
 * class-level qualifier sets a 411dp by 2500dp screen, and the wide-screen test overrides it with
 * its own.
 */
package com.vk.profile.ui;

import static com.vk.profile.ProfileScreens.nextNavigation;
import static com.vk.profile.ProfileScreens.nextScreen;
import static com.vk.profile.ProfileScreens.profile;
import static com.vk.profile.ProfileScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.TestHost;
import com.vk.profile.adapter.InfoItemsAdapter;
import com.vk.profile.adapter.items.ProfilesRecommendationsInfoItem;
import com.vk.profile.ui.header.TabletInfoItemsViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2500dp")
public class BaseProfileFragmentTest {
    private ApiStubServer server;

    @Before
    public void start() {
        server = TestHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds and sets up a new MainActivity, taps "My profile" in its window, and passes the text
     * on to nextScreen, which hands back the screen that tap opened.
     */
    private static View myProfile(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.getWindow().getDecorView(), "My profile");
        return nextScreen(text);
    }

    /**
     * Depth-first, pre-order walk that collects each RecyclerView whose direct parent is also a
     * RecyclerView, i.e. a list shown as an item of another list. The outer list itself is only
     * collected if it too sits in a RecyclerView. Results come in tree order and go into the list
     * passed in, which is also returned.
     */
    private static List<RecyclerView> carousels(View view, List<RecyclerView> into) {
        if (view instanceof RecyclerView && view.getParent() instanceof RecyclerView) {
            into.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                carousels(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void myProfileShowsRowsAndTheServersCounters() {
        View root = myProfile("Subscriptions");
        String text = TestHost.screenText(root);
        // The photo count comes formatted with a grouping separator (1,234), and the Videos,
        // Communities and Subscriptions rows show no count in the text.
        assertTrue(text, text.contains("Status\nReading books\nCity\nMoscow\nPhotos\n1,234\nMusic\nKino — Blood Type\n"
                + "Podcasts\nWalks, part 2\nVideos\nCommunities\nSubscriptions\n"));
        // The screen's text ends with the profile's name line.
        assertTrue(text, text.endsWith("Anna Petrova\n"));
        // Videos: the one video; communities: only the group-type one (not the page or the event);
        // subscriptions: a person and a page.
        List<RecyclerView> rows = carousels(root, new ArrayList<>());
        // In tree order the three nested lists are videos, communities and subscriptions, which
        // the item counts below rely on.
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(0).getAdapter().getItemCount());
        assertEquals(1, rows.get(1).getAdapter().getItemCount());
        assertEquals(2, rows.get(2).getAdapter().getItemCount());
        assertNull(TestHost.findText(root, "Show all"));
    }

    @Test
    public void anotherUsersProfileLeavesOutWhatTheServerHasNot() {
        View root = profile(2, "Communities");
        String text = TestHost.screenText(root);
        // For user 2 the whole screen text is the one row and the name, so rows the server sends
        // nothing for are left out entirely.
        assertEquals("Communities\nBoris Ivanov\n", text);
    }

    @Test
    public void unknownProfileShowsTheErrorToast() {
        // Id 999 has no data on the server; the test passes once the latest toast shows the error
        // text.
        profile(999, "");
        TestHost.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsButtonAddsTheCareerWhoseCommunityOpens() {
        View root = myProfile("Show details");
        tap(root, "Show details");
        TestHost.waitFor(() -> TestHost.screenText(root).contains("Career"));
        String text = TestHost.screenText(root);
        // After the tap a Career section appears with its count, then each entry's place and role.
        assertTrue(text, text.contains("Career\n2\nDalsaza Club\nDesigner\nStudio Nine\nIllustrator\n"));
        assertNull(TestHost.findText(root, "Show details"));
        tap(root, "Dalsaza Club");
        // A community's profile opens with a negative uid, here -20.
        assertEquals("BaseProfileFragment {uid=-20}", nextNavigation());
    }

    @Test
    public void recommendationsOpenProfilesAndHide() {
        View root = myProfile("People you may know");
        assertTrue(TestHost.screenText(root).contains("People you may know\nHide\nClara Smirnova\nDenis Orlov\n"));
        // The adapter is reached through the Status text's grandparent, so this cast relies on the
        // item layout being exactly one level deep inside the outer RecyclerView.
        InfoItemsAdapter adapter = (InfoItemsAdapter) ((RecyclerView) TestHost.findText(root, "Status").getParent().getParent()).getAdapter();
        ProfilesRecommendationsInfoItem block = null;
        // Keeps the last recommendations item; with none, block stays null and the next line
        // throws.
        for (Object item : adapter.getItems()) {
            if (item instanceof ProfilesRecommendationsInfoItem) {
                block = (ProfilesRecommendationsInfoItem) item;
            }
        }
        assertEquals("suggestions_1", block.getRecommendations().getTrackData().getTrackCode());
        // A positive time shows the track data was stamped.
        assertTrue(block.getRecommendations().getTrackData().getTime() > 0);

        tap(root, "Denis Orlov");
        assertEquals("BaseProfileFragment {uid=4}", nextNavigation());
        tap(root, "Hide");
        // Hide removes the whole block, heading included.
        TestHost.waitFor(() -> !TestHost.screenText(root).contains("People you may know"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void wideScreenShowsTwoColumnsOnlyForMoreThanThreeRows() {
        View root = myProfile("Subscriptions");
        // On this wide screen the rows' container is a TabletInfoItemsViewGroup that splits the
        // rows into a left and a right list.
        TabletInfoItemsViewGroup rows = (TabletInfoItemsViewGroup) TestHost.findText(root, "Status").getParent().getParent();
        assertTrue(rows.getColumns());
        assertEquals(0, rows.getListLeft().getFirst().itemView.getLeft());
        // The right column starts at half the container's width, using integer division of the
        // pixel width.
        assertEquals(rows.getWidth() / 2, rows.getListRight().getFirst().itemView.getLeft());

        View other = profile(2, "Communities");
        TabletInfoItemsViewGroup two = (TabletInfoItemsViewGroup) TestHost.findText(other, "Communities").getParent().getParent();
        // With only two rows this profile's container stays in one column.
        assertEquals(2, two.getChildCount());
        assertFalse(two.getColumns());
    }
}
