/*
 * Flattens messages into rows: each message's non-empty text as a String row, followed by its
 * attaches. A holder is picked by row kind: photos and non-GIF documents as images, GIF documents
 * with a playable preview, videos with the video holder, and everything else as text. The
 * autoplayer reads attaches back by position through getAttach. A click on an image opens the
 * photo viewer over every image row of the list, starting at the clicked one.
 */
package com.vk.im.ui.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.im.ImAttachToAppAttachConverter
import com.dalsaza.lite.im.video.ImAutoplayFactory
import com.dalsaza.lite.im.video.ImGifController
import com.dalsaza.lite.ui.holder.video.MsgVideoHolder
import com.vk.core.util.Screen
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.messages.Msg
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.VideoUI
import com.vk.libvideo.ui.DurationView
import com.vk.media.player.video.view.VideoTextureView
import com.vk.photoviewer.PhotoViewer

/**
 * The rows of a conversation: each message's text, then a row per attach. A photo or document
 * opens in the app's viewer with the conversation's other photos and documents; a GIF plays in
 * place and opens in the messenger's viewer; a video plays in place.
 */
class ChatMsgAdapter(private val activity: Activity, private val factory: ImAutoplayFactory) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), com.vk.im.ui.video.autoplay.VideoAutoPlayer.AttachAdapter {

    /**
     * Holds only Strings and Attach objects. The view types and the casts in onBindViewHolder rely
     * on no other kind being added.
     */
    private val rows = ArrayList<Any>()

    fun setMessages(msgs: List<Msg>) {
        // Replaces every row and redraws the whole list. An empty text adds no row, so a message
        // with only attaches shows just those.
        rows.clear()
        msgs.forEach { msg ->
            if (msg.text.isNotEmpty()) rows.add(msg.text)
            rows.addAll(msg.attaches)
        }
        notifyDataSetChanged()
    }

    /**
     * Text rows and positions out of range give null, so the autoplayer finds nothing to play
     * there.
     */
    override fun getAttach(position: Int): Attach? = rows.getOrNull(position) as? Attach

    override fun getItemCount() = rows.size

    /**
     * Must agree with onBindViewHolder: a GIF doc has to map to GIF so that the cast to AttachDoc
     * in GifHolder holds. An attach of another type falls to TEXT and would fail the String cast.
     */
    override fun getItemViewType(position: Int): Int = when (val row = rows[position]) {
        is AttachDoc -> if (row.isGif) GIF else MEDIA
        is AttachImage -> MEDIA
        is AttachVideo -> VIDEO
        else -> TEXT
    }

    /**
     * Unknown types fall through to a bare TextView holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        GIF -> GifHolder(FrameLayout(parent.context))
        VIDEO -> MsgVideoHolder(parent, factory)
        MEDIA -> MediaHolder(VKImageView(parent.context))
        else -> object : RecyclerView.ViewHolder(TextView(parent.context)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // The holder's class decides the cast of the row.
        when (holder) {
            is GifHolder -> holder.bind(position, row as AttachDoc)
            is MsgVideoHolder -> holder.bind(position, row as AttachVideo)
            is MediaHolder -> holder.bind(row as Attach)
            else -> (holder.itemView as TextView).text = row as String
        }
    }

    private inner class MediaHolder(private val image: VKImageView) : RecyclerView.ViewHolder(image) {
        init {
            // Full width, 160 dp high.
            image.layoutParams = RecyclerView.LayoutParams(-1, Screen.dp(160))
        }

        fun bind(attach: Attach) {
            // The gallery is rebuilt from every image row on each bind. For example, rows [text,
            // photo A, gif, doc B] give the gallery [A, B].
            val media = rows.filter { it is AttachImage || (it is AttachDoc && !it.isGif) }.map { ImAttachToAppAttachConverter.convert(it as Attach) }
            // The index is taken in the same filtered rows, so binding doc B in that example opens
            // the viewer at 1.
            val position = rows.filter { it is AttachImage || (it is AttachDoc && !it.isGif) }.indexOf(attach)
            // A photo loads its largest size, or an empty string when it has none. A document
            // loads its preview's largest url, which may be null.
            image.load((attach as? AttachImage)?.imageUrl ?: (attach as? AttachDoc)?.imageUrl)
            image.contentDescription = (attach as? AttachDoc)?.title
            image.setOnClickListener { PhotoViewer.show(activity, media, position) }
        }
    }

    private inner class GifHolder(container: FrameLayout) : RecyclerView.ViewHolder(container), VideoUI.Holder {
        val controller: ImGifController
        private val preview = VKImageView(container.context)

        init {
            // Same 160 dp full-width box as the image rows.
            container.layoutParams = RecyclerView.LayoutParams(-1, Screen.dp(160))
            val video = VideoTextureView(container.context)
            val duration = DurationView(container.context)
            // Children stack in add order: the preview covers the video, and the duration sits on
            // top at its natural size.
            container.addView(video, FrameLayout.LayoutParams(-1, -1))
            container.addView(preview, FrameLayout.LayoutParams(-1, -1))
            container.addView(duration, FrameLayout.LayoutParams(-2, -2))
            // The controller is built once per holder and reused for each document bound to it.
            controller = ImGifController(factory, activity, container, video, preview, null, duration, container, 1f)
        }

        fun bind(position: Int, doc: AttachDoc) {
            // The preview image is loaded before the controller binds, so it shows while the GIF
            // has not started.
            preview.load(doc.imageUrl)
            controller.bind(position, doc)
        }

        /**
         * Lets the autoplay code reach this row's video UI through the GIF controller's delegate.
         */
        override fun getVideoUI(): VideoUI? = controller.getDelegate().getVideoUi()
    }

    private companion object {
        /**
         * View types: TEXT is also the fallback for any row that is not a known attach.
         */
        const val TEXT = 0
        const val MEDIA = 1
        const val GIF = 2
        const val VIDEO = 3
    }
}
