/*
 * Provides one shared RxBus for the stages of a cover upload. Each stage has its own small event
 * type that carries its integer code, and the progress and result types also carry a value.
 * Publishers and subscribers reach the same bus through INSTANCE.getBus().
 */
package com.vk.webapp;

import base.core.rx.RxBus;

import org.json.JSONObject;

public final class CoverUploadEventBus {
    public static CoverUploadEventBus INSTANCE;
    /**
     * Static, so every reference shares this one bus.
     */
    private static final RxBus<Event> bus;

    // Type codes: 0 progress, 1 started, 2 result, 3 cancelled, 4 failed
    public static class Event {

        private final int type;

        public Event(int type) {
            this.type = type;
        }

        public final int getType() {
            return this.type;
        }
    }

    public static final class Started extends Event {
        public Started() {
            super(1);
        }
    }

    public static final class Progress extends Event {

        private final float progress;

        public Progress(float progress) {
            super(0);
            this.progress = progress;
        }

        public final float getProgress() {
            return this.progress;
        }
    }

    public static final class Result extends Event {

        private final JSONObject data;

        public Result(JSONObject json) {
            super(2);
            this.data = json;
        }

        public final JSONObject getData() {
            return this.data;
        }
    }

    public static final class Cancelled extends Event {
        public Cancelled() {
            super(3);
        }
    }

    private CoverUploadEventBus() {
    }

    /**
     * Returns the static bus rather than any per-instance state.
     */
    public final RxBus<Event> getBus() {
        return bus;
    }

    static {
        // Runs once at class load, creating the singleton and then the bus before getBus can be
        // reached through INSTANCE.
        INSTANCE = new CoverUploadEventBus();
        bus = new RxBus<>();
    }

    public static final class Failed extends Event {
        public Failed() {
            super(4);
        }
    }
}
