// Stand-in for the audio-message recorder (the microphone) offered after an unanswered call: it
// records nothing and only keeps whether a recording runs or was kept.
package com.vk.voip;

public final class AudioMessageRecordingViewModel {
    private static boolean recording;
    private static boolean recorded;

    private AudioMessageRecordingViewModel() {
    }

    public static void start() {
        recording = true;
        recorded = false;
    }

    public static void stop(boolean keep) {
        if (recording) recorded = keep;
        recording = false;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isRecorded() {
        return recorded;
    }
}
