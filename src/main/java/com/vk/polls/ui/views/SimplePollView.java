/*
 * Poll view that votes through a replaceable controller; by default this is its own
 * DefaultPollVoteController. An attach-state listener attaches that default controller to the view
 * while it is in a window and detaches it when it leaves. The view receives vote results through
 * onVoteDone and onError.
 */
package com.vk.polls.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.polls.vote.controller.BasePollVoteController;
import app.polls.vote.controller.DefaultPollVoteController;
import app.polls.vote.controller.DefaultPollVoteController.VoteListener;

import com.vk.core.extensions.RxExtKt;
import com.vk.core.util.VibrationManager;
import com.vk.dto.polls.Poll;
import com.vk.log.L;

import io.reactivex.Observable;

public final class SimplePollView extends AbstractPollView implements VoteListener {
    /**
     * Owned by this view; attach and detach always go to this controller, even after
     * setPollVoteController swaps the active one.
     */
    private DefaultPollVoteController defaultVoteController;
    /**
     * Active controller handed out by getPollVoteController; it starts as the default and is
     * replaced without any null check.
     */
    private BasePollVoteController voteController;

    public SimplePollView(Context context) {
        super(context);
        // Every constructor builds its own default controller, makes it active and registers the
        // attach listener, so all three start in the same state.
        this.defaultVoteController = new DefaultPollVoteController();
        this.voteController = this.defaultVoteController;
        addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    public SimplePollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.defaultVoteController = new DefaultPollVoteController();
        this.voteController = this.defaultVoteController;
        addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    public SimplePollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.defaultVoteController = new DefaultPollVoteController();
        this.voteController = this.defaultVoteController;
        addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    /**
     * Static accessor used by AttachStateListener to reach the private default controller.
     */
    public static final DefaultPollVoteController getDefaultVoteController(SimplePollView view) {
        return view.defaultVoteController;
    }

    public <T> Observable<T> bindToLifecycle(Observable<T> observable) {
        return RxExtKt.withProgress(observable, getContext());
    }

    public void onVoteDone() {
        // The view is updated before the vibration is triggered.
        handleVoteDone();
        VibrationManager.INSTANCE.vibrate();
    }

    public void reset() {
        resetState();
    }

    public void showPoll(Poll poll) {
        // Passes true as updatePoll's flag, whereas onError redraws with false.
        updatePoll(poll, true);
    }

    public Poll getCurrentPoll() {
        return getPoll();
    }

    @Override
    public BasePollVoteController getPollVoteController() {
        return this.voteController;
    }

    @Override
    public void setPollVoteController(BasePollVoteController pollVoteController) {
        this.voteController = pollVoteController;
    }

    public void onError(Throwable throwable, Poll poll) {
        L.error(throwable);
        showError(throwable);
        // The argument only decides whether to redraw; the redraw uses the view's current poll,
        // not the one passed in.
        if (poll != null) {
            updatePoll(getPoll(), false);
        }
    }

    /** Gives the default controller this view to report to while the view is attached. */
    static final class AttachStateListener implements OnAttachStateChangeListener {
        private final SimplePollView view;

        AttachStateListener(SimplePollView view) {
            this.view = view;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Attaching passes this view to the default controller.
            getDefaultVoteController(view).attach(view);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detaching releases the view from the default controller until the next attach.
            getDefaultVoteController(view).detach();
        }
    }
}
