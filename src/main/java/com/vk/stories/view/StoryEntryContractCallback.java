/*
 * Carries one StoryEntry and passes it to the contract's onStoryEntryUpdated on each onContract
 * call, so one instance can update several contracts alike.
 */
package com.vk.stories.view;

import com.vk.dto.stories.model.StoryEntry;

public final class StoryEntryContractCallback implements StoryViewContainer.ContractCallback {
    private final StoryEntry entry;

    public StoryEntryContractCallback(final StoryEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void onContract(final BaseStoryViewContract contract) {
        contract.onStoryEntryUpdated(entry);
    }
}
