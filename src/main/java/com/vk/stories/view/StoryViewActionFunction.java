/*
 * Kotlin function object that binds a container and a view action, so invoking it with an
 * analytics event builder delegates to the container's fillViewActionEvent and returns that result
 * unchanged.
 */
package com.vk.stories.view;

import com.vk.dto.stories.model.StoryViewAction;
import com.dalsaza.lite.data.Analytics;

import kotlin.jvm.functions.Function1;

public final class StoryViewActionFunction implements Function1 {
    private final StoryViewContainer container;

    private final StoryViewAction action;

    public StoryViewActionFunction(final StoryViewContainer container, final StoryViewAction action) {
        this.container = container;
        this.action = action;
    }

    @Override
    public final Object invoke(Object event) {
        // The argument must be an Analytics.EventBuilder, or this throws ClassCastException.
        return container.fillViewActionEvent(action, (Analytics.EventBuilder) event);
    }
}
