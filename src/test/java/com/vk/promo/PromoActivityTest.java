/*
 * Robolectric tests open the promo screen from MainActivity's "Music subscription" entry, click
 * its buttons, and check the outcome in three places. Those places are the promo activity's
 * finishing state, the "audio_onboarding" stats events stored by ApiStubServer, and the "account"
 * preferences together with the application's broadcasts. setUp starts a fresh stub server and
 * clears the billing purchase, so each test begins unpaid. openPromo adds every activity it builds
 * to controllers, which lets tearDown destroy them before stopping the server. Effects that reach
 * the server later are checked through TestHost.waitFor rather than right after the click.
 */
package com.vk.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.NetworkStateReceiver;
import com.dalsaza.lite.TestHost;
import com.google.gson.JsonElement;
import com.vk.audioipc.core.ApplicationPlayerHelper;
import com.vk.core.util.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PromoActivityTest {
    private ApiStubServer server;
    /**
     * Every activity controller built during a test; each openPromo call adds two, the launcher
     * and the promo.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestHost.startServer();
        // Clearing the purchase makes Subscribe unpaid by default;
        // buyingIsUnpaidUntilBillingHoldsAPurchase sets a product only for its second half.
        BillingClient.setPurchased(null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.destroy();
        server.stop();
    }

    /** Opens the promo the way the launcher's menu entry does. */
    private PromoActivity openPromo() {
        // setup() takes the activity through create, start and resume, so its decor view holds the
        // menu entry that is searched for next.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        View root = main.get().getWindow().getDecorView();
        ((View) TestHost.findText(root, "Music subscription").getParent()).performClick();
        // The click only records the intent on the shadow; building PromoActivity from that same
        // intent gives it whatever extras the entry put in.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<PromoActivity> promo = Robolectric.buildActivity(PromoActivity.class, intent).setup();
        controllers.add(promo);
        return promo.get();
    }

    private void click(PromoActivity promo, String text) {
        TestHost.findText(promo.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Returns the "action" of each stored event whose "e" is "audio_onboarding", in stored order,
     * for example show_screen then get_offer for one open and one click.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        // The store is shared with the server, so it is read while holding the server's lock.
        synchronized (server.lock()) {
            for (JsonElement e : server.store().getAsJsonArray("stats_events")) {
                if (e.getAsJsonObject().get("e").getAsString().equals("audio_onboarding")) {
                    actions.add(e.getAsJsonObject().get("action").getAsString());
                }
            }
        }
        return actions;
    }

    private boolean subscribed() {
        // False until the flag is written, because an absent key falls back to false.
        return AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE).getBoolean("music_subscription", false);
    }

    @Test
    public void buyingIsUnpaidUntilBillingHoldsAPurchase() {
        PromoActivity promo = openPromo();
        click(promo, "Subscribe");
        // Subscribe closes the promo at once, paid or not.
        assertTrue(promo.isFinishing());
        // Waiting for the click's stats event makes sure the click's work has run before checking
        // that nothing was granted or broadcast.
        TestHost.waitFor(() -> actions().contains("inapp_click"));
        assertFalse(subscribed());
        assertTrue(shadowOf((android.app.Application) AppContextHolder.context).getBroadcastIntents().isEmpty());

        BillingClient.setPurchased("music_subscription_month");
        click(openPromo(), "Subscribe");
        TestHost.waitFor(this::subscribed);
        List<Intent> sent = shadowOf((android.app.Application) AppContextHolder.context).getBroadcastIntents();
        // The first half sent no broadcast, so indexes 0 and 1 are the paid click's broadcasts, in
        // this order.
        assertEquals(NetworkStateReceiver.ACTION_UPDATE, sent.get(0).getAction());
        assertEquals(ApplicationPlayerHelper.ACTION_REFRESH, sent.get(1).getAction());
    }

    @Test
    public void offerIsTakenOnceThenItsErrorIsShown() {
        PromoActivity promo = openPromo();
        click(promo, "Get the offer");
        // A dialog stays up while the offer request runs and is gone once the promo finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestHost.waitFor(promo::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.store().getAsJsonObject("music_offer").get("taken").getAsBoolean());

        PromoActivity again = openPromo();
        // The server now refuses the taken offer: its error is toasted and this promo stays open.
        click(again, "Get the offer");
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Access denied: the offer is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // Two opens and two clicks give four events, alternating show_screen and get_offer.
        TestHost.waitFor(() -> actions().size() == 4);
        assertEquals(List.of("show_screen", "get_offer", "show_screen", "get_offer"), actions());
    }

    @Test
    public void continueFreeAndNextCloseThePromo() {
        PromoActivity promo = openPromo();
        click(promo, "Continue for free");
        assertTrue(promo.isFinishing());
        PromoActivity next = openPromo();
        click(next, "Next");
        assertTrue(next.isFinishing());
        // Two opens and two clicks again give four events; containsAll checks only the two click
        // actions, not their order.
        TestHost.waitFor(() -> actions().size() == 4);
        assertTrue(actions().containsAll(List.of("continue_free", "skip_2screen")));
    }
}
