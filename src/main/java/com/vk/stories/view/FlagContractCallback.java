package com.vk.stories.view;

public final class FlagContractCallback implements StoryViewContainer.ContractCallback {
    private final boolean flag;

    public FlagContractCallback(final boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void onContract(final BaseStoryViewContract $this$invoke) {
        // Every contract receives the same flag, fixed at construction.
        $this$invoke.onPauseChanged(flag);
    }
}
