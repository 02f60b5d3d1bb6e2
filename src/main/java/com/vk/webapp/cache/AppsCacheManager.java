package com.vk.webapp.cache;

import com.vk.webapp.utils.WebAppOpenListener;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;

public interface AppsCacheManager extends AppsCache, WebAppOpenListener {
    /**
     * This is the Defaults holder; its getManager returns the no-op manager.
     */
    public static final Defaults defaultManager = Defaults.instance;

    Pair<AppsCache.CacheEntry, Boolean> lookup(int i, Function1<? super String, AppsCache.CacheEntry> function1);

    public static final class Defaults {
        static Defaults instance = new Defaults();
        /**
         * No-op manager. It stores nothing, and put and remove always return null.
         */
        private static final AppsCacheManager emptyManager = new AppsCacheManager() {

            @Override
            public AppsCache.CacheEntry remove(int i) {
                return null;
            }

            @Override
            public Pair<AppsCache.CacheEntry, Boolean> lookup(int i, Function1<? super String, AppsCache.CacheEntry> function1) {
                // Every lookup calls function1 and pairs its result with true; no cache is read.
                return TuplesKt.to(function1.invoke(""), true);
            }

            @Override
            public AppsCache.CacheEntry put(int i, AppsCache.CacheEntry cacheEntry) {
                return null;
            }

            @Override
            public void onAppOpened(int i) {
            }

            @Override
            public void onAppClosed(int i) {
            }
        };

        private Defaults() {
        }

        public final AppsCacheManager getManager() {
            return emptyManager;
        }
    }
}
