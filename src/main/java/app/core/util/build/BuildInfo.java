package app.core.util.build;

import android.content.pm.ApplicationInfo;

import com.vk.core.util.AppContextHolder;

/** Facts about the running build. */
public final class BuildInfo {

    private BuildInfo() {
    }

    /** True for a debuggable build. */
    public static boolean isDebug() {
        return (AppContextHolder.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
