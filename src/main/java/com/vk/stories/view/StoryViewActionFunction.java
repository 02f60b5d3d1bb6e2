package com.vk.stories.view;

import com.vk.dto.stories.model.StoryViewAction;
import com.dalsaza.lite.data.Analytics$EventBuilder;

import kotlin.jvm.b.Functions2;

/**
 * Captures one container and action, so each invoke fills an event with that same action.
 */
public final class StoryViewActionFunction implements Functions2 {
    private final StoryViewContainer container;

    private final StoryViewAction action;

    public StoryViewActionFunction(final StoryViewContainer container, final StoryViewAction action) {
        this.container = container;
        this.action = action;
    }

    @Override
    public final Object invoke(Object $this$reportOwnerStoriesAction) {
        // The argument must be an Analytics$EventBuilder, or this throws ClassCastException.
        return container.fillViewActionEvent(action, (Analytics$EventBuilder) $this$reportOwnerStoriesAction);
    }
}
