// Stand-in for the camera's mask engine: where a loaded effect lies on disk (under the app's
// files, as "<files>/<effect>").
package com.vk.media.camera.masks;

import com.vk.core.util.AppContextHolder;

import java.io.File;

public final class CameraMasksUtils {

    private CameraMasksUtils() {
    }

    public static final class Effect {
        public final String path;

        Effect(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static Effect effect(String effect) {
        return new Effect(new File(AppContextHolder.context.getFilesDir(), effect).getPath());
    }
}
