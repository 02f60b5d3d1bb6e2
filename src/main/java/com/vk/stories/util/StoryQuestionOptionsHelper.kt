/*
 * Builds the options menu for one question on a story and carries out the chosen action: replying
 * with a story, messaging the author, opening the author's profile, reporting, banning or
 * unbanning the author, or deleting the question. createOptionsDialog decides which items appear
 * from whether the author is hidden and whether the story owner asked the question, and each item
 * runs a private handler. Ban, unban and delete send a request through toUiObservable and post an
 * event on ClickableEventBus. Outcomes appear as snackbars attached to the best window found.
 * Successful actions are logged through the question reporter with the story view's analytics
 * params.
 */
package com.vk.stories.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.dalsaza.lite.R
import com.vk.api.stories.StoriesBanQuestionAuthor
import com.vk.api.stories.StoriesBanQuestionReason
import com.vk.api.stories.StoriesDeleteQuestion
import com.vk.api.stories.StoriesUnbanQuestionAuthor
import com.vk.attachpicker.fragment.StoryReporter
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.fragments.FragmentManagerImplProvider
import com.vk.core.util.AlertDialogs
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.core.util.findActivity
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.log.L
import com.vk.profile.ui.BaseProfileFragment.ProfileFragmentBuilder
import com.vk.stat.scheme.SchemeStat.EventScreen
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.StoriesController
import com.vk.stories.clickable.ClickableEventBus
import com.vk.stories.clickable.StoryClickableController
import com.vk.stories.view.StoryView
import com.vk.webapp.fragments.ReportFragment
import io.reactivex.functions.Consumer

/**
 * Keeps one story, its view and one question for the life of a single dialog; isAnonymous is
 * re-read from questionEntry on every access.
 */
internal class StoryQuestionOptionsHelper(private val context: Context, private val storyEntry: StoryEntry, private val storyView: StoryView, private val questionEntry: StoryQuestionEntry) {

    // The author counts as hidden when the question is anonymous or its author is unknown
    private val isAnonymous: Boolean
        get() = questionEntry.isAnonymous || questionEntry.authorProfile == null || questionEntry.authorId == null

    /**
     * Reply is always first and delete always last, with the other items in between only when
     * allowed. For example, a named question from another user on a story with ownerId 42 gets all
     * six items, while a question whose authorId is 42 gets only reply and delete.
     */
    fun createOptionsDialog(): AlertDialog {

        val isAnonymous = isAnonymous
        val isCurrentUserAuthor = storyEntry.ownerId == questionEntry.authorId
        val dialog = AlertDialogs.optionsBuilder(context)
        dialog.addItem(R.string.story_view_clickable_stories_add_item) { openStoryClickable() }
        // Messaging also needs a positive story owner id; with an owner id of zero or below the
        // item is left out.
        if (!isAnonymous && !isCurrentUserAuthor && storyEntry.ownerId > 0) {
            dialog.addItem(R.string.story_question_option_send_message) { showMessageDialog() }
        }
        if (!isAnonymous && !isCurrentUserAuthor) {
            // The item is only built when the author is not hidden, so authorProfile is non-null
            // here and its fullName is used whenever authorName is null.
            var name = questionEntry.authorName
            if (name == null) {
                val profile = questionEntry.authorProfile
                name = if (profile != null) profile.fullName else null
            }
            dialog.addItem(ResUtils.str(R.string.story_question_option_go_to_profile, name)) { goToAuthor() }
        }
        if (!isCurrentUserAuthor) {
            dialog.addItem(R.string.story_question_option_report) { openReport() }
            // The ban state is read once, when the dialog is built, so both the title and the
            // action follow that snapshot even if the state changes later.
            val banned = questionEntry.isAuthorBanned
            val banTitleRes = if (banned) R.string.story_question_option_unban else R.string.story_question_option_ban_author
            dialog.addItem(banTitleRes) {
                if (banned) {
                    unbanAuthor()
                } else {
                    showBanDialog()
                }
            }
        }
        dialog.addItem(R.string.story_question_option_delete_question) { deleteQuestion() }
        StoryReporter.reportQuestionOptionsOpened()
        return dialog.build().create()
    }

