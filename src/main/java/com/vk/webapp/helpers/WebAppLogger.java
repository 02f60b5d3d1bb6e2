package com.vk.webapp.helpers;

import com.vk.log.L;

import java.util.Arrays;

/**
 * Static on/off gate that passes varargs messages to L at verbose, debug or warning level. The
 * flag is static and starts false, so nothing is logged until setEnabled(true) is called on
 * INSTANCE.
 */
public final class WebAppLogger {

    public static final WebAppLogger INSTANCE;

    // Logging is only forwarded while this flag is set
    private static boolean enabled;

    static {
        INSTANCE = new WebAppLogger();
    }

    private WebAppLogger() {
    }

    public final void setEnabled(boolean enabled) {
        WebAppLogger.enabled = enabled;
    }

    public static final void logVerbose(Object... messages) {
        if (enabled) {
            // The messages are copied into a new array of the same length before being passed on.
            L.verbose(Arrays.copyOf(messages, messages.length));
        }
    }

    public static final void logDebug(Object... messages) {
        if (enabled) {
            L.debug(Arrays.copyOf(messages, messages.length));
        }
    }

    public static final void logWarning(Object... messages) {
        if (enabled) {
            L.warning(Arrays.copyOf(messages, messages.length));
        }
    }
}
