/*
 * Rebuilds its children from the poll on each update: the question, one PollOptionView per answer,
 * the vote button for an unvoted multiple-choice poll, and the vote count. Checked answer ids come
 * in through the option callbacks and go to the subclass's vote controller. After the vote,
 * handleVoteDone rebuilds the view from the stored poll.
 */
package com.vk.polls.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.polls.vote.controller.BasePollVoteController
import com.dalsaza.lite.R
import com.vk.api.base.ThrowableExt
import com.vk.dto.polls.Poll

/**
 * Shows a poll: the question, the answers to check, and the count of voters. A single-choice poll
 * votes as soon as an answer is checked, a multiple-choice one with the vote button; once voted,
 * each answer shows its share.
 */
abstract class AbstractPollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle), PollOptionView.OnOptionCheckedListener {

    abstract var pollVoteController: BasePollVoteController
    var poll: Poll? = null
        private set
    /**
     * Ids of the checked answers, in the order they were checked; cleared on each rebuild so that
     * earlier picks are not voted.
     */
    private val checked = LinkedHashSet<Int>()
    private val voteButton = Button(context).apply { setText(R.string.poll_vote) }

    init {
        orientation = VERTICAL
        voteButton.setOnClickListener { vote() }
    }

    fun updatePoll(poll: Poll?, animate: Boolean) {
        this.poll = poll
        checked.clear()
        removeAllViews()
        poll ?: return
        addView(TextView(context).apply { text = poll.question })
        for (option in poll.answers) {
            addView(PollOptionView(context, poll, option).apply {
                if (poll.isVoted) showResult() else onOptionCheckedListener = this@AbstractPollView
            })
        }
        // Starts disabled until an answer is checked.
        if (poll.multiple && !poll.isVoted) addView(voteButton.apply { isEnabled = false })
        addView(TextView(context).apply { text = context.getString(R.string.poll_votes, poll.votes) })
    }

    override fun onOptionChecked(id: Int, checked: Boolean) {
        if (checked) this.checked.add(id) else this.checked.remove(id)
        voteButton.isEnabled = this.checked.isNotEmpty()
        // A single-choice poll votes on the first check; poll?.multiple == false is also false
        // when poll is null, so nothing is voted then.
        if (checked && poll?.multiple == false) vote()
    }

    private fun vote() {
        val poll = poll ?: return
        pollVoteController.vote(poll, checked.toList())
    }

    /**
     * Rebuilds from the stored poll, so results show only when that object already reports
     * isVoted.
     */
    fun handleVoteDone() = updatePoll(poll, true)

    fun resetState() = updatePoll(poll, false)

    fun showError(throwable: Throwable) = ThrowableExt.showToastError(throwable)
}
