/*
 * Stores a pause flag at construction and, on each onContract call, passes it unchanged to the
 * contract's onPauseChanged.
 */
package com.vk.stories.view;

public final class FlagContractCallback implements StoryViewContainer.ContractCallback {
    private final boolean paused;

    public FlagContractCallback(final boolean paused) {
        this.paused = paused;
    }

    @Override
    public final void onContract(final BaseStoryViewContract contract) {
        contract.onPauseChanged(paused);
    }
}
