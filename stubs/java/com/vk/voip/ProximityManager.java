// Stand-in for the phone's proximity sensor during a call. A test sets `near` (the phone at the
// ear); acquire/release only keep the listener the app gives.
package com.vk.voip;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProximityManager {
    public static boolean near;

    private Function0<Unit> listener;

    public ProximityManager(Context context) {
    }

    public void acquire(Function0<Unit> onChange) {
        listener = onChange;
    }

    public void release() {
        listener = null;
    }

    public boolean isNear() {
        return listener != null && near;
    }
}
