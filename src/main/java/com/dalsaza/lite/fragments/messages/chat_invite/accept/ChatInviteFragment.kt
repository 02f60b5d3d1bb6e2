/*
 * Shows the invitation for the link in its arguments. MessagesGetChatPreview fills in the title
 * and member count and then enables the join button. Joining calls MessagesJoinChatByInviteLink,
 * posts JoinedEvent with the returned chat id on RxBus, shows a toast and finishes the activity.
 * Both requests go into one CompositeDisposable, which is cleared with the view. Errors are shown
 * by ErrorToastConsumer.
 */
package com.dalsaza.lite.fragments.messages.chat_invite.accept

import android.app.Fragment
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.messages.MessagesGetChatPreview
import com.vk.api.messages.MessagesJoinChatByInviteLink
import com.vk.core.util.ToastUtils
import com.vk.navigation.Navigator
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import core.events.bus.RxBus
import io.reactivex.disposables.CompositeDisposable

/**
 * An invitation to a chat: the chat's title and member count, and a button that joins it.
 */
@Suppress("DEPRECATION")
class ChatInviteFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.chat_invite, container, false)
        val link = arguments.getString(LINK)!!
        val join = view.findViewById<View>(R.id.button)
        // Joining waits for a successful preview; if the preview fails, the button stays disabled.
        join.isEnabled = false
        disposables.add(MessagesGetChatPreview(link).toUiObservable().subscribe({ chat ->
            view.findViewById<TextView>(R.id.title).text = chat.title
            // membersCount both chooses the plural form and fills in the number, so 1 gives the
            // singular form with "1".
            view.findViewById<TextView>(R.id.subtitle).text =
                resources.getQuantityString(R.plurals.community_chatmembers, chat.membersCount, chat.membersCount)
            join.isEnabled = true
        }, ErrorToastConsumer))
        join.setOnClickListener {
            disposables.add(MessagesJoinChatByInviteLink(link).toUiObservable().subscribe({ chatId ->
                RxBus.instance().post(JoinedEvent(chatId))
                ToastUtils.show(R.string.chat_invite_joined)
                // The whole activity is closed, not just this fragment.
                activity.finish()
            }, ErrorToastConsumer))
        }
        return view
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /** The user joined the chat with this id through its invitation. */
    class JoinedEvent(val chatId: Int)

    class Launcher {
        /** Opens the invitation of the link. */
        fun launch(link: Uri, source: String?, ref: String?, context: Context, trackCode: String?, isGroupChat: Boolean) {
            // The link goes in as a string and is read back under LINK in onCreateView.
            Navigator(ChatInviteFragment::class.java).apply {
                args.putString(LINK, link.toString())
                args.putBoolean(GROUP_CHAT, isGroupChat)
            }.open(context)
        }
    }

    companion object {
        const val LINK = "link"
        const val GROUP_CHAT = "group_chat"

        @JvmField
        val launcher = Launcher()
    }
}
