/*
 * A Robolectric shadow of AppUpdateManagerFactory whose create returns one shared
 * FakeAppUpdateManager. The manager is built on the first call and kept in the static store until
 * a test sets store back to null. Tests then drive the manager through store and use a null store
 * to show the app never asked for one.
 */
package com.vk.updates;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tests' Play Store: the factory hands out the library's FakeAppUpdateManager. */
@Implements(AppUpdateManagerFactory.class)
public class FakePlayStore {
    public static FakeAppUpdateManager store;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        if (store == null) {
            store = new FakeAppUpdateManager(context);
        }
        return store;
    }
}
