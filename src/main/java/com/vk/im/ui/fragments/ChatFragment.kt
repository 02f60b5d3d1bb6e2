package com.vk.im.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.im.video.ImAutoPlayProvider
import com.dalsaza.lite.im.video.ImAutoplayFactory
import com.dalsaza.lite.im.video.ImScreenPlayStrategy
import com.vk.core.util.RxUtil
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgHistoryGetCmd
import com.vk.im.ui.video.autoplay.VideoAutoPlayer
import io.reactivex.disposables.Disposable
import android.app.Fragment

/**
 * The screen of one conversation (argument [ARG_DIALOG_ID]); while it is shown, its conversation
 * is the open one, which gets no notifications.
 */
@Suppress("DEPRECATION")
class ChatFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        current = arguments?.getInt(ARG_DIALOG_ID) ?: 0
    }

    override fun onPause() {
        current = 0
        super.onPause()
    }

    companion object {
        const val ARG_DIALOG_ID = "dialog_id"

        @Volatile
        private var current = 0

        /** The conversation open on screen, or 0. */
        @JvmStatic
        fun currentDialogId(): Int = current
    }

    private var autoPlayer: VideoAutoPlayer? = null
    private var loading: Disposable? = null

    /** The conversation's last messages, oldest first; a GIF or video on screen plays. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(activity)
        list.id = R.id.dialogs_list_container
        list.layoutManager = LinearLayoutManager(activity)
        val factory = ImAutoplayFactory()
        val adapter = ChatMsgAdapter(activity, factory)
        list.adapter = adapter
        autoPlayer = VideoAutoPlayer(ImAutoPlayProvider(list, factory), ImScreenPlayStrategy).also { it.start() }
        loading = ImEngine.instance().submit(MsgHistoryGetCmd(arguments?.getInt(ARG_DIALOG_ID) ?: 0, 50))
            .subscribe({ adapter.setMessages(it) }, RxUtil.logError("ChatFragment"))
        return list
    }

    override fun onDestroyView() {
        loading?.dispose()
        autoPlayer?.stop()
        super.onDestroyView()
    }
}
