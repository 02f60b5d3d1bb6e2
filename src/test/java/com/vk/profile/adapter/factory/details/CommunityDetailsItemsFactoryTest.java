/*
 * Opens community, event and personal page profiles on the stub server, expands their details and
 * checks the rows built for each. It also checks what each row opens and which stats events reach
 * the server. Rows are tapped through ProfileScreens, and what they launched is read from the next
 * started intent. For outside apps that is the action plus the data; for app screens it is the
 * Navigator fragment and its arguments. Each read pops one intent, so every tap that launches is
 * followed by exactly one read. The last two tests first change the environment, by making
 * unresolvable intents fail or by turning on the milkshake setting. They then check the error
 * toast and the list decorations.
 */
package com.vk.profile.adapter.factory.details;

import static com.vk.profile.ProfileScreens.nextIntent;
import static com.vk.profile.ProfileScreens.nextNavigation;
import static com.vk.profile.ProfileScreens.nextScreen;
import static com.vk.profile.ProfileScreens.profile;
import static com.vk.profile.ProfileScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.TestHost;
import com.vk.core.ui.MilkshakeDecoration;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.TimeUtils;

import me.grishka.appkit.views.DividerItemDecoration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class CommunityDetailsItemsFactoryTest {
    /**
     * Expected dates are formatted by the app's own TimeUtils, so the expected strings use the
     * same formatting as the screen.
     */
    private static final String CREATED = TimeUtils.formatDateFull(1500000000, true, false);
    private static final String START = TimeUtils.formatDate(2140000000);
    /**
     * The event ends 10800 seconds after it starts, and its row shows both dates joined by a dash.
     */
    private static final String EVENT_DATES = START + " - " + TimeUtils.formatDate(2140010800);
    private ApiStubServer server;

    @Before
    public void start() {
        server = TestHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String statsEvents() {
        synchronized (server.lock()) {
            // The store is read under the server lock. String.valueOf turns a missing entry into
            // the text null, so contains then fails rather than throws.
            return String.valueOf(server.store().get("stats_events"));
        }
    }

    private static View details(View root) {
        tap(root, "Show details");
        // Waiting until the button text is gone ensures the expanded rows are bound before
        // anything is read.
        TestHost.waitFor(() -> !TestHost.screenText(root).contains("Show details"));
        return root;
    }

    private static String opened(View root, String row) {
        tap(root, row);
        Intent intent = nextIntent();
        // Used for rows that open outside apps: it returns the intent's action and data, such as
        // tel: followed by the phone number.
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void myCommunityShowsItsDetailsAndEachRowOpensWhatItNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.getWindow().getDecorView(), "My community");
        // peek leaves the intent queued, so nextScreen can still take it.
        TestHost.waitFor(() -> shadowOf((Application) AppContextHolder.context).peekNextStartedActivity() != null);
        View root = nextScreen("Show details");
        assertEquals("Dalsaza Club\nOpen group\nWe meet on Fridays\nYou are a member\nNearest address\nMain office\nTverskaya 1\nChange cover\nA club for everyone who likes long walks\n"
                + "Show details\nDalsaza Club\n",
                TestHost.screenText(root));
        // Opening the community sends an open_group stats event for group 20.
        TestHost.waitFor(() -> statsEvents().contains("{\"e\":\"open_group\",\"group_ids\":[20]}"));

        details(root);
        String text = TestHost.screenText(root);
        assertTrue(text, text.startsWith("Dalsaza Club\nOpen group\nWe meet on Fridays\nYou are a member\nNearest address\nMain office\nTverskaya 1\nChange cover\nA club for everyone who likes long walks\n"
                + "+7 900 000-00-00\ndalsazaclub\nhttps://dalsaza.example\nhttps://dalsaza.example\n" + CREATED + "\nClub rules\n"
                + "Tverskaya 1\n\n2 addresses\nLinks\n1\nBlog\nOur news\nChats\n2\nWalks\n25 members\nPhoto marathon\n3 activities\n"
                + "Events\n1\nAutumn Walk\n" + START + "\nContacts\n2\nBoris Ivanov\nManager\nPress office\n"));
        // Three parents up from the title text is the RecyclerView that holds the detail rows.
        RecyclerView list = (RecyclerView) TestHost.findText(root, "Club rules").getParent().getParent().getParent();
        assertEquals(2, list.getItemDecorationCount());
        // Without the milkshake setting, the second decoration draws dividers.
        assertTrue(list.getItemDecorationAt(1) instanceof DividerItemDecoration);

        assertEquals("android.intent.action.VIEW tel:+7 900 000-00-00", opened(root, "+7 900 000-00-00"));
        assertEquals("android.intent.action.VIEW https://dalsaza.example", opened(root, "https://dalsaza.example"));
        assertEquals("android.intent.action.VIEW https://dalsaza.example/blog", opened(root, "Blog"));
        assertEquals("android.intent.action.VIEW mailto:press@dalsaza.example", opened(root, "Press office"));
        tap(root, "Club rules");
        // Community 20 is passed to the wiki screen as owner_id -20.
        assertEquals("WikiViewFragment {owner_id=-20, page=Club rules}", nextNavigation());
        // The address row's text spans three lines (address, empty line, count), and the whole
        // text is matched.
        tap(root, "Tverskaya 1\n\n2 addresses");
        // The Address object prints with its identity hash, so only the prefix is compared.
        assertTrue(nextNavigation().startsWith("CommunityAddressesFragment {address=com.vk.dto.profile.Address@"));
        tap(root, "Chats");
        assertEquals("CommunityChatsFragment {group_id=20, source=group_info}", nextNavigation());
        tap(root, "Walks");
        assertEquals("ChatInviteFragment {group_chat=true, link=https://vk.me/join/20_1}", nextNavigation());
        tap(root, "Events");
        assertEquals("CommunityEventsFragment {group_id=20}", nextNavigation());
        tap(root, "Autumn Walk");
        // Event rows open the event profile, id -22.
        assertEquals("BaseProfileFragment {uid=-22}", nextNavigation());
        tap(root, "Boris Ivanov");
        assertEquals("BaseProfileFragment {uid=2}", nextNavigation());
    }

    @Test
    public void eventAndPersonalPageRows() {
        View event = details(profile(-22, "Show details"));
        String text = TestHost.screenText(event);
        assertTrue(text, text.startsWith("Autumn Walk\nEvent\nYou are a member\nautumnwalk\nGorky Park, main gate\n"
                + EVENT_DATES + "\nArtists\n1\nJazz Band\n"));
        tap(event, EVENT_DATES);
        Intent calendar = nextIntent();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        // The calendar extra is in milliseconds: 2140000000 seconds times 1000.
        assertEquals(2140000000000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        tap(event, "Gorky Park, main gate");
        Intent addresses = nextIntent();
        // The event's address screen opens with editable set.
        assertTrue(addresses.getBundleExtra(com.vk.navigation.NavigatorActivity.ARGS).getBoolean("editable"));
        assertEquals("android.intent.action.VIEW https://vk.com/artist/jazzband", opened(event, "Jazz Band"));
        // Tapping the artist logs a community_screen event with element artist for group -22.
        TestHost.waitFor(() -> statsEvents().contains("{\"e\":\"community_screen\",\"group_id\":-22,\"element\":\"artist\"}"));

        View page = details(profile(-21, "Show details"));
        text = TestHost.screenText(page);
        // The personal page shows its creation date, a from line naming a profile, and its events
        // with their date range.
        assertTrue(text, text.contains(TimeUtils.formatDateFull(1600000000, true, false) + "\nfrom Boris Ivanov\nEvents\n1\n"
                + "Autumn Walk\n" + EVENT_DATES + "\n"));
        tap(page, "from Boris Ivanov");
        assertEquals("BaseProfileFragment {uid=2}", nextNavigation());
        tap(page, "Autumn Walk");
        assertEquals("BaseProfileFragment {uid=-22}", nextNavigation());
    }

    @Test
    public void aRowThatNoAppCanServeShowsTheErrorToast() {
        View root = details(profile(-20, "Show details"));
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent.
        shadowOf((Application) AppContextHolder.context).checkActivities(true);
        tap(root, "+7 900 000-00-00");
        // That failed launch must end in a generic error toast rather than a crash.
        TestHost.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void milkshakeSpacingLeavesTheCaptionCounts() {
        // commit writes the setting synchronously, before the profile builds its list.
        AppContextHolder.context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("milkshake", true).commit();
        View root = details(profile(-20, "Show details"));
        String text = TestHost.screenText(root);
        assertTrue(text, text.contains("Links\n1\nBlog\nOur news\nChats\n2\nWalks\n"));
        RecyclerView list = (RecyclerView) TestHost.findText(root, "Club rules").getParent().getParent().getParent();
        // With milkshake on, MilkshakeDecoration is the only decoration and no divider decoration
        // is added.
        assertEquals(1, list.getItemDecorationCount());
        assertTrue(list.getItemDecorationAt(0) instanceof MilkshakeDecoration);
    }
}
