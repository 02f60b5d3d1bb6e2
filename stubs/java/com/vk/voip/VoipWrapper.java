// Stand-in for the call engine (the native VoIP library's wrapper). It places no real call: it
// keeps the call's ids, records what the app asks of it in `log`, and answers with the callbacks
// the engine makes on VoipViewModel, also for the calls' long-poll events (an incoming call, the
// peer's hang-up; see handleLongPollEvent). A test plays the peer's side through the static methods at
// the end (the peer answers, declines, hangs up, rings in, changes network quality).
package com.vk.voip;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class VoipWrapper {

    /** The caller as the engine describes an incoming call. */
    public static final class PeerInfo {
        private final String firstName;
        private final String lastName;
        private final String photo;
        private final boolean female;

        public PeerInfo(String firstName, String lastName, String photo, boolean female) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.photo = photo;
            this.female = female;
        }

        public String firstName() { return firstName; }
        public String lastName() { return lastName; }
        public String photo() { return photo; }
        public boolean isFemale() { return female; }
        public boolean flag() { return false; }
    }

    /** Every call the app made, as "name arg arg…". */
    public static final List<String> log = new ArrayList<>();
    /** The events the long poll handed over. */
    public static final List<JSONObject> longPollEvents = Collections.synchronizedList(new ArrayList<>());

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static int peerId;
    private static String guid = "";
    private static boolean front = true;

    private VoipWrapper() {
    }

    private static void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) sb.append(sb.length() == 0 ? "" : " ").append(p);
        log.add(sb.toString());
    }

    public static void startCall(int peer) {
        log("startCall", peer);
        peerId = peer;
        guid = UUID.randomUUID().toString();
        String session = guid;
        main.post(() -> {
            VoipViewModel.INSTANCE.onCallSessionCreated(session);
            VoipViewModel.INSTANCE.onRinging();
        });
    }

    public static void acceptCall(int peer) {
        log("acceptCall", peer);
        main.post(() -> VoipViewModel.INSTANCE.onConnected(peer));
    }

    public static void hangUp(int peer) {
        hangUp(peer, false, false);
    }

    public static void hangUp(int peer, boolean busy, boolean silent) {
        log("hangUp", peer, busy, silent);
    }

    public static void onVideoStateChanged(boolean local, boolean on) {
        log("videoState", local ? "local" : "remote", on);
    }

    public static boolean isVideoSupported(String session) {
        return !session.isEmpty() && session.equals(guid);
    }

    public static boolean isVideoAvailable() {
        return getCameraCount() > 0;
    }

    public static boolean isSessionSupported(String session) {
        return !session.isEmpty();
    }

    /** The engine moves the audio and reports the new route back. */
    public static void setSpeakerphoneOn(boolean on) {
        log("speakerphone", on);
        main.post(() -> VoipViewModel.INSTANCE.setLoudspeakerOn(on));
    }

    public static void setSpeakerEnabled(boolean enabled, int peer, String session) {
        log("mic", enabled);
    }

    public static void setCameraEnabled(boolean enabled) {
        log("camera", enabled);
    }

    public static void setEffect(int peer, String session, String maskId, String effectPath, boolean callOver) {
        log("effect", maskId, effectPath);
    }

    public static void declineVideoRequest(int peer, String session) {
        log("declineVideo", peer);
    }

    public static void sendOrientation(int peer, String session, int orientation) {
        log("orientation", orientation);
    }

    public static void stopSession(int peer, String session) {
        log("stopSession", peer);
    }

    public static int getCameraCount() {
        return 2;
    }

    public static void switchCamera() {
        front = !front;
        log("switchCamera", front ? "front" : "back");
    }

    public static String getDebugInfo() {
        return "peer=" + peerId + " session=" + guid;
    }

    /**
     * An event of the calls' long poll, handled on the main thread: {"type": "incoming_call",
     * "peer_id", "first_name", "last_name", "photo", "female", "video"} rings in; {"type": "hang_up",
     * "peer_id"} is that peer ending its call. Others are only kept.
     */
    public static void handleLongPollEvent(JSONObject event, String source) {
        longPollEvents.add(event);
        if (event == null) return;
        int peer = event.optInt("peer_id");
        if (event.optString("type").equals("incoming_call")) {
            PeerInfo info = new PeerInfo(event.optString("first_name"), event.optString("last_name"),
                    event.optString("photo"), event.optBoolean("female"));
            main.post(() -> ring(peer, info, event.optBoolean("video")));
        } else if (event.optString("type").equals("hang_up")) {
            main.post(() -> {
                if (peer != 0 && peer == VoipViewModel.INSTANCE.getCurrentPeerId()) remoteHangsUp();
            });
        }
    }

    // ---- the peer's side, driven by tests ----

    public static void remoteAccepts(boolean video) {
        VoipViewModel.INSTANCE.onRemoteAccepted(peerId, video);
        VoipViewModel.INSTANCE.onConnected(peerId);
    }

    public static void remoteDeclines() {
        VoipViewModel.INSTANCE.onRemoteDeclinedOrHanged(peerId, true, false);
    }

    public static void remoteHangsUp() {
        VoipViewModel.INSTANCE.onRemoteDeclinedOrHanged(peerId, false, true);
    }

    public static void remoteCamera(boolean on) {
        VoipViewModel.INSTANCE.onRemoteCamStateChanged(on);
    }

    public static void networkQuality(int quality) {
        VoipViewModel.INSTANCE.onNetworkQualityChanged(peerId, guid, quality);
    }

    /** A call comes in from {@code peer}. */
    public static void ring(int peer, PeerInfo info, boolean video) {
        guid = UUID.randomUUID().toString();
        if (VoipViewModel.INSTANCE.getCurrentPeerId() == 0) peerId = peer;
        VoipViewModel.INSTANCE.onIncomingCall(peer, info, guid, video);
    }

    /** The engine asks the app to end the call (for example on a lost connection). */
    public static void requestHangUp(int reason) {
        core.events.bus.RxBus.instance().post(new VoipAppBindingFactory.HangUpEvent(new VoipAppBindingFactory.HangUpRequest(reason)));
    }
}
