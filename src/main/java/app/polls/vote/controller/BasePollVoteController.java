package app.polls.vote.controller;

import com.vk.dto.polls.Poll;

import java.util.List;

/** Sends a vote in a poll for the chosen answers. */
public abstract class BasePollVoteController {
    public abstract void vote(Poll poll, List<Integer> answerIds);
}
