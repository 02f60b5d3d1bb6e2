/*
 * Robolectric tests of voice and video calls, driven through the shared VoipViewModel singleton,
 * the VoipWrapper engine and the stub server's long poll. VoipWrapper's log records each call the
 * app makes to the engine. Each test starts the server, grants microphone and camera, and clears
 * the log. tearDown ends any call and waits for the view model to become idle, because the static
 * singleton would otherwise carry a call into the next test. The call helper starts an outgoing
 * call and opens the screen the app started. The ring helper publishes an incoming call, runs the
 * call service, and opens the screen from its notification's full-screen intent. later moves the
 * main looper's clock, so timers such as the 1.5 s close after a call runs only when a test asks.
 */
package com.vk.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.google.gson.JsonObject;
import com.vk.dto.user.UserProfile;
import com.vk.music.notifications.headset.HeadsetNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import stubs.ApiStubServer;
import stubs.VoipMethods;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class VoipCallTest {
    /**
     * Shared by every test; tearDown must bring it back to idle.
     */
    private static final VoipViewModel vm = VoipViewModel.INSTANCE;
    /**
     * An app resource URI, used as the photo of every peer.
     */
    private static final String PHOTO = "android.resource://com.dalsaza.lite/drawable/ic_app_placeholder";
    private ApiStubServer server;
    private ServiceController<VoipService> service;
    private ActivityController<VoipCallActivity> screen;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        // Granted before each test; the permission tests deny the camera again themselves.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Clears the log so that assertions on it see only this test's engine calls.
        VoipWrapper.log.clear();
    }

    @After
    public void tearDown() {
        // Ends any call still running, then waits until the view model reports idle, so the next
        // test starts with no call.
        vm.declineOrHang(0, false);
        vm.scheduleCleanup(0);
        TestHost.waitFor(vm::isIdle);
        vm.setLoudspeakerOn(false);
        // service stays null in tests that never ran the call service.
        if (service != null) service.destroy();
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets ms of the app's clock pass, running what falls due. */
    private static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * User 2 matches the peer_id 2 of server events and the "startCall 2" entries of the log.
     */
    private static UserProfile boris() {
        UserProfile p = new UserProfile();
        p.uid = 2;
        p.firstName = "Boris";
        p.lastName = "Ivanov";
        p.photo = PHOTO;
        return p;
    }

    private VoipCallActivity open(Intent intent) {
        // Fails if the intent opens any activity other than the call screen.
        assertEquals(VoipCallActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in a field so a test can drive the screen's lifecycle, as
        // videoRequestsRingTimeOutAndRaiseTheScreen does with pause and stop.
        screen = Robolectric.buildActivity(VoipCallActivity.class, intent).setup();
        return screen.get();
    }

    /** Calls Boris as a profile's call button does; the call screen it opens. */
    private VoipCallActivity call(boolean video, Integer fromId, String effectId) {
        vm.startCall(boris(), "test", video, fromId, effectId);
        later(50);
        // A call on behalf of a community (fromId not null) shows a different status, so for those
        // calls the wait ends at once.
        TestHost.waitFor(() -> vm.getCallStatus().equals("Ringing…") || fromId != null);
        return open(shadowOf(app()).getNextStartedActivity());
    }

    /** The server's long poll hands the app this event of Boris (user 2). */
    private void fromServer(String type) {
        // Publishes only once the server holds a parked poll request, so the event goes to a
        // request that is waiting for it.
        TestHost.waitFor(() -> VoipMethods.parked(server));
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("peer_id", 2);
        event.addProperty("first_name", "Boris");
        event.addProperty("last_name", "Ivanov");
        event.addProperty("photo", PHOTO);
        VoipMethods.publish(server, event);
    }

    /** Boris calls in through the server; the call screen his ringing notification raises. */
    private VoipCallActivity ring() {
        // A test can ring twice; destroying the previous service lets runService build and start
        // the new one.
        if (service != null) service.destroy();
        fromServer("incoming_call");
        TestHost.waitFor(() -> vm.getCurrentState() == VoipViewModel.State.ReceivingCallFromPeer);
        Notification n = runService();
        assertEquals("incoming_calls", n.getChannelId());
        // The saved intent of the full-screen PendingIntent is what the notification would launch.
        return open(shadowOf(n.fullScreenIntent).getSavedIntent());
    }

    /** Runs the service the call started; its notification. */
    private Notification runService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(VoipService.class.getName(), intent.getComponent().getClassName());
        // Creates the service and sends it one start command, with flags 0 and start id 1.
        service = Robolectric.buildService(VoipService.class, intent).create().startCommand(0, 1);
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    private static String text(VoipCallActivity screen) {
        TestHost.waitFor(() -> true);
        return TestHost.screenText(screen.getWindow().getDecorView());
    }

    private static void tap(VoipCallActivity screen, String label) {
        TestHost.waitFor(() -> TestHost.findText(screen.getWindow().getDecorView(), label) != null);
        // The wait above ensures the label exists, so findText does not return null here.
        TestHost.findText(screen.getWindow().getDecorView(), label).performClick();
        TestHost.waitFor(() -> true);
    }

    @Test
    public void callFromTheLauncherRingsTheServersUser() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        TestHost.waitFor(() -> TestHost.findText(root, "Call") != null);
        ((View) TestHost.findText(root, "Call").getParent()).performClick();
        TestHost.waitFor(() -> vm.getCurrentState() == VoipViewModel.State.AboutToCallPeer);
        later(50);
        TestHost.waitFor(() -> vm.getCallStatus().equals("Ringing…"));
        // One startCall to user 2 is the only engine call the launcher's button may cause.
        assertEquals("[startCall 2]", VoipWrapper.log.toString());

        VoipCallActivity screen = open(shadowOf(app()).getNextStartedActivity());
        // The screen text is the failure message, so a mismatch shows what the screen held.
        assertTrue(text(screen), text(screen).startsWith("Boris Ivanov\nRinging…\n"));
        TestHost.waitFor(() -> vm.getCurrentBigPhotoInfo() != null);
        assertEquals(0.1f, vm.getCurrentBigPhotoInfo().getCropRect().left, 1e-6);

        // A second call while this one lasts only raises the call screen.
        vm.startCall(boris(), "test", false, null, "");
        // The log is unchanged, so the second startCall reached no engine; the line below checks
        // that it opened the call screen again.
        assertEquals("[startCall 2]", VoipWrapper.log.toString());
        open(shadowOf(app()).getNextStartedActivity());
        main.destroy();
    }

    @Test
    public void incomingCallRingsAndABusyLineRejectsTheNext() {
        VoipCallActivity screen = ring();
        // An incoming call shows both answer buttons and Decline, in this order.
        assertEquals("Boris Ivanov\nIncoming call\nAnswer\nAnswer with video\nDecline\n", text(screen));
        assertTrue(app().getSharedPreferences("account", Context.MODE_PRIVATE).getBoolean("voip_enabled", false));

        // User 5 rings while the call with Boris lasts; the engine is told to hang up on user 5
        // and the current peer stays 2.
        VoipWrapper.ring(5, new VoipWrapper.PeerInfo("Vera", "Orlova", PHOTO, true), false);
        assertEquals("[hangUp 5 true false]", VoipWrapper.log.toString());
        assertEquals(2, vm.getCurrentPeerId());

        // Boris hangs up before the call is answered.
        fromServer("hang_up");
        TestHost.waitFor(() -> text(screen).startsWith("Boris Ivanov\nCall ended\n"));
        // The screen closes once 1.5 s of the app's clock has passed after the call ended.
        later(1500);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answeredCallConnectsAndHangsUp() {
        VoipCallActivity screen = ring();
        tap(screen, "Answer");
        assertEquals(VoipViewModel.State.InCall, vm.getCurrentState());
        assertEquals("Boris Ivanov\n0:00\nVideo\nMicrophone\nSpeaker\nEnd call\n", text(screen));
        // Once answered, the notification moves to the ongoing_call channel, shows the call timer
        // and drops the full-screen intent.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("ongoing_call", n.getChannelId());
        assertEquals("0:00", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(n.fullScreenIntent);

        tap(screen, "End call");
        // Answering and ending reach the engine as acceptCall and then hangUp, both for user 2.
        assertEquals("[acceptCall 2, hangUp 2 false false]", VoipWrapper.log.toString());
        assertTrue(text(screen).startsWith("Boris Ivanov\nCall ended\n"));
        later(1500);
        assertTrue(vm.isIdle());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declinedCallAndTheEnginesHangUp() {
        tap(ring(), "Decline");
        // A declined call first stays in FinishedTransient and becomes idle only after the 1.5 s
        // below.
        assertEquals(VoipViewModel.State.FinishedTransient, vm.getCurrentState());
        later(1500);
        assertTrue(vm.isIdle());

        // The engine ends a call by the app's bus; the call screen closes as after "End call".
        VoipCallActivity screen = ring();
        VoipWrapper.requestHangUp(7);
        TestHost.waitFor(() -> vm.getCurrentState() == VoipViewModel.State.FinishedTransient);
        later(1500);
        assertTrue(vm.isIdle());
        assertTrue(screen.isFinishing());
        // Both calls, one declined and one ended by the engine, leave the same hangUp and mic
        // entries in the log.
        assertEquals("[hangUp 2 false false, mic true, hangUp 2 false false, mic true]", VoipWrapper.log.toString());
    }

    @Test
    public void callStartedSoonAfterAHangUpGoesOn() {
        tap(ring(), "Decline");
        // 1000 ms is before the 1500 ms at which a finished call becomes idle. The 600 ms below
        // passes that point, and the new call must still be CallingPeer.
        later(1000);
        vm.startCall(boris(), "test", false, null, "");
        later(600);
        assertEquals(VoipViewModel.State.CallingPeer, vm.getCurrentState());
    }

    @Test
    public void callsWaitForPermissions() {
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        vm.startCall(boris(), "test", false, null, "");
        VoipCallActivity screen = open(shadowOf(app()).getNextStartedActivity());
        later(50);
        // With the camera denied, the call waits in AboutToCallPeer and the screen asks for the
        // camera as the second requested permission.
        assertEquals(VoipViewModel.State.AboutToCallPeer, vm.getCurrentState());
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The result carries no grants, yet the call goes on, so the screen checks the permissions
        // that are held after the result.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("[startCall 2]", VoipWrapper.log.toString());
        // Ends the outgoing call and runs what falls due, before the incoming half of the test.
        vm.declineOrHang(0, false);
        later(0);

        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        screen = ring();
        tap(screen, "Answer");
        // Answering without the camera leaves the call ringing and shows a hint on the screen.
        assertEquals(VoipViewModel.State.ReceivingCallFromPeer, vm.getCurrentState());
        assertTrue(text(screen).contains("Allow the microphone and camera to answer"));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        tap(screen, "Answer");
        assertEquals("Boris Ivanov\n0:00\nVideo\nMicrophone\nSpeaker\nEnd call\n", text(screen));
    }

    @Test
    public void callHoldsItsResourcesUntilItEnds() {
        List<Object> events = new ArrayList<>();
        // Records every state the view model posts on the app's bus, in order.
        Disposable d = core.events.bus.RxBus.instance().events()
                .filter(e -> e instanceof VoipViewModel.StateChangedEvent)
                .subscribe(e -> events.add(((VoipViewModel.StateChangedEvent) e).getState()));
        call(false, null, "");
        assertEquals("ongoing_call", runService().getChannelId());
        // The headset notification stays blocked from the call's start until the call ends.
        assertTrue(HeadsetNotificationManager.blocked);

        VoipWrapper.remoteAccepts(false);
        later(2000);
        // 2000 ms of the app's clock after the peer accepts shows as 0:02.
        assertEquals("0:02", vm.getCallStatus());
        VoipWrapper.remoteHangsUp();
        assertEquals("Call ended", vm.getCallStatus());
        later(1500);
        d.dispose();
        assertEquals("[AboutToCallPeer, CallingPeer, Connecting, InCall, FinishedTransient, Idle]", events.toString());
        // After the call ends, the call service must be the next service stopped.
        assertEquals(VoipService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(HeadsetNotificationManager.blocked);
    }

    @Test
    public void unansweredCallsEndByHowThePeerEndedThem() {
        VoipCallActivity screen = call(false, null, "");
        VoipWrapper.remoteDeclines();
        // A call the peer declines ends with "Call declined" and its screen closes.
        assertEquals("Call declined", vm.getCallStatus());
        later(1500);
        assertTrue(screen.isFinishing());

        call(false, null, "");
        VoipWrapper.remoteHangsUp();
        // A call the peer hangs up before answering moves to recording a voice message instead of
        // ending.
        assertEquals(VoipViewModel.State.RecordingAudioMessage, vm.getCurrentState());
        assertEquals("Recording a voice message…", vm.getCallStatus());
    }

    @Test
    public void callForACommunityShowsItsName() {
        // A negative fromId makes a call on behalf of a community; the status then names "Support
        // team".
        VoipCallActivity screen = call(false, -42, "");
        TestHost.waitFor(() -> vm.getCallStatus().equals("Calling on behalf of Support team…"));
        VoipWrapper.remoteAccepts(false);
        later(1000);
        vm.onSasReceived(2, "ab");
        // After the SAS arrives, the status shows the community name with the timer, and the next
        // line shows the mapped SAS.
        assertTrue(text(screen), text(screen).contains("Support team • 0:01\n" + SASMapper.INSTANCE.map("ab") + "\n"));
    }

    @Test
    public void videoCallTurnsOnCameraAndSpeaker() {
        VoipCallActivity screen = call(true, null, "");
        VoipWrapper.remoteAccepts(true);
        VoipWrapper.remoteCamera(true);
        // A video call turns the loudspeaker on once the peer accepts and turns its camera on.
        TestHost.waitFor(vm::isLoudspeakerOn);
        assertTrue(vm.isLocalVideoShown() && vm.isRemoteVideoShown());

        tap(screen, "Video");
        assertFalse(vm.isLocalVideoShown());
        String log = VoipWrapper.log.toString();
        // Only the start and the end of the log are checked: the video and camera calls come
        // before startCall, and turning the local video off ends with a reset effect.
        assertTrue(log, log.startsWith("[videoState local true, camera true, startCall 2, speakerphone true"));
        assertTrue(log, log.endsWith("videoState remote true, videoState local false, camera false, effect null null]"));
    }

    @Test
    public void videoRequestsRingTimeOutAndRaiseTheScreen() {
        VoipCallActivity screen = call(false, null, "");
        VoipWrapper.remoteAccepts(false);
        tap(screen, "Video");
        // A video request left unanswered for 30 s times out with a toast.
        later(30000);
        assertEquals("No answer to the video request", ShadowToast.getTextOfLatestToast());

        tap(screen, "Video");
        // Puts the call screen in the background. The cleared queue below then holds only the
        // activity that the incoming request starts.
        this.screen.pause().stop();
        TestHost.waitFor(() -> true);
        shadowOf(app()).clearNextStartedActivities();
        VoipWrapper.remoteCamera(true);
        assertEquals("Boris wants to turn on video", vm.getIncomingVideoRequestText());
        VoipCallActivity raised = open(shadowOf(app()).getNextStartedActivity());
        tap(raised, "Turn on video");
        assertTrue(vm.isLocalVideoShown());
        // Accepting the peer's request shows the local video and stops the request's ringing.
        assertFalse(vm.isVideoRequestRinging());
    }

    @Test
    public void audioToggles() {
        VoipCallActivity screen = call(false, null, "");
        VoipWrapper.remoteAccepts(false);
        tap(screen, "Microphone");
        tap(screen, "Speaker");
        // Each toggle reaches the engine once, in the order the buttons were tapped.
        assertEquals("[startCall 2, mic false, speakerphone true]", VoipWrapper.log.toString());
        assertTrue(vm.isLoudspeakerOn());
        // With the speaker on, the view model reports that it cannot vibrate.
        assertFalse(vm.canVibrate());
    }

    @Test
    public void headsetKeepsVideoOffTheSpeaker() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        call(true, null, "");
        // With a wired headset plugged in, a video call never turns the speakerphone on.
        assertFalse(VoipWrapper.log.contains("speakerphone true"));

        audio.setWiredHeadsetOn(false);
        // Unplugging the headset, shown to the app by this broadcast, turns the speaker on.
        app().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        TestHost.waitFor(vm::isLoudspeakerOn);
    }

    @Test
    public void masksButtonOpensThePanelAndShowsItsTip() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup(); // loads the account's hints
        TestHost.waitFor(() -> VKAccountManager.getCurrent().getHints() != null);
        main.destroy();
        VoipCallActivity screen = call(false, null, "");
        VoipWrapper.remoteAccepts(false);
        VoipMaskButtonController masks = screen.getCallView().getMaskButtonController();
        later(100);
        // 100 ms after the call connects, the masks tip is shown in the latest popup.
        assertTrue(masks.isTipShown());
        PopupWindow tip = shadowOf(app()).getLatestPopupWindow();
        assertEquals("Try masks in calls", ((TextView) tip.getContentView()).getText().toString());

        View badge = masks.getMaskedButtonContainer().findViewById(R.id.view_new_masks_badge);
        TestHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        masks.getMaskedButtonContainer().findViewById(R.id.btn_masks).performClick();
        assertTrue(masks.isMasksShown());
        later(300);
        View close = masks.getMaskedButtonContainer();
        View panel = screen.findViewById(R.id.masks_wrap_masks_view);
        float panelTop = panel.getTop() + panel.getTranslationY();
        // The panel's bottom must meet the call view's bottom, within 1 px.
        assertEquals(screen.getCallView().getHeight() - panelTop, panel.getHeight(), 1);
        // The masks button container must lie between the top of the view and the top of the
        // panel.
        assertTrue(close.getTop() + close.getTranslationY() >= 0);
        assertTrue(close.getBottom() + close.getTranslationY() <= panelTop);
        assertTrue(screen.getCallView().getControlsAreHidden());
        assertEquals(View.GONE, badge.getVisibility());
        // hideMasksIfShown returns true when it closed the panel; the controls come back after
        // that.
        assertTrue(masks.hideMasksIfShown());
        assertFalse(screen.getCallView().getControlsAreHidden());
    }

    @Test
    public void chosenMaskGoesToThePeer() {
        VoipCallActivity screen = call(false, null, "m1");
        String path = app().getFilesDir() + "/masks/m1";
        // The effect id of the call reaches the engine with the mask's path under the app's files
        // directory.
        assertTrue(VoipWrapper.log.toString(), VoipWrapper.log.contains("effect m1 " + path));
        assertTrue(vm.isVideoCall() && vm.isMaskUsed());

        screen.getCallView().getMaskButtonController().getMaskedButtonContainer().findViewById(R.id.btn_masks).performClick();
        tap(screen, "m1");
        // Choosing the same mask again sends the effect a second time, so the log holds it twice.
        assertEquals(2, VoipWrapper.log.stream().filter(("effect m1 " + path)::equals).count());
    }

    @Test
    public void phoneCallServiceHasWhatAndroid14Requires() throws Exception {
        PackageManager pm = app().getPackageManager();
        ServiceInfo voip = pm.getServiceInfo(new android.content.ComponentName(app(), VoipService.class), 0);
        // The manifest must declare the phone-call foreground service type and ask for both
        // permissions below.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL, voip.getForegroundServiceType());
        List<String> asked = Arrays.asList(pm.getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.FOREGROUND_SERVICE_PHONE_CALL, Manifest.permission.MANAGE_OWN_CALLS)));
    }
}
