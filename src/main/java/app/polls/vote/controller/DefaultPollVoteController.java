package app.polls.vote.controller;

import com.vk.api.polls.PollsAddVote;
import com.vk.dto.polls.Poll;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Votes through polls.addVote for the attached listener (the poll's view): once the server has
 * the vote, the shown poll counts it and the listener hears it is done; a failure goes to the
 * listener with the poll.
 */
public class DefaultPollVoteController extends BasePollVoteController {
    private VoteListener listener;
    private Disposable request;

    public void attach(VoteListener listener) {
        this.listener = listener;
    }

    public void detach() {
        listener = null;
        if (request != null) request.dispose();
    }

    @Override
    public void vote(Poll poll, List<Integer> answerIds) {
        VoteListener to = listener;
        if (to == null) return;
        request = to.bindToLifecycle(new PollsAddVote(poll.getOwnerId(), poll.getId(), answerIds).toUiObservable()).subscribe(ok -> {
            Poll shown = to.getCurrentPoll();
            if (shown != null && shown.getId() == poll.getId()) shown.applyVote(answerIds);
            to.onVoteDone();
        }, e -> to.onError(e, poll));
    }

    /** The poll's view as the controller sees it. */
    public interface VoteListener {
        void onVoteDone();

        void onError(Throwable throwable, Poll poll);

        <T> Observable<T> bindToLifecycle(Observable<T> observable);

        Poll getCurrentPoll();
    }
}
