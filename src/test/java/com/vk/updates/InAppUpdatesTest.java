/*
 * Tests the in-app update flow that MainActivity runs against the Play update library, with
 * FakePlayStore shadowing the factory and the feature toggle set in the server's settings. launch
 * makes the fake store offer version 42, creates the activity, and waits until the check has
 * either stored a first-seen time in "inapp_update_prefs" or shown the offer sheet. The tests vary
 * that stored time and the toggle's value, then follow the sheet, the store's confirmation,
 * download and install states, and the stats event sent to the server. The last test covers
 * SingleTask turning a Play Task into a Single.
 */
package com.vk.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.TestHost;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.vk.core.util.AppContextHolder;
import com.vk.toggle.FeatureManager;
import com.vk.toggle.Features;
import com.vk.updates.task.SingleTask;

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

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakePlayStore.class, instrumentedPackages = "com.google.android.play.core.appupdate")
public class InAppUpdatesTest {
    private ApiStubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        // Clearing the shared manager gives each test a fresh one, so a null store later shows the
        // factory was never called; resetting ShadowDialog makes the latest dialog belong to this
        // test.
        FakePlayStore.store = null;
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        server.stop();
    }

    private SharedPreferences updatePrefs() {
        return AppContextHolder.context.getSharedPreferences("inapp_update_prefs", Context.MODE_PRIVATE);
    }

    /** The account's toggle on the server, which the launcher loads at start. */
    private void enableFeature(String value) {
        // The toggle's value is a string; the tests use "" or a count of milliseconds.
        server.store().getAsJsonObject("settings").getAsJsonObject("features").addProperty("FEATURE_INAPP_UPDATES", value);
    }

    /** Starts the launcher with the store offering version 42, the check done. */
    private View launch() {
        // Creating the store before the activity lets the test set the offered version; the app's
        // own create call then gets this same instance.
        FakePlayStore.create(AppContextHolder.context);
        FakePlayStore.store.setUpdateAvailable(42);
        // The check runs once the account's settings have come: it notes a first sighting or offers the update.
        boolean seen = updatePrefs().contains("update_become_available");
        // Only create runs before the wait, so the check completes before start, resume and
        // visible.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        TestHost.waitFor(() -> !seen && updatePrefs().contains("update_become_available") || ShadowDialog.getLatestDialog() != null);
        controller.start().resume().visible();
        return controller.get().getWindow().getDecorView();
    }

    @Test
    public void updateSeenLongEnoughIsOfferedDownloadedAndInstalled() {
        enableFeature("");
        // A sighting eight days back, with an empty toggle value, makes the sheet appear at start.
        updatePrefs().edit().putLong("update_become_available", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        View root = launch();

        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestHost.screenText(sheet).contains("A new version of the app is available"));
        TestHost.findText(sheet, "Update").performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The update is being downloaded", ShadowToast.getTextOfLatestToast());
        // The download toast appears while the fake's confirmation dialog is still up, before the
        // user has accepted.
        assertTrue(FakePlayStore.store.isConfirmationDialogVisible());

        // These three calls step the fake through acceptance and download, after which the
        // activity itself shows an Install prompt.
        FakePlayStore.store.userAcceptsUpdate();
        FakePlayStore.store.downloadStarts();
        FakePlayStore.store.downloadCompletes();
        TestHost.waitFor(() -> TestHost.findText(root, "Install") != null);
        assertTrue(TestHost.screenText(root).contains("The update has been downloaded"));
        TestHost.findText(root, "Install").performClick();
        assertTrue(FakePlayStore.store.isInstallSplashScreenVisible());
        // Installing sends a stats event that carries the offered version.
        TestHost.waitFor(() -> server.store().getAsJsonArray("stats_events").size() > 0);
        JsonElement event = server.store().getAsJsonArray("stats_events").get(0);
        assertEquals("CRUCIAL.UPDATE", event.getAsJsonObject().get("e").getAsString());
        assertEquals("42", event.getAsJsonObject().get("version").getAsString());
    }

    @Test
    public void firstSightingStartsTheIntervalAndLaterRestartsIt() {
        // One hour in milliseconds as the toggle's value.
        enableFeature(String.valueOf(TimeUnit.HOURS.toMillis(1)));
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        long seen = updatePrefs().getLong("update_become_available", 0);
        // A first sighting stores the current time.
        assertTrue(System.currentTimeMillis() - seen < TimeUnit.MINUTES.toMillis(1));
        // The same FakePlayStore.store carries over to the second launch, because create reuses
        // it.
        controller.destroy();

        // An hour's interval from the feature's value: two hours later the sheet comes; Later clears the time.
        updatePrefs().edit().putLong("update_become_available", seen - TimeUnit.HOURS.toMillis(2)).commit();
        launch();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestHost.findText(sheet, "Later").performClick();
        // Later removes the stored time, so the next check counts as a first sighting again, and
        // no confirmation is started.
        assertFalse(updatePrefs().contains("update_become_available"));
        assertFalse(FakePlayStore.store.isConfirmationDialogVisible());
    }

    @Test
    public void withTheFeatureOffNothingIsChecked() {
        server.store().getAsJsonObject("settings").getAsJsonObject("features").remove("FEATURE_INAPP_UPDATES");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for another toggle from the same settings to turn on shows the settings have
        // loaded; the extra wait lets queued work run before checking that the store stayed null.
        TestHost.waitFor(() -> FeatureManager.isEnabled(Features.Type.FEATURE_VKUI_TOKEN_CACHE));
        TestHost.waitFor(() -> true);
        assertNull(FakePlayStore.store);
    }

    @Test
    public void aFeatureSentFalseIsOffAndNothingIsChecked() {
        // A boolean false instead of a string value must also read as off.
        server.store().getAsJsonObject("settings").getAsJsonObject("features").addProperty("FEATURE_INAPP_UPDATES", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.waitFor(() -> FeatureManager.isEnabled(Features.Type.FEATURE_VKUI_TOKEN_CACHE));
        TestHost.waitFor(() -> true);
        assertFalse(FeatureManager.isEnabled(Features.Type.FEATURE_INAPP_UPDATES));
        assertNull(FakePlayStore.store);
    }

    @Test
    public void playTaskBecomesASingle() {
        // A finished Task emits its value and completes.
        TestObserver<String> ok = SingleTask.Companion.asObservable(() -> Tasks.forResult("info")).test();
        TestHost.waitFor(() -> ok.valueCount() == 1);
        ok.assertValue("info").assertComplete();

        IllegalStateException failure = new IllegalStateException("no store");
        // A failed Task passes its exception through unchanged.
        TestObserver<String> failed = SingleTask.Companion.<String>asObservable(() -> Tasks.forException(failure)).test();
        TestHost.waitFor(() -> failed.errorCount() == 1);
        failed.assertError(failure);

        TaskCompletionSource<String> pending = new TaskCompletionSource<>();
        TestObserver<String> disposed = SingleTask.Companion.asObservable(pending::getTask).test();
        // Disposing before the Task completes means the later result is dropped, with no value and
        // no error.
        disposed.dispose();
        pending.setResult("late");
        TestHost.waitFor(() -> true);
        disposed.assertNoValues().assertNoErrors();
    }
}