    @SuppressLint("CheckResult")
    private fun deleteQuestion() {
        // The delete event is posted before the request and whatever its result; a failed request
        // only shows the error snackbar.
        ClickableEventBus.bus().send(StoryQuestionDeleteEvent(storyEntry.id, questionEntry.id))
        val request = StoriesDeleteQuestion(storyEntry.ownerId, storyEntry.id, questionEntry.id)
        // A false result and a thrown error both end in the error snackbar; analytics is sent only
        // on success.
        request.toUiObservable().subscribe(Consumer { success ->
            if (success) {
                sendAnalytics(StoryViewAction.QUESTION_DELETE)
            } else {
                showErrorSnackbar()
            }
        }, Consumer<Throwable> { error -> L.error("Can't delete question", error); showErrorSnackbar() })
    }

    private fun sendAnalytics(action: StoryViewAction) {
        StoryReporter.questionReporter.reportAction(action, questionEntry, storyView.analyticsParams)
    }

    private fun showBanDialog() {
        val builder = VkAlertDialog.Builder(context)
        val banText: String
        if (isAnonymous) {
            banText = ResUtils.str(R.string.story_view_ban_anonymous_question_author_text)
        } else {
            // A missing ban name is shown as an empty string in the message.
            val author = questionEntry.authorNameForBan ?: ""
            banText = ResUtils.str(R.string.story_view_ban_question_author_text, author)
        }
        builder.setMessage(banText)
        // Only confirming reports the ban and sends it with reason OTHER; the negative button has
        // no listener and just closes the dialog.
        builder.setPositiveButton(R.string.story_view_ban_question_author_button) { _, _ ->
            StoryReporter.reportQuestionAuthorBan()
            banAuthor(StoriesBanQuestionReason.OTHER)
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    private fun showErrorSnackbar() {
        val snackbar = VkSnackbar.Builder(context)
        snackbar.setMargin(Screen.dp(8))
        snackbar.setIcon(R.drawable.ic_snackbar_error_24)
        snackbar.setMessage(R.string.snackbar_error_common)
        showSnackbar(snackbar)
    }

    @SuppressLint("CheckResult")
    private fun banAuthor(reason: StoriesBanQuestionReason) {
        val request = StoriesBanQuestionAuthor(storyEntry.ownerId, storyEntry.id, questionEntry.id, reason)
        request.toUiObservable().subscribe(Consumer { success ->
            if (success) {
                // With the author's uid, StoryQuestionBanEvent marks every question by that author
                // as banned; with a null uid it marks only this question.
                ClickableEventBus.bus().send(StoryQuestionBanEvent(storyEntry.ownerId, questionEntry.id, questionEntry.authorProfile?.uid, true))
                // isAnonymous is read again when the response arrives, not when the dialog was
                // built.
                val bannedStringId = if (isAnonymous)
                    R.string.story_view_anonymous_author_blocked
                else
                    R.string.story_view_author_blocked
                showSnackbar(ResUtils.str(bannedStringId))
                val action = if (isAnonymous)
                    StoryViewAction.QUESTION_BAN_ANONYMOUS_AUTHOR
                else
                    StoryViewAction.QUESTION_BAN_AUTHOR
                sendAnalytics(action)
            } else {
                showErrorSnackbar()
            }
        }, Consumer<Throwable> { error -> L.error("Can't ban author of question", error); showErrorSnackbar() })
    }

    @SuppressLint("CheckResult")
    private fun unbanAuthor() {
        val request = StoriesUnbanQuestionAuthor(storyEntry.ownerId, storyEntry.id, questionEntry.id)
        request.toUiObservable().subscribe(Consumer { success ->
            if (success) {
                // Same event as a ban, with banned set to false, so the same questions are
                // unmarked.
                ClickableEventBus.bus().send(StoryQuestionBanEvent(storyEntry.ownerId, questionEntry.id, questionEntry.authorProfile?.uid, false))
                val unbannedStringId = if (isAnonymous)
                    R.string.story_view_not_anonymous_author_is_not_blocked
                else
                    R.string.story_view_not_author_is_not_blocked
                showSnackbar(ResUtils.str(unbannedStringId))
                val action = if (isAnonymous)
                    StoryViewAction.QUESTION_UNBAN_ANONYMOUS_AUTHOR
                else
                    StoryViewAction.QUESTION_UNBAN_AUTHOR
                sendAnalytics(action)
            } else {
                showErrorSnackbar()
            }
        }, Consumer<Throwable> { error -> L.error("Can't unban author of question", error); showErrorSnackbar() })
    }

    /**
     * The story view's open dialog window comes first so the snackbar is attached to that dialog;
     * otherwise the activity's window is used, and null if neither exists.
     */
    private fun findWindow(): Window? {
        return storyView.currentDialog?.window ?: context.findActivity()?.window
    }

    private fun goToAuthor() {
        // Safe to force here because this item is only added when isAnonymous is false, which
        // requires a non-null authorId.
        val uid = questionEntry.authorId!!
        ProfileFragmentBuilder(uid).go(context)
        sendAnalytics(StoryViewAction.QUESTION_GO_TO_AUTHOR)
    }

    private fun messageSendCallback() {
        showSnackbar(ResUtils.str(R.string.messages_sent))
        // The story viewer screen is passed as both stat screen arguments.
        StoryReporter.reportMessageSent(StoriesController.SourceType.QUESTION_STORY, SchemeStatEx.toStatName(EventScreen.STORY_VIEWER), SchemeStatEx.toStatName(EventScreen.STORY_VIEWER))
        sendAnalytics(StoryViewAction.QUESTION_SEND_MESSAGE)
    }

    private fun openReport() {
        val builder = ReportFragment.Builder()
        // The report form is told the story owner id and the question id under the type
        // "story_question".
        builder.setType("story_question")
        builder.setOwnerId(storyEntry.ownerId)
        builder.setItemId(questionEntry.id)
        builder.go(context)
    }

    private fun openStoryClickable() {
        StoryClickableController.replyToQuestion(context, null, storyEntry, questionEntry, storyView.analyticsParams)
    }

    /**
     * The send callback reports the sent message. FragmentManagerImplProvider is checked before
     * FragmentActivity; when the activity is not found or is neither type, no dialog is shown.
     */
    private fun showMessageDialog() {
        val dialog = StoryQuestionMessageDialog.Builder(storyEntry, questionEntry)
                .createFragment() as StoryQuestionMessageDialog
        dialog.setMessageSendCallback(this::messageSendCallback)
        context.findActivity()?.let { activity ->
            when(activity) {
                is FragmentManagerImplProvider -> {
                    dialog.show(activity.getFragmentManagerImpl(), "story_message_dialog")
                }
                is FragmentActivity -> {
                    dialog.show(activity.supportFragmentManager, "story_message_dialog")
                }
            }
        }
    }

    /**
     * Without a window the builder's plain show() is used.
     */
    private fun showSnackbar(snackbar: VkSnackbar.Builder) {
        val window = findWindow()
        if (window != null) {
            snackbar.show(window)
        } else {
            snackbar.show()
        }
    }

    /**
     * Used for success messages, with the verified badge icon, while showErrorSnackbar uses the
     * error icon; both use the same 8 dp margin.
     */
    private fun showSnackbar(text: String) {
        val snackbar = VkSnackbar.Builder(context)
        snackbar.setMargin(Screen.dp(8))
        snackbar.setIcon(R.drawable.vk_verified_badge)
        snackbar.setMessage(text)
        showSnackbar(snackbar)
    }
}
