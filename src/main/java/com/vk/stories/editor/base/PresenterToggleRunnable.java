/*
 * Runnable that binds a presenter and a boolean, calling onToggled with that value when it is
 * later run.
 */
package com.vk.stories.editor.base;

public final class PresenterToggleRunnable implements Runnable{

    private final BaseCameraEditorPresenter presenter;
    private final boolean flag;

    public PresenterToggleRunnable(BaseCameraEditorPresenter presenter, boolean flag) {
        this.presenter = presenter;
        this.flag = flag;
    }



    public final void run() {
        presenter.onToggled(flag);
    }
}
