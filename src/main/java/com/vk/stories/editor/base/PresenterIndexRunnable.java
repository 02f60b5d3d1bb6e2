/*
 * Runnable that binds a presenter and an index, so onIndexChanged can be scheduled and later run
 * with that value.
 */
package com.vk.stories.editor.base;

public final class PresenterIndexRunnable implements Runnable {

    private final BaseCameraEditorPresenter presenter;
    private final int index;

    public PresenterIndexRunnable(BaseCameraEditorPresenter presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }



    public final void run() {
        presenter.onIndexChanged(index);
    }
}
