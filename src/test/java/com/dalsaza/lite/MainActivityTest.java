/*
 * Robolectric tests of the main screen against the local stub API server. Before each test, the
 * server is started and MainActivity is launched, and the test waits until the balance text 1500 ₽
 * is on screen. The tests check several things: the menu rows, the settings fetched at start into
 * MetricPrefs, FeatureManager and the account hints, the mini apps and promo widgets, and a
 * balance change on the server reaching the screen. Opened links are read from the activity's
 * shadow as started intents. The activity and server are torn down after every test.
 */
package com.dalsaza.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.util.AppContextHolder;
import com.vk.core.util.Screen;
import com.vk.toggle.FeatureManager;
import com.vk.toggle.Features;
import com.dalsaza.lite.auth.VKAccountManager;
import shared.lib.metrics.MetricPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.ApiStubServer;

/**
 * The tall qualifier gives the list room to lay out its rows, so screenText and findText can reach
 * the widgets at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class MainActivityTest {
    private ApiStubServer server;
    private ActivityController<MainActivity> controller;
    private View root;

    @Before
    public void launch() {
        server = TestHost.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        root = controller.get().getWindow().getDecorView();
        // Waiting for the balance means each test starts only once server data is shown, not
        // merely once setup returns.
        TestHost.waitFor(() -> TestHost.screenText(root).contains("1500 ₽"));
    }

    @After
    public void close() {
        controller.destroy();
        server.stop();
    }

    private String nextOpenedLink() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call reads
        // the next link opened. It returns null when nothing was started, which makes this call
        // throw.
        return shadowOf(controller.get()).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuRowsShowTitleIconAndBadge() {
        assertTrue(AppContextHolder.context instanceof App);
        // Each title's parent is taken as its row, so the row's icon, counter and background are
        // looked up beside the text.
        View profileRow = (View) TestHost.findText(root, "My profile").getParent();
        View servicesRow = (View) TestHost.findText(root, "Services").getParent();

        assertEquals(Screen.dp(40), profileRow.findViewById(R.id.icon).getLayoutParams().width);
        assertNull(profileRow.getBackground());
        assertEquals(View.GONE, profileRow.findViewById(R.id.counter).getVisibility());

        assertEquals(Screen.dp(36), servicesRow.findViewById(R.id.icon).getLayoutParams().width);
        assertNotNull(servicesRow.getBackground());
        assertEquals("2", ((TextView) servicesRow.findViewById(R.id.counter)).getText().toString());
        // The click opens its link synchronously, so the started intent can be read without
        // waiting.
        servicesRow.performClick();
        assertEquals("https://vk.com/services", nextOpenedLink());
    }

    @Test
    public void accountSettingsAreLoadedAtStart() {
        // The settings are fetched after launch, so this polls. The default 1 tells a value not
        // yet stored apart from the server's 10.
        TestHost.waitFor(() -> MetricPrefs.INSTANCE.getInt("config_fabric_non_fatal_log_frequency", 1) == 10);
        assertTrue(FeatureManager.isEnabled(Features.Type.FEATURE_VKUI_TOKEN_CACHE));
        assertTrue(FeatureManager.isEnabled(Features.Type.FEATURE_INTERNAL_STORAGE_LOGS));
        assertEquals("259200000", FeatureManager.INSTANCE.getFeature(Features.Type.FEATURE_INAPP_UPDATES).getValue());
        assertNotNull(VKAccountManager.getCurrent().getHints().getHint("voip:masks_tip"));
    }

    @Test
    public void miniAppsWidgetOpensAppsAndShowAll() {
        String text = TestHost.screenText(root);
        // screenText joins texts in view order with newlines, so this also checks the order of
        // title, Show all and the three apps.
        assertTrue(text, text.contains("Mini apps\nShow all\nTaxi\nFood\nWeather"));

        TestHost.findText(root, "Show all").performClick();
        assertEquals("https://vk.com/services", nextOpenedLink());

        ((View) TestHost.findText(root, "Food").getParent()).performClick();
        // The app's activity starts only after queued work runs, so the test waits with peek,
        // which leaves the intent queued for the read below.
        TestHost.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        // The app's URL travels in the navigator_args bundle under key_url, not as the intent's
        // data.
        assertEquals("https://apps.example/102/?vk_app_id=102&vk_user_id=1&vk_ref=menu", shadowOf(controller.get())
                .getNextStartedActivity().getBundleExtra("navigator_args").getString("key_url"));
    }

    @Test
    public void promoWidgetShowsItemsInAGridAndOpensTheHeaderLink() {
        TextView title = TestHost.findText(root, "Recommended");
        // The header is the title's parent and the widget its grandparent, so only the widget's
        // text is read.
        ViewGroup widget = (ViewGroup) title.getParent().getParent();
        String text = TestHost.screenText(widget);
        // Each item contributes its title and then its subtitle, in grid order.
        assertTrue(text, text.contains("Taxi\nFirst ride free\nWeather\nNever get caught in the rain"));

        ((View) title.getParent()).performClick();
        assertEquals("https://vk.com/apps", nextOpenedLink());
    }

    @Test
    public void balanceChangeOnTheServerReachesTheWidget() throws InterruptedException {
        Thread.sleep(12000); // idle past the client's 10 s read timeout: the checks end without errors
        // A condition that is already true makes waitFor idle the main looper just once,
        // delivering whatever background work posted during the sleep.
        TestHost.waitFor(() -> true);
        // QueueLogger writes under QueueSync, so an empty tag means no queue error was logged
        // while idle.
        assertTrue(ShadowLog.getLogsForTag("QueueSync").isEmpty());
        server.setBalance(2500);
        // The widget must show the new balance within waitFor's twenty seconds, without the test
        // triggering a refresh.
        TestHost.waitFor(() -> TestHost.screenText(root).contains("2500 ₽"));
    }
}
