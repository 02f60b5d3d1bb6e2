/*
 * Extends the app cache with a lookup that finds or creates an entry for an app id, and with
 * callbacks for apps opening and closing. Defaults supplies a manager that stores nothing.
 */
package com.vk.webapp.cache;

import com.vk.webapp.utils.WebAppOpenListener;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;

public interface AppsCacheManager extends AppsCache, WebAppOpenListener {
    /**
     * Exposes the Defaults holder; its getManager returns the shared no-op manager.
     */
    public static final Defaults defaultManager = Defaults.instance;

    /**
     * The Boolean travels with the entry; the no-op manager always sets it to true.
     */
    Pair<AppsCache.CacheEntry, Boolean> lookup(int appId, Function1<? super String, AppsCache.CacheEntry> createEntry);

    public static final class Defaults {
        static Defaults instance = new Defaults();
        /**
         * put and remove always return null and the open and close callbacks do nothing, so
         * nothing is kept between calls.
         */
        private static final AppsCacheManager emptyManager = new AppsCacheManager() {

            @Override
            public AppsCache.CacheEntry remove(int appId) {
                return null;
            }

            @Override
            public Pair<AppsCache.CacheEntry, Boolean> lookup(int appId, Function1<? super String, AppsCache.CacheEntry> createEntry) {
                // Every lookup calls createEntry and pairs its result with true; no cache is read.
                return TuplesKt.to(createEntry.invoke(""), true);
            }

            @Override
            public AppsCache.CacheEntry put(int appId, AppsCache.CacheEntry cacheEntry) {
                return null;
            }

            @Override
            public void onAppOpened(int appId) {
            }

            @Override
            public void onAppClosed(int appId) {
            }
        };

        private Defaults() {
        }

        public final AppsCacheManager getManager() {
            return emptyManager;
        }
    }
}
