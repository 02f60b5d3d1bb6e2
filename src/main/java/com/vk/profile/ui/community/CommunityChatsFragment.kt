/*
 * Lists a community's chats: onCreateView starts load, which dims the list, fetches the chats and
 * hands them to showChats, or restores the list and toasts on error. The adapter is created on the
 * first showChats and reused afterwards, each later load passing its chats with reset set. A
 * joined-chat event from the bus updates the matching row, and createChat makes a chat and then
 * loads the list again. Every subscription is cleared in onDestroyView.
 */
package com.vk.profile.ui.community

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.api.groups.GroupsGetChats
import com.vk.api.messages.MessagesCreateChat
import com.vk.navigation.Navigator
import com.vk.profile.adapter.CommunityChatsAdapter
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.e.ProfileTracker
import com.vk.profile.presenter.CommunityChatsContract
import com.vk.profile.presenter.CommunityChatsView
import com.vk.core.util.ToastUtils
import com.vk.dto.common.data.VKList
import com.vk.dto.group.GroupChat
import com.dalsaza.lite.fragments.messages.chat_invite.accept.ChatInviteFragment
import core.events.bus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

/**
 * A community's chats, with a row that creates one for those who may.
 */
@Suppress("DEPRECATION")
class CommunityChatsFragment : Fragment(), CommunityChatsContract, CommunityChatsView {
    /**
     * Cleared, not disposed, in onDestroyView, so it can take new subscriptions when the view is
     * created again.
     */
    private val disposables = CompositeDisposable()
    private lateinit var list: RecyclerView
    /**
     * Null until the first successful load, so the bus handler does nothing before then.
     */
    var adapter: CommunityChatsAdapter? = null
        private set

    /**
     * Positive id as the builder stores it; the tracker receives it negated.
     */
    private val groupId: Int
        get() = arguments.getInt(GROUP_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        activity.setTitle(R.string.groups_chats)
        ProfileTracker.trackOpenScreen(-groupId, "community_chats", arguments.getString(SOURCE))
        // Loading starts with the view, before the list is returned.
        load()
        addDisposable(RxBus.instance().events().ofType(ChatInviteFragment.JoinedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { adapter?.updateDialog(it.chatId) })
        return list
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Refreshed by each load, but passed to the adapter only when showChats first creates it.
     */
    private var canCreate = false

    private fun load() {
        showProgress()
        addDisposable(GroupsGetChats(groupId, 0, 100).toUiObservable().subscribe({
            canCreate = it.canCreate
            // reset is always true here; hasMore would be true for, e.g., a total of 150 with 100
            // chats in the list.
            showChats(it.chats, true, it.chats.total > it.chats.size)
        }, { onError() }))
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun showProgress() {
        // Half alpha marks loading; showChats and onError set it back to 1.
        list.alpha = 0.5f
    }

    override fun onError() {
        list.alpha = 1f
        ToastUtils.show(R.string.err_text)
    }

    /** The list is not paged: [hasMore] changes nothing. */
    override fun showChats(chats: VKList<GroupChat>, reset: Boolean, hasMore: Boolean) {
        list.alpha = 1f
        // Built once and attached to the list; later calls reuse the same instance.
        val adapter = adapter ?: CommunityChatsAdapter(activity, canCreate, this).also { a ->
            adapter = a
            list.adapter = a
        }
        adapter.setChats(chats, reset)
    }

    override fun createChat() {
        // On success the whole list is loaded again so the new chat can appear; errors go to
        // ErrorToastConsumer.
        disposables.add(MessagesCreateChat(groupId, getString(R.string.community_chat_new_title)).toUiObservable()
            .subscribe({ load() }, ErrorToastConsumer))
    }

    /** Opens the chats of the community with this (positive) id. */
    class CommunityChatsBuilder(groupId: Int, source: String?) : Navigator(CommunityChatsFragment::class.java) {
        init {
            // Read back by the groupId getter, and the source by the tracker call.
            args.putInt(GROUP_ID, groupId)
            args.putString(SOURCE, source)
        }
    }

    companion object {
        const val GROUP_ID = "group_id"
        const val SOURCE = "source"
    }
}
