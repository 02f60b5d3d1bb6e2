/*
 * Robolectric tests of community profile screens and what they show: header, status, goods shelf,
 * narratives, articles, app button, gifts, nearest address, cover upload, and the events and chats
 * screens. Data comes from the ApiStubServer's JSON store. Some tests edit a group's JSON in place
 * through group() before opening the profile, so the screen loads the changed data. Tracking is
 * checked by waiting for an exact JSON fragment in the stored stats events. Communities are opened
 * with negative ids, while group() takes the positive id.
 */
package com.vk.profile.ui.community;

import static com.vk.profile.ProfileScreens.nextIntent;
import static com.vk.profile.ProfileScreens.nextScreen;
import static com.vk.profile.ProfileScreens.profile;
import static com.vk.profile.ProfileScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.dalsaza.lite.ui.widget.HorizontalRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.vk.api.base.ApiConfig;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.articles.Article;
import com.vk.dto.narratives.Narrative;
import com.vk.narratives.NarrativeController;
import com.vk.narratives.NarrativeDeletedEvent;
import com.vk.navigation.NavigatorActivity;
import com.vk.stories.StoryViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2500dp")
public class CommunityProfileTest {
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
     * String.valueOf turns a missing key into "null", so the wait keeps polling rather than
     * throwing before the first event arrives. The match is a plain substring, so field order and
     * spacing must match the stored JSON exactly.
     */
    private void waitForEvent(String part) {
        TestHost.waitFor(() -> {
            synchronized (server.lock()) {
                return String.valueOf(server.store().get("stats_events")).contains(part);
            }
        });
    }

    /** The community of the data with this id, changed in place by the test. */
    private JsonObject group(int id) {
        for (JsonElement g : server.store().getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Waits until the screen text contains text and returns the same root, so calls can be
     * chained.
     */
    private static View shown(View root, String text) {
        TestHost.waitFor(() -> TestHost.screenText(root).contains(text));
        return root;
    }

    @Test
    public void headerOnTheProfileShowsTheCommunityJoinsAndOpensItsStories() {
        View root = shown(profile(-23, "Show details"), "Dalsaza Bakery\nFresh cakes every morning\nFollow\nOrder a cake\n");
        String text = TestHost.screenText(root);
        // Equal first and last positions mean the description appears exactly once.
        assertEquals(text, text.indexOf("Fresh cakes every morning"), text.lastIndexOf("Fresh cakes every morning"));
        // In the header and the screen's title only.
        assertEquals(text, 3, text.split("Dalsaza Bakery\n", -1).length);
        tap(root, "Follow");
        // After the tap the button reads Following.
        shown(root, "Dalsaza Bakery\nFresh cakes every morning\nFollowing\n");

        root.findViewById(R.id.profile_photo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StoryViewDialog);
    }

    @Test
    public void theStatusShowsOnceWhereTheHeaderHasNoPlaceForIt() {
        // Adds an empty badge array to group 20, and a zero start_date and a status to group 22.
        // This changes what the header titles hold for them (see CommunityHeaderTitles in the
        // header tests).
        group(20).add("badge", new JsonArray());
        group(22).addProperty("start_date", 0);
        group(22).addProperty("status", "Bring a thermos");
        for (String status : new String[] {"We meet on Fridays", "Bring a thermos"}) {
            String text = TestHost.screenText(profile(status.startsWith("We") ? -20 : -22, "Show details"));
            // Two pieces means the status appears exactly once on that screen: -20 is used for the
            // first status and -22 for the second.
            assertEquals(text, 2, text.split(status, -1).length);
        }
    }

    @Test
    public void goodsShelfPagesInTheMarketsOrderAndOpensAGood() {
        View root = shown(profile(-23, "Bagel"), "Goods\nBagel\n60 RUB\nCroissant\n80 RUB\n");
        // The shelf is the grandparent of the Bagel text and must be a HorizontalRecyclerView.
        RecyclerView shelf = (RecyclerView) TestHost.findText(root, "Bagel").getParent().getParent();
        assertTrue(shelf instanceof HorizontalRecyclerView);
        tap(root, "Bagel");
        assertTrue(TestHost.screenText(nextScreen("Baked today")).startsWith("Bagel\n60 RUB\nBaked today\n"));
        // The tapped good's element id is sent as a string.
        waitForEvent("{\"e\":\"community_screen\",\"group_id\":-23,\"interaction_target\":\"MARKET\",\"interaction_type\":\"element\","
                + "\"interaction_element_id\":\"10\"}");

        assertEquals(10, shelf.getAdapter().getItemCount());
        shelf.scrollToPosition(9);
        // The first page holds 10 goods; scrolling to the last one, position 9, loads the next
        // page, bringing the count to 12.
        TestHost.waitFor(() -> shelf.getAdapter().getItemCount() == 12);

        // Community -21 has no goods and shows the placeholder under the Goods heading.
        shown(profile(-21, "No goods yet"), "Goods\nNo goods yet\n");
    }

    @Test
    public void carouselWidthLeavesTheLastVisibleItemCutOffAndCapsTheHeight() {
        // The shelf layout is inflated on its own with no parent, and the test measures it
        // directly.
        HorizontalRecyclerView list = (HorizontalRecyclerView) LayoutInflater.from(AppContextHolder.context).inflate(R.layout.community_goods_shelf, null);
        // A one-slot array, so the local adapter class can write back the width the list reports
        // through ItemWidthListener.
        int[] width = new int[1];
        class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HorizontalRecyclerView.ItemWidthListener {
            public void setItemWidth(int itemWidth) {
                width[0] = itemWidth;
            }

            public int getItemCount() {
                return 10;
            }

            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View view = new View(parent.getContext());
                // Every item asks for 100 by 400 pixels, so the measured heights below do not come
                // from the items.
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 400));
                return new RecyclerView.ViewHolder(view) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        }
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(AppContextHolder.context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new Items());
        // Minimum 136, edge 200 (layout attributes): the width nearest the minimum of W / (i + 0.8) and W / (i + 0.2).
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(136, width[0]);
        // In both measurements the height sits 64 above the reported width: 136 gives 200 and 146
        // gives 210, far below the items' 400.
        assertEquals(200, list.getMeasuredHeight());
        list.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(146, width[0]);
        assertEquals(210, list.getMeasuredHeight());
    }

