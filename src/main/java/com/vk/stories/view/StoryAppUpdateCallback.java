/*
 * Holds one app-update event and hands that same event to onAppUpdate of each contract passed to
 * onContract.
 */
package com.vk.stories.view;

import com.vk.stories.events.StoryAppUpdateEvent;

public final class StoryAppUpdateCallback implements StoryViewContainer.ContractCallback {
    private final StoryAppUpdateEvent event;

    public StoryAppUpdateCallback(final StoryAppUpdateEvent event) {
        this.event = event;
    }

    @Override
    public final void onContract(final BaseStoryViewContract view) {
        view.onAppUpdate(event);
    }
}
