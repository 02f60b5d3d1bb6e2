package com.vk.core.util;

import com.vk.log.L;

import io.reactivex.functions.Consumer;

public final class RxUtil {

    private RxUtil() {
    }

    /** An error consumer that logs the error under the given tag. */
    public static Consumer<Throwable> logError(String tag) {
        return error -> L.e(tag, error);
    }

    /** An error handler that logs the error. */
    public static Consumer<Throwable> errorConsumer() {
        return L::e;
    }

    /** A consumer that ignores what it gets. */
    public static <T> Consumer<T> emptyConsumer() {
        return t -> {
        };
    }
}
