// Stand-in for the device's video player (decoding is a device part): it decodes nothing, and
// keeps the playing state and a position that runs with the clock while playing.
package com.vk.media.player;

import android.os.SystemClock;

public class VideoPlayer {
    private final String url;
    private Object surface;
    private long position;
    private long startedAt = -1;

    public VideoPlayer(String url) {
        this.url = url;
    }

    public void setSurface(Object surface) {
        this.surface = surface;
    }

    public void play() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentPosition() {
        return startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }
}
