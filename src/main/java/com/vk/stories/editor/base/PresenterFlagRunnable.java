/*
 * Runnable that binds a presenter and a boolean, so onFlagChanged can be scheduled and later run
 * with that value.
 */
package com.vk.stories.editor.base;

public final class PresenterFlagRunnable implements Runnable {

    private final BaseCameraEditorPresenter presenter;
    private final boolean flag;

    public PresenterFlagRunnable(BaseCameraEditorPresenter presenter, boolean flag) {
        this.presenter = presenter;
        this.flag = flag;
    }



    public final void run() {
        presenter.onFlagChanged(flag);
    }
}
