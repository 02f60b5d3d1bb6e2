/*
 * Rx Action that calls finish() on the stored presenter whenever the stream invokes the action.
 */
package com.vk.stories.editor.base;

import io.reactivex.functions.Action;

public final class PresenterFinishAction implements Action {
    private final BaseCameraEditorPresenter presenter;

    public PresenterFinishAction(BaseCameraEditorPresenter presenter) {
        this.presenter = presenter;
    }



    public final void run() throws Exception {
       presenter.finish();
    }
}
