// Stand-in for the music player (not part of this app): it is only told when the notification
// channels are created or reset.
package com.vk.music.common;

public final class Music {

    private Music() {
    }

    public static final class Player {
        public void onNotificationChannelsCreated() {
        }

        public void onNotificationChannelsReset() {
        }
    }

    public static final class MusicPlayerHolder {
        private static final Player player = new Player();

        private MusicPlayerHolder() {
        }

        public static Player getPlayer() {
            return player;
        }
    }
}