    @Test
    public void narrativesShelfOpensTheViewerAndFollowsDeletedAndSeenNarratives() {
        View root = shown(profile(-23, "Old recipes"), "Narratives\nCakes\nBread\nOld recipes\n");
        tap(root, "Old recipes");
        // The deleted narrative shows a toast and opens no viewer.
        TestHost.waitFor(() -> "This narrative has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        tap(root, "Cakes");
        assertTrue(ShadowDialog.getLatestDialog() instanceof StoryViewDialog);
        waitForEvent("\"group_id\":-23,\"interaction_target\":\"NARRATIVES\",\"interaction_type\":\"element\",\"interaction_element_id\":\"1\"}");

        // The first child of the Cakes title's parent carries a foreground drawable until the
        // story is clicked in the viewer, after which the wait below sees it cleared.
        View cakes = ((ViewGroup) TestHost.findText(root, "Cakes").getParent()).getChildAt(0);
        assertNotNull(cakes.getForeground());
        ((StoryViewDialog) ShadowDialog.getLatestDialog()).getContainer().getStoryView().performClick();
        TestHost.waitFor(() -> ((ViewGroup) TestHost.findText(root, "Cakes").getParent()).getChildAt(0).getForeground() == null);
        // Posting a deletion event for the narrative matching the Bread entry takes it off the
        // shelf without reloading the profile.
        NarrativeController.instance().post(new NarrativeDeletedEvent(new Narrative(2, -23, "Bread", null, false, true)));
        shown(root, "Narratives\nCakes\nOld recipes\n");
    }

    @Test
    public void articlesAndTheAppButtonOpenWhatTheyShow() {
        group(23).getAsJsonObject("app_button").remove("icon");
        View root = shown(profile(-23, "Order a cake"), "Articles\nHow we bake\n1K views\nOur first year\nNo views\n");
        tap(root, "How we bake");
        Intent article = nextIntent();
        // The article travels in the KEY_ARGS bundle as a Serializable under "article".
        assertEquals("How we bake", ((Article) article.getBundleExtra(NavigatorActivity.KEY_ARGS).getSerializable("article")).getTitle());

        assertNotNull(((ImageView) root.findViewById(R.id.iv_icon)).getDrawable());
        tap(root, "Order a cake");
        assertEquals("https://vk.com/app777_23", nextIntent().getDataString());
        // This event carries the positive group_id 23 and the app's 777 value, while the market
        // and narratives events use -23.
        waitForEvent("{\"e\":\"community_screen\",\"group_id\":23,\"element\":\"app_button\",\"value\":\"777\"}");
    }

    @Test
    public void giftsStripShowsTheGiftsWithPicturesAndOpensTheGifts() {
        View root = shown(profile(3, "Send"), "Gifts\n3\nSend\n");
        RecyclerView strip = root.findViewById(R.id.recycler);
        // Two child views must be laid out in the gifts strip before the first is clicked; the
        // link it opens carries user id 3.
        TestHost.waitFor(() -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        assertEquals("https://vk.com/gifts3", nextIntent().getDataString());
    }

    @Test
    public void nearestAddressFollowsTheDevicesLocation() {
        // Without location access the row shows the first address.
        shown(profile(-23, "Nearest address"), "Nearest address\nBakery on Tverskaya\nTverskaya 5\n");

        // Grants fine location, enables the GPS provider and feeds a fix stamped with the current
        // time. A profile opened afterwards shows a different nearest address.
        shadowOf((Application) AppContextHolder.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = AppContextHolder.context.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.731);
        here.setLongitude(37.601);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        shown(profile(-23, "Bakery in the park"), "Nearest address\nBakery in the park\nGorky Park 1\n");
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void onATabletTheAvatarOpensTheStoriesAndTheAppButtonItsApp() {
        View root = profile(-23, "Order a cake");
        root.findViewById(R.id.profile_photo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StoryViewDialog);
        tap(root, "Order a cake");
        assertEquals("https://vk.com/app777_23", nextIntent().getDataString());
    }

    @Test
    public void detailsOfACommunityWithoutAScreenNameShowItsClubLink() {
        View root = profile(-24, "Show details");
        tap(root, "Show details");
        // Community -24 has no screen name, and its details show club24 instead.
        shown(root, "club24\n");
    }

    @Test
    public void joiningDetailsAddressesAndTheLiveCoverAreTracked() {
        // With this first live cover item the screen sends both the play event and the
        // download-failed event.
        group(23).getAsJsonObject("live_covers").getAsJsonArray("items").set(0, new JsonPrimitive("android.resource://com.dalsaza.lite/drawable/none"));
        View root = profile(-23, "Follow");
        waitForEvent("{\"e\":\"play_live_cover\",\"type\":\"image\",\"group_id\":23}");
        waitForEvent("{\"e\":\"downloading_live_cover_failed\",\"type\":\"image\",\"group_id\":23}");
        tap(root, "Follow");
        waitForEvent("{\"e\":\"groups_action_button\",\"action\":\"join\",\"group_id\":23,\"source\":\"community\"}");
        root.findViewById(R.id.profile_photo).performClick();
        // Clicking the avatar stops the cover, with progress 0 and duration 2 in the event.
        waitForEvent("{\"e\":\"stop_live_cover\",\"type\":\"image\",\"progress\":0,\"duration\":2,\"group_id\":23}");
        tap(root, "Show details");
        waitForEvent("{\"e\":\"group_info_click\",\"group_id\":-23}");
        // The address row's text spans lines, so the tap matches it whole; it opens the list of
        // addresses.
        tap(root, "Tverskaya 5\n\n3 addresses");
        nextScreen("Arbat 20");
        waitForEvent("{\"e\":\"groups_addresses\",\"action\":\"show\",\"group_id\":23}");
    }

    @Test
    public void anAdminChangesTheCoverToAPicturePickedInTheGallery() throws Exception {
        View root = profile(-20, "Change cover");
        // The cover stays hidden until an upload succeeds.
        assertEquals(View.GONE, root.findViewById(R.id.group_cover).getVisibility());
        Context context = root.findViewById(android.R.id.content).getContext();
        // Unwraps ContextWrapper layers until the Activity is reached, since receiveResult is
        // called on that activity's shadow.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = (Activity) context;
        File picture = File.createTempFile("cover", ".png");
        Files.write(picture.toPath(), new byte[100]);
        tap(root, "Change cover");
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the temp file as the picked picture; a ProgressDialog shows during the upload
        // and is closed once the cover becomes visible.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        TestHost.waitFor(() -> root.findViewById(R.id.group_cover).getVisibility() == View.VISIBLE);
        assertFalse(progress.isShowing());

        tap(root, "Change cover");
        // A path with no file behind it fails with the error toast and closes the dialog.
        shadowOf(activity).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture + ".none"))));
        TestHost.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The upload's server holds its answer past the client's read timeout: said as a failure too.
        ShadowToast.reset();
        // Port 0 binds any free loopback port. The socket is never accepted, so connections wait
        // and no answer comes. Pointing ApiConfig's host at it makes the upload wait until the
        // read timeout, and try-with-resources closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            ApiConfig.settings.setApiHost(silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort());
            tap(root, "Change cover");
            shadowOf(activity).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            TestHost.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eventsAndChatsViewsShowTheirListsOrTheError() {
        new CommunityEventsFragment.CommunityEventsBuilder(20).open(AppContextHolder.context);
        nextScreen("Autumn Walk");
        // Opening the events screen sends an open_screen event with the group id.
        waitForEvent("{\"e\":\"open_screen\",\"name\":\"community_events\",\"group_id\":20}");
        new CommunityChatsFragment.CommunityChatsBuilder(999, "group_info").open(AppContextHolder.context);
        nextScreen("");
        // Group 999 has no chats data: the screen shows the error toast but still sends its
        // open_screen event with the source.
        TestHost.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        waitForEvent("{\"e\":\"open_screen\",\"name\":\"community_chats\",\"group_id\":999,\"source\":\"group_info\"}");
    }
}
