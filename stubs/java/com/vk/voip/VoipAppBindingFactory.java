// Stand-in for the call engine's binding to the app: the engine's requests to the app come as
// events on the app's bus. Only the hang-up request is used; VoipWrapper.requestHangUp posts it.
package com.vk.voip;

public final class VoipAppBindingFactory {

    private VoipAppBindingFactory() {
    }

    public static final class HangUpRequest {
        private final int reason;

        public HangUpRequest(int reason) {
            this.reason = reason;
        }

        public int reason() {
            return reason;
        }
    }

    public static final class HangUpEvent {
        private final HangUpRequest request;

        public HangUpEvent(HangUpRequest request) {
            this.request = request;
        }

        public HangUpRequest request() {
            return request;
        }
    }
}
