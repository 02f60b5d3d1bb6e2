/*
 * Tests the screen that finds friends from Facebook and Twitter, opened from MainActivity's menu
 * entries under Robolectric. setUp clears the Facebook token and the Twitter session, so a test
 * appears signed in only if it sets one itself. The contacts permission is granted through the
 * shadow application before opening, or else left missing to drive the permission gate. The gate's
 * flow is followed through the permission request, the denial stub, the settings screen and its
 * returned result, and the rationale dialog when the system asks for one.
 */
package com.vk.socialgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.TestHost;
import com.facebook.AccessToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.vk.core.util.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SocialGraphActivityTest {
    /**
     * The same array is used to grant the permission and as the permissions list in the simulated
     * request result.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    private ApiStubServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<SocialGraphActivity> screen;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        // AccessToken's current token and the Twitter session manager are shared static state, so
        // they are reset before each test.
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();
        main.destroy();
        server.stop();
    }

    private Application app() {
        // The cast to Application lets shadowOf return the shadow that can grant permissions.
        return (Application) AppContextHolder.context;
    }

    /** Opens the screen from the launcher's menu entry with this title. */
    private View open(String entry) {
        ((View) TestHost.findText(main.get().getWindow().getDecorView(), entry).getParent()).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        screen = Robolectric.buildActivity(SocialGraphActivity.class, intent).setup();
        return screen.get().getWindow().getDecorView();
    }

    @Test
    public void facebookFriendsOnTheAppAreFound() {
        shadowOf(app()).grantPermissions(CONTACTS);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", "fb100"));
        View root = open("Friends from Facebook");
        // Only the friends found on the app are listed, under the Facebook heading.
        TestHost.waitFor(() -> TestHost.screenText(root).contains("Facebook\nBoris Ivanov\nDina Kuznetsova\n"));
    }

    @Test
    public void twitterFriendsAndFollowersOnTheAppAreFound() {
        shadowOf(app()).grantPermissions(CONTACTS);
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(500, "anna"));
        View root = open("Friends from Twitter");
        TestHost.waitFor(() -> TestHost.screenText(root).contains("Twitter\nVera Sokolova\nEgor Morozov\n"));
    }

    @Test
    public void gateAsksShowsItsStubAndRechecksAfterTheSettings() {
        // No permission was granted here, so opening the screen requests READ_CONTACTS.
        View root = open("Friends from Facebook");
        Activity activity = screen.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        // Denial is simulated by calling the result callback directly with PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(TestHost.screenText(root).contains("Allow access to contacts to find your friends\nGrant access"));

        TestHost.findText(root, "Grant access").performClick();
        // "Grant access" starts easypermissions' settings holder activity for a result.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.intent.getComponent().getClassName());
        shadowOf(app()).grantPermissions(CONTACTS);
        // Returning from settings with the permission now granted makes the screen check again.
        // The stub disappears, and because setUp signed out of both services, the screen asks for
        // sign-in.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertNull(TestHost.findText(root, "Grant access"));
        assertTrue(TestHost.screenText(root).contains("Sign in to the service first"));
    }

    @Test
    public void rationaleIsShownWhenTheSystemAsksForIt() {
        // With the system asking for a rationale, opening the screen shows a dialog carrying the
        // contacts message.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        open("Friends from Twitter");
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestHost.screenText(dialog).contains("Allow access to contacts to find your friends"));
    }
}
