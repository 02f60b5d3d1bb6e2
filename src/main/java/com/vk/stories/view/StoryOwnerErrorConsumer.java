/*
 * Reactive error handler bound to a context and a story owner: accept casts the incoming value to
 * Throwable and hands all three to StoryView.showOwnerError.
 */
package com.vk.stories.view;

import android.content.Context;

import com.vk.dto.stories.model.StoryOwner;

import io.reactivex.functions.Consumer;

public final class StoryOwnerErrorConsumer implements Consumer {
    private final Context context;

    private final StoryOwner owner;

    public StoryOwnerErrorConsumer(final Context context, final StoryOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public final void accept(final Object throwable) throws Exception {
        StoryView.showOwnerError(context, owner, (Throwable) throwable);
    }
}
