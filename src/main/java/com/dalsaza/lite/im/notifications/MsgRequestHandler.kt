/*
 * Posts notifications about message requests, both pending and accepted, after fetching the dialog
 * and its profiles from the engine. Each on…Request call starts an Rx Single from loadDialogInfo,
 * observes the result on VkExecutors.scheduler() and keeps the subscription in one
 * CompositeDisposable, so dispose() cancels every load still running. The send methods post
 * nothing when the dialog is missing, when its chat is open, or when ImPushHelper allows the
 * member for some available push id. Subscribing and disposing share the handler's lock, and a
 * disposed CompositeDisposable disposes anything added later right away, so requests after
 * dispose() post nothing.
 */
package com.dalsaza.lite.im.notifications

import android.content.Context
import com.vk.core.concurrent.VkExecutors
import com.vk.core.extensions.addTo
import com.vk.core.util.RxUtil
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdExtCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.formatters.DisplayNameFormatter
import com.vk.im.ui.fragments.ChatFragment
import com.vk.pushes.j.NotificationHelper
import com.vk.pushes.j.PushTypes
import com.vk.pushes.notifications.im.MsgRequestAcceptedNotification
import com.vk.pushes.notifications.im.MsgRequestPendingNotification
import com.dalsaza.lite.R
import com.dalsaza.lite.im.bridge.contentprovider.ImPushHelper
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

internal class MsgRequestHandler {
    private val nameFormatter = DisplayNameFormatter()
    private val disposables = CompositeDisposable()

    fun onPendingRequest(context: Context, imEngine: ImEngine, fromId: Int) {
        synchronized(this) {
            // Here the dialog is looked up by fromId, while onAcceptedRequest looks it up by
            // dialogId; load errors go to RxUtil.logError with the "[Push]" tag instead of
            // reaching the caller.
            val disposable = loadDialogInfo(imEngine, fromId)
                    .observeOn(VkExecutors.scheduler())
                    .subscribe(Consumer { sendPendingNotification(context, it) }, RxUtil.logError("[Push]"))
            disposable.addTo(disposables)
        }
    }

    fun onAcceptedRequest(context: Context, imEngine: ImEngine, fromId: Int, dialogId: Int) {
        synchronized(this) {
            val disposable = loadDialogInfo(imEngine, dialogId)
                    .observeOn(VkExecutors.scheduler())
                    .subscribe(Consumer { sendAcceptedNotification(context, it) }, RxUtil.logError("[Push]"))
            disposable.addTo(disposables)
        }
    }

    fun dispose() = synchronized(this) {
        disposables.dispose()
    }

    private fun sendPendingNotification(context: Context, info: DialogInfo) {
        // No dialog in the result means nothing to post, even though the Single itself succeeded.
        val dialog = info.dialog ?: return
        if (!isMemberAllowed(dialog.getId(), info.member)) {
            val dialogId = dialog.getId()
            val title = context.getString(R.string.msg_request_push_pending_title)
            // The inviter's display name fills the string's format argument.
            val text = context.getString(R.string.msg_request_push_pending_text, formatInviterName(info))
            val message = MsgRequestPendingNotification(
                context,
                MsgRequestPendingNotification.Container(dialogId, title, text),
                null,
                null,
                null
            )
            message.show(NotificationHelper.getNotificationManager(context))
        }
    }

    private fun sendAcceptedNotification(context: Context, info: DialogInfo) {
        val dialog = info.dialog ?: return
        if (!isMemberAllowed(dialog.getId(), info.member)) {
            val dialogId = dialog.getId()
            val title = context.getString(R.string.msg_request_push_accepted_title)
            val text = context.getString(R.string.msg_request_push_accepted_text, formatInviterName(info))
            val message = MsgRequestAcceptedNotification(
                context,
                MsgRequestAcceptedNotification.Container(dialogId, title, text),
                null,
                null,
                null
            )
            message.show(NotificationHelper.getNotificationManager(context))
        }
    }

    private fun formatInviterName(info: DialogInfo): String {
        // The "…" fallback covers an info without a dialog; both send methods return before
        // calling here in that case.
        if (info.dialog != null) {
            val user = info.profilesInfo.getProfile(info.dialog.inviter)
            return nameFormatter.format(user)
        } else {
            return "…"
        }
    }

    private fun loadDialogInfo(imEngine: ImEngine, dialogId: Int): Single<DialogInfo> {
        val getByIdCmd = DialogsGetByIdExtCmd(DialogsGetByIdArgs(dialogId, Source.ACTUAL, true))
        return imEngine.submitSingle(this, getByIdCmd)
                .map { DialogInfo(it.dialogs.get(dialogId), it.profiles, imEngine.currentMember) }
    }

    // True when the chat is open or the companion app shows the member's pushes of some type; then
    // this app posts nothing
    private fun isMemberAllowed(chatId: Int, member: Member): Boolean {
        if (ChatFragment.currentDialogId() == chatId) return true

        // Each available id is checked against the member's id, and a single match is enough to
        // suppress the post.
        val availableAccountIds = PushTypes.getAvailableIds()
        return availableAccountIds.any {
            ImPushHelper.isAllowed(it, member.getId())
        }
    }

    /**
     * dialog is nullable because the lookup by id can miss.
     */
    private class DialogInfo(val dialog: Dialog?, val profilesInfo: ProfilesInfo, val member: Member)
}
