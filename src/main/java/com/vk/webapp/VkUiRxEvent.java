/*
 * Holds one process-wide RxBus of VkUiEvent values, shared through getBus.
 */
package com.vk.webapp;

import base.core.rx.RxBus;

public final class VkUiRxEvent {
    private static final RxBus<VkUiEvent> bus = new RxBus<>();

    public static final RxBus<VkUiEvent> getBus() {
        return bus;
    }
}
