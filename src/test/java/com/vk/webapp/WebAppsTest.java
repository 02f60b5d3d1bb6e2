/*
 * Robolectric tests that open web mini-apps from the launcher, call the JavaScript bridge as a
 * page would, and check the events the app sends back to the page. @Before starts a server.
 * launcher() builds MainActivity once and waits until its rows and the account's settings have
 * arrived. tap() clicks a row and builds the NavigatorActivity that it started, and bridge()
 * fetches the object registered on that fragment's WebView. Answers reach the page as loaded URLs
 * that carry JSON; awaitEvent parses one and then blanks the WebView, so an event is read once.
 * Other tests drive the token stores, a cover-upload presenter and notification centers directly.
 */
package com.vk.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.SwitchCompat;

import base.core.events.notifications.NotificationListener;

import com.dalsaza.lite.App;
import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.vk.core.preference.Preference;
import com.vk.core.preference.crypto.EncryptedPreference;
import com.vk.core.util.AppContextHolder;
import com.vk.navigation.NavigatorActivity;
import com.vk.newsfeed.controllers.NewsfeedController;
import com.vk.qrcode.QrCodesTest;
import com.vk.qrcode.QrPayloadBuilder;
import com.vk.sharing.SharingActivity;
import com.vk.stories.StoriesController;
import com.vk.toggle.FeatureManager;
import com.vk.toggle.Features;
import com.vk.utils.AppUtils;
import com.vk.webapp.bridges.AndroidBridge;
import com.vk.webapp.bridges.UiFragmentAndroidBridge;
import com.vk.webapp.bridges.VkPayBridge;
import com.vk.webapp.fragments.VkHtmlGameFragment;
import com.vk.webapp.fragments.VkPayFragment;
import com.vk.webapp.helpers.VkAppsTokenStorage;
import com.vk.webapp.s.VkPayTokenStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.ApiStubServer;
import stubs.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class WebAppsTest {
    private ApiStubServer server;
    /**
     * Built lazily by launcher() and reused by every tap in a test.
     */
    private ActivityController<MainActivity> main;
    /**
     * Holds only the latest screen opened by tap().
     */
    private ActivityController<NavigatorActivity> screen;

    @Before
    public void start() {
        // webAppApiCallsReachTheServerAndMapErrors replaces this server after stopping it, so
        // stop() always stops the current one.
        server = TestHost.startServer();
    }

    @After
    public void stop() {
        // Activities are destroyed before the server stops, so nothing they started still needs
        // it.
        if (screen != null) screen.destroy();
        if (main != null) main.destroy();
        server.stop();
    }

    private View launcher() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the search.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        TestHost.waitFor(() -> TestHost.findText(root, "Taxi") != null
                && FeatureManager.isEnabled(Features.Type.FEATURE_VKUI_TOKEN_CACHE)); // the account's settings have come
        return root;
    }

    /** Taps the launcher's row with this text and opens the screen it starts. */
    private VkUiFragment tap(String text) {
        ((View) TestHost.findText(launcher(), text).getParent()).performClick();
        // A one-element array lets the lambda hand back the intent it polled, since a Java lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // intent is handled once.
        TestHost.waitFor(() -> (started[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        // A second tap in the same test destroys the earlier screen, so fragments taken from that
        // screen are stale afterwards.
        if (screen != null) screen.destroy();
        screen = Robolectric.buildActivity(NavigatorActivity.class, started[0]).setup();
        // A row whose screen holds another kind of fragment makes this cast throw
        // ClassCastException.
        return (VkUiFragment) screen.get().getFragment();
    }

    private static AndroidBridge bridge(VkUiFragment fragment) {
        // Tests call this object's methods with JSON strings, as the page's JavaScript would
        // through the interface named AndroidBridge.
        return (AndroidBridge) shadowOf(fragment.getWebView()).getJavascriptInterface("AndroidBridge");
    }

    /** The detail of the event of this type that the app sent to the page last (read once). */
    private static JSONObject awaitEvent(VkUiFragment fragment, String type) throws Exception {
        String[] url = new String[1];
        // Polling matches the quoted type field inside the URL, for example
        // "type":"VKWebAppShareResult", so answers of other types are passed over.
        TestHost.waitFor(() -> (url[0] = shadowOf(fragment.getWebView()).getLastLoadedUrl()).contains("\"type\":\"" + type + "\""));
        // Loading about:blank replaces the last URL, so a later wait for the same type needs a new
        // answer and does not re-read this one.
        fragment.getWebView().loadUrl("about:blank");
        // The JSON is cut from the first { to the last } in the URL, dropping the text around it.
        // Its detail object carries data and, when the page sent one, request_id.
        return new JSONObject(url[0].substring(url[0].indexOf('{'), url[0].lastIndexOf('}') + 1)).getJSONObject("detail");
    }

    private static int errorCode(JSONObject event) throws Exception {
        // Failed events carry their numeric code under data.error_data.error_code.
        return event.getJSONObject("data").getJSONObject("error_data").getInt("error_code");
    }

    /**
     * Must run before tap(), because launcher() is what starts the app that reads these
     * preferences. commit() writes at once, before the activity is built.
     */
    private static void signIn(String secret) {
        AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("access_token", "user1_token").putString("secret", secret).commit();
        AppContextHolder.context.getSharedPreferences("features", Context.MODE_PRIVATE).edit()
                .putBoolean("FEATURE_VKUI_TOKEN_CACHE", true).commit();
    }

    @Test
    public void miniAppOpensFromTheWidgetAtItsUrl() {
        VkUiFragment app = tap("Taxi");
        assertTrue(app instanceof VkUiConnectFragment);
        // Launcher rows open the app's page with the app id, user 1 and vk_ref=menu added as query
        // parameters.
        assertEquals("https://apps.example/101/?vk_app_id=101&vk_user_id=1&vk_ref=menu", shadowOf(app.getWebView()).getLastLoadedUrl());
        assertEquals("Taxi", app.getToolbar().getTitle());
    }

    @Test
    public void appWithoutAPageShowsTheServerError() {
        ((View) TestHost.findText(launcher(), "Weather").getParent()).performClick();
        // The Weather row gets a server error instead of a page. It is shown as a toast, and no
        // screen is started.
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Access denied: app is not a web app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void gamesEntryOpensItsServiceAppAsAGame() {
        VkUiFragment game = tap("Games");
        assertTrue(game instanceof VkHtmlGameFragment);
        assertEquals("https://apps.example/104/?vk_app_id=104&vk_user_id=1&vk_ref=menu", shadowOf(game.getWebView()).getLastLoadedUrl());
    }

    private static JSONObject callApi(VkUiFragment app, String appId, String event) throws Exception {
        bridge(app).VKWebAppCallAPIMethod("{\"method\":\"apps.get\",\"params\":{\"app_id\":" + appId + "}}");
        return awaitEvent(app, event).getJSONObject("data");
    }

    @Test
    public void webAppApiCallsReachTheServerAndMapErrors() throws Exception {
        VkUiFragment app = tap("Taxi");
        // App 101 exists, so the call succeeds and its title comes back. App 999 gets server error
        // 100.
        assertEquals("Taxi", callApi(app, "101", "VKWebAppCallAPIMethodResult").getJSONObject("response").getJSONArray("items").getJSONObject(0).getString("title"));
        assertEquals(100, callApi(app, "999", "VKWebAppCallAPIMethodFailed").getJSONObject("error_data").getInt("error_code"));
        server.stop();
        // With the server stopped, the failed transport is reported as error code -1.
        assertEquals(-1, callApi(app, "101", "VKWebAppCallAPIMethodFailed").getJSONObject("error_data").getInt("error_code"));
        // A new server is started so that stop() in @After has a running one to stop.
        server = TestHost.startServer();
    }

    @Test
    public void tokenStoreKeepsTokensPerAppScopeAndUser() {
        VkAppsTokenStorage tokens = VkAppsTokenStorage.INSTANCE;
        tokens.saveToken(1, 101, "friends", "t1", 3600);
        // The -1 lifetime leaves t2 with no valid use, so the lookup for app 102 below returns
        // null.
        tokens.saveToken(1, 102, "photos", "t2", -1);
        assertEquals("t1", tokens.getValidToken(1, 101, "friends"));
        // A lookup matches user, app and scope together, so another scope of app 101 finds
        // nothing.
        assertNull(tokens.getValidToken(1, 101, "photos"));
        assertNull(tokens.getValidToken(1, 102, "photos"));
        tokens.setAppIdForUrl("https://apps.example/101/?vk_app_id=101", 101);
        // A URL registered with its query still finds app 101 from another page under the same
        // path.
        assertEquals(Integer.valueOf(101), tokens.getAppIdForUrl("https://apps.example/101/page"));
        assertNull(tokens.getValidToken(2, 101, "friends"));
        assertNull(tokens.getValidToken(1, 101, "friends"));
        // Another user's request clears the store with user 1's token, whatever its scopes.
        tokens.saveToken(1, 101, "friends", "t1", 3600);
        assertNull(tokens.getValidToken(2, 101, "photos"));
        // User 2's photos token is kept, yet a friends lookup for user 2 is null because only
        // photos was saved.
        tokens.saveToken(2, 101, "photos", "t3", 3600);
        assertNull(tokens.getValidToken(2, 101, "friends"));
    }

    @Test
    public void authTokenComesFromTheOAuthServerThenFromTheStore() throws Exception {
        // The secret signs the auth request. badlySignedOrMalformedAuthRequestFails shows that a
        // different secret is refused.
        signIn("user1_secret");
        VkUiFragment app = tap("Taxi");
        // use_cache lets a later request be answered from VkAppsTokenStorage, and request_id a1 is
        // echoed in the event.
        bridge(app).VKWebAppGetAuthToken("{\"app_id\":101,\"scope\":\"friends\",\"use_cache\":true,\"request_id\":\"a1\"}");
        JSONObject token = awaitEvent(app, "VKWebAppAccessTokenReceived");
        assertEquals("app101_token1", token.getJSONObject("data").getString("access_token"));
        assertEquals("a1", token.getString("request_id"));

        // The second tap builds a new screen, so the cached token can only come from the shared
        // store.
        app = tap("Taxi");
        bridge(app).VKWebAppGetAuthToken("{\"app_id\":101,\"scope\":\"friends\",\"use_cache\":true}");
        assertEquals("app101_token1", awaitEvent(app, "VKWebAppAccessTokenReceived").getJSONObject("data").getString("access_token"));
        // The server issued a single token, so the second answer came from the store.
        assertEquals(1, server.store().getAsJsonObject("auth").getAsJsonArray("app_tokens").size());
    }

    @Test
    public void badlySignedOrMalformedAuthRequestFails() throws Exception {
        signIn("another_secret");
        VkUiFragment app = tap("Taxi");
        bridge(app).VKWebAppGetAuthToken("{\"app_id\":101,\"scope\":\"friends\"}");
        assertEquals("Invalid signature", awaitEvent(app, "VKWebAppAccessTokenFailed").getJSONObject("data").getString("error_description"));
        // A parameter string that is not JSON fails with error code 4.
        bridge(app).VKWebAppGetAuthToken("app_id=101");
        assertEquals(4, errorCode(awaitEvent(app, "VKWebAppAccessTokenFailed")));
    }

    @Test
    public void clientLogsComeFromTheLogArchive() throws Exception {
        // Writes a zip with one entry, app.log, at the path from which the app reads its log
        // archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(AppUtils.getPathToLogArchive()))) {
            zip.putNextEntry(new ZipEntry("app.log"));
            zip.write("started".getBytes());
        }
        VkUiFragment app = tap("Taxi");
        bridge(app).VKWebAppGetClientLogs("{\"request_id\":\"l1\"}");
        JSONObject logs = awaitEvent(app, "VKWebAppGetClientLogsResult");
        // The result joins "File: ", the entry name, the entry's content and a blank line, with no
        // separator between the name and the content.
        assertEquals("File: app.logstarted\n\n", logs.getJSONObject("data").getString("result"));
        assertEquals("l1", logs.getString("request_id"));
        bridge(app).VKWebAppGetClientLogsAvailability("{}");
        assertTrue(awaitEvent(app, "VKWebAppGetClientLogsAvailabilityResult").getJSONObject("data").getBoolean("result"));
    }

    @Test
    public void clientVersionAnswersWithItsRequestIdAndNothingForbiddenRunsInTheBackground() throws Exception {
        VkUiFragment app = tap("Taxi");
        bridge(app).VKWebAppGetClientVersion("{\"request_id\":\"v1\"}");
        JSONObject version = awaitEvent(app, "VKWebAppGetClientVersionResult");
        assertEquals("v1", version.getString("request_id"));
        // The data object echoes request_id alongside platform and version.
        assertEquals("{\"platform\":\"android\",\"version\":\"1.0\",\"request_id\":\"v1\"}", version.getJSONObject("data").toString());

        // Pausing and stopping both activities puts the app in the background. The share below
        // then fails with code 5 and starts no activity.
        screen.pause().stop();
        main.pause().stop();
        ((UiFragmentAndroidBridge) bridge(app)).VKWebAppShare("{\"link\":\"https://apps.example/101/\",\"request_id\":\"s1\"}");
        JSONObject failed = awaitEvent(app, "VKWebAppShareFailed");
        assertEquals(5, errorCode(failed));
        assertEquals("s1", failed.getString("request_id"));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void showImagesOpensTheViewerForWebLinksOnly() throws Exception {
        VkUiFragment app = tap("Taxi");
        String url = "http://" + server.host() + "/img";
        // start_index 1 asks the viewer to open at the second of the two server-hosted images.
        bridge(app).VKWebAppShowImages("{\"images\":[\"" + url + "1\",\"" + url + "2\"],\"start_index\":1}");
        assertTrue(awaitEvent(app, "VKWebAppShowImagesResult").getJSONObject("data").getBoolean("result"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A file: URL is refused with error code 4 and opens no viewer.
        bridge(app).VKWebAppShowImages("{\"images\":[\"file:///data/x.jpg\"]}");
        assertEquals(4, errorCode(awaitEvent(app, "VKWebAppShowImagesFailed")));
    }

    @Test
    public void postPromotionStatusReachesTheFeed() {
        VkUiFragment app = tap("Taxi");
        JSONObject[] got = new JSONObject[1];
        NotificationListener<JSONObject> listener = (type, id, data) -> got[0] = data;
        // The listener is removed right after the bridge call, so the status must reach the feed's
        // notification center during that call.
        NewsfeedController.INSTANCE.getNotificationCenter().addListener(111, listener);
        bridge(app).VKWebAppUpdatePostPromotionStatus("{\"post_id\":5,\"status\":\"active\"}");
        NewsfeedController.INSTANCE.getNotificationCenter().removeListener(listener);
        assertEquals("active", got[0].optString("status"));
    }

    /** Opens the share sheet the page started, taps the target (backs out for null) and hands back its answer. */
    private void pick(String target) {
        Intent started = shadowOf(screen.get()).getNextStartedActivity();
        ActivityController<SharingActivity> sheet = Robolectric.buildActivity(SharingActivity.class, started).setup();
        View root = sheet.get().getWindow().getDecorView();
        if (target == null) {
            sheet.get().onBackPressed();
        } else {
            TestHost.waitFor(() -> TestHost.findText(root, target) != null);
            TestHost.findText(root, target).performClick();
        }
        // Waiting for the sheet to finish makes its result code and intent final before they are
        // passed back.
        TestHost.waitFor(() -> sheet.get().isFinishing());
        // receiveResult delivers the sheet's answer to the screen as the result of the intent it
        // started, which is how the page learns the outcome.
        shadowOf(screen.get()).receiveResult(started, shadowOf(sheet.get()).getResultCode(), shadowOf(sheet.get()).getResultIntent());
        sheet.destroy();
    }

    @Test
    public void shareThroughTheSheetIntoAChatOrACommunityGoesBackToThePage() throws Exception {
        VkUiFragment app = tap("Taxi");
        UiFragmentAndroidBridge bridge = (UiFragmentAndroidBridge) bridge(app);
        bridge.VKWebAppShare("{\"link\":\"https://apps.example/101/\"}");
        pick(null);
        // Backing out of the sheet fails the share with error code 2.
        assertEquals(2, errorCode(awaitEvent(app, "VKWebAppShareFailed")));

        bridge.VKWebAppShare("{\"link\":\"https://apps.example/101/\",\"request_id\":\"s1\"}");
        pick("Boris Ivanov");
        JSONObject shared = awaitEvent(app, "VKWebAppShareResult");
        assertEquals("message", shared.getJSONObject("data").getString("type"));
        assertEquals("s1", shared.getString("request_id"));
        // Picking a person sends the link as a message to peer 2 from user 1.
        assertTrue(server.store().get("sent_messages").toString().contains("\"peer_id\":2,\"from_id\":1,\"text\":\"https://apps.example/101/\""));

        // With no link, the app's own address is posted to community -10 as post 9.
        bridge.VKWebAppShare("{}");
        pick("Music lovers");
        JSONObject posted = awaitEvent(app, "VKWebAppShareResult").getJSONObject("data");
        assertEquals("post -10_9", posted.getString("type") + " " + posted.getString("post_id"));
        assertTrue(server.store().get("wall_posts").toString().contains("{\"id\":9,\"owner_id\":-10,\"from_id\":1,"));
        assertTrue(server.store().get("wall_posts").toString().contains("\"text\":\"https://vk.com/app101\""));

        bridge.VKWebAppShare("{}");
        // This share is answered with RESULT_OK and no target. The story id then arrives as event
        // 113 on the stories notification center and is passed to the page as story_id.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        StoriesController.getNotificationCenter().post(113, "1_77");
        assertEquals("1_77", awaitEvent(app, "VKWebAppShareResult").getJSONObject("data").getString("story_id"));
    }

    @Test
    public void coverUploadReportsProgressResultErrorAndCancel() throws Exception {
        // Each callback appends one string, so a single list comparison checks both the order and
        // the content of the callbacks.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        CommunityManagePresenter presenter = new CommunityManagePresenter(new CommunityManagePresenter.CoverManageView() {
            public void onProgress(float progress) { seen.add("progress " + progress); }
            public void onComplete(CoverUploadEventBus.Result result) {
                seen.add(result.getData().optJSONArray("images").optJSONObject(0).optString("url"));
            }
            public void onCancel() { seen.add("cancel"); }
            public void onError() { seen.add("error"); }
        });
        File cover = File.createTempFile("cover", ".png");
        Files.write(cover.toPath(), new byte[100]);
        presenter.setCommunityId(20);
        // bindEvents must come before the upload, because the presenter's callbacks are driven by
        // CoverUploadEventBus events. release() ends that at the end of the test.
        presenter.bindEvents();
        presenter.uploadCover(Uri.fromFile(cover), false);
        TestHost.waitFor(() -> seen.contains("https://cover.example/h1"));
        // One progress report of 1.0 is followed by the URL of the stored cover image.
        assertEquals(Arrays.asList("progress 1.0", "https://cover.example/h1"), seen);
        assertTrue(server.store().toString().contains("\"cover\":{\"enabled\":1,\"images\":[{\"url\":\"https://cover.example/h1\""));

        // A path with no file behind it makes the upload report error.
        presenter.uploadCover(Uri.fromFile(new File(cover.getPath() + ".missing")), true);
        TestHost.waitFor(() -> seen.contains("error"));
        // A Cancelled event posted on the bus while the presenter is still bound reaches onCancel.
        CoverUploadEventBus.INSTANCE.getBus().post(new CoverUploadEventBus.Cancelled());
        presenter.release();
        assertEquals(Arrays.asList("progress 1.0", "https://cover.example/h1", "error", "cancel"), seen);
    }

    @Test
    public void vkPayEntryOpensThePayScreen() throws Exception {
        VkUiFragment pay = tap("VK Pay");
        assertTrue(pay instanceof VkPayFragment);
        assertEquals("https://vk.com/vkpay", shadowOf(pay.getWebView()).getLastLoadedUrl());
        assertEquals("VK Pay", pay.getToolbar().getTitle());
        // The pay screen locks its activity to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        // Pay-domain URLs return false and stay in the WebView. Other URLs return true and are
        // opened as a started activity with the URL as its data.
        assertFalse(pay.handleInternalUrl("https://pay.vk.com/transfer"));
        assertTrue(pay.handleInternalUrl("https://apps.example/101/"));
        assertEquals("https://apps.example/101/", shadowOf(screen.get()).getNextStartedActivity().getDataString());

        ((VkPayBridge) bridge(pay)).VKWebAppSetViewSettings("{\"status_bar_style\":\"dark\",\"action_bar_color\":\"#336699\"}");
        assertTrue(awaitEvent(pay, "VKWebAppSetViewSettingsResult").getJSONObject("data").getBoolean("result"));
        // The action_bar_color from the page becomes the window's status bar colour.
        assertEquals(Color.parseColor("#336699"), screen.get().getWindow().getStatusBarColor());
    }

    /** The app as a new process starts it: AppCompat's drawable hooks, a static that outlives a test, are not set up yet. */
    public static class FreshStartApp extends App {
        @Override
        public void onCreate() {
            ResourceManagerInternal.get().setHooks(null);
            super.onCreate();
        }
    }

    /** The colour in the middle of the switch's track, drawn on the dialog's white. */
    private static int trackColour(SwitchCompat toggle) {
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Drawable track = toggle.getTrackDrawable();
        // The track's own bounds are saved and restored around drawing it at 100x40, so the
        // switch's layout is left as it was.
        Rect bounds = track.copyBounds();
        track.setBounds(0, 0, 100, 40);
        track.draw(canvas);
        track.setBounds(bounds);
        // Pixel (50, 20) is the centre of the 100x40 bitmap.
        return bitmap.getPixel(50, 20);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = FreshStartApp.class)
    public void payPageShowsThePaymentQrCodesWithTheKeptToken() throws Exception {
        // The stored token is cleared first, so a request without a token fails with code 3.
        VkPayTokenStorage.INSTANCE.setToken(null);
        VkUiFragment pay = tap("VK Pay");
        VkPayBridge bridge = (VkPayBridge) bridge(pay);
        bridge.VKWebAppShowPaymentQR("{\"transaction_id\":123456}");
        assertEquals(3, errorCode(awaitEvent(pay, "VKWebAppShowPaymentQRFailed")));
        // A transaction id that is not a number fails with error code 4.
        bridge.VKWebAppShowPaymentQR("{\"transaction_id\":\"abc\",\"token\":\"Token\"}");
        assertEquals(4, errorCode(awaitEvent(pay, "VKWebAppShowPaymentQRFailed")));
        // A valid request with token Token shows the dialog and stores that token for the
        // tokenless request below.
        bridge.VKWebAppShowPaymentQR("{\"transaction_id\":123456,\"token\":\"Token\"}");
        awaitEvent(pay, "VKWebAppShowPaymentQRResult");
        SwitchCompat first = ShadowDialog.getLatestDialog().findViewById(R.id.switch_big_amount);
        int firstOff = trackColour(first);
        first.performClick();
        assertNotEquals(Color.WHITE, firstOff); // the first dialog's switch has a visible track
        assertNotEquals(firstOff, trackColour(first)); // whose colour tells on from off
        // No token is given this time, so the stored Token must be used to build the QR payload.
        bridge.VKWebAppShowPaymentQR("{\"transaction_id\":123456}");
        awaitEvent(pay, "VKWebAppShowPaymentQRResult");
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr);
        // The decoded QR image must equal the payload built for Token and transaction 123456 with
        // the big-amount flag off. The switch later flips that flag to true.
        TestHost.waitFor(() -> QrPayloadBuilder.INSTANCE.buildPayload("Token", "1", 123456L, false).equals(QrCodesTest.decode(qr)));
        SwitchCompat big = ShadowDialog.getLatestDialog().findViewById(R.id.switch_big_amount);
        assertNotNull(big.getTrackDrawable());
        Drawable off = big.getThumbDrawable().getCurrent();
        big.performClick();
        // Clicking the switch changes the thumb's current drawable, which shows that the on and
        // off states are drawn differently.
        assertNotSame(off, big.getThumbDrawable().getCurrent());
        TestHost.waitFor(() -> QrPayloadBuilder.INSTANCE.buildPayload("Token", "1", 123456L, true).equals(QrCodesTest.decode(qr)));
    }

    @Test
    public void payPageGetsThePickedContact() throws Exception {
        // Contact 7 is served by the contacts provider with a name and phone that the done event
        // must carry.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY).add(7, "Ivan", "Petrov", "+79001234567");
        VkUiFragment pay = tap("VK Pay");
        Intent contact = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        ((VkPayBridge) bridge(pay)).VKWebAppOpenContacts("{\"request_id\":\"c0\"}");
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), Activity.RESULT_OK, contact);
        // Without READ_CONTACTS the picked contact is not read. A denied answer to request code
        // 100 then closes the contacts flow with request_id c0 and no data.
        screen.get().onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("c0", awaitEvent(pay, "VKWebAppContactsClosed").getString("request_id"));

        // Once the permission is granted, the bridge starts ACTION_PICK directly, and the picked
        // contact's phone and names are returned.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ((VkPayBridge) bridge(pay)).VKWebAppOpenContacts("{\"request_id\":\"c1\"}");
        Intent pick = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, contact);
        JSONObject done = awaitEvent(pay, "VKWebAppContactsDone");
        assertEquals("c1", done.getString("request_id"));
        JSONObject data = done.getJSONObject("data");
        assertEquals("+79001234567 Ivan Petrov", data.getString("phone") + " " + data.getString("first_name") + " " + data.getString("last_name"));
    }

    @Test
    public void payTokenMovesFromPlainToEncryptedStorage() throws Exception {
        VkPayTokenStorage tokens = VkPayTokenStorage.INSTANCE;
        // setToken(null) clears the stored token, so getToken starts from null.
        tokens.setToken(null);
        assertNull(tokens.getToken());
        // A token left in the plain vk_pay preferences is moved on first read: it is returned,
        // removed from the plain store and written to the encrypted one.
        Preference.putString("vk_pay", "vk_pay_token", "plain");
        assertEquals("plain", tokens.getToken());
        assertNull(Preference.getString("vk_pay", "vk_pay_token"));
        assertEquals("plain", EncryptedPreference.get("vk_pay_token"));
        tokens.setToken("token-2");
        assertEquals("token-2", tokens.getToken());
        // The encrypted preferences file must not contain the new token as plain text.
        assertFalse(AppContextHolder.context.getSharedPreferences("encrypted_prefs", Context.MODE_PRIVATE).getAll().toString().contains("token-2"));
    }
}
