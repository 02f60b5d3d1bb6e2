/*
 * Provides the community profile header as one list item. Its view type depends on the static
 * header mode and on whether the presenter has a cover model. createViewHolder builds the header
 * view, passes it the stored attach listener and, in the cover case, tells the presenter once the
 * view attaches. The holder's bind fills the name, the verification icon, the two labels from
 * CommunityHeaderTitles, the cover visibility and the avatar area. An avatar click opens stories,
 * the avatar, or an avatar change. While stories are shown, the scope's video controller is
 * paused, and it resumes when the dialog closes.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import com.vk.core.util.toActivity
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.stories.model.StoriesContainer
import com.vk.emoji.Emoji
import com.vk.extensions.doOnAttach
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.VideoFocusController
import com.vk.libvideo.VideoUI
import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.media.player.video.view.VideoTextureView
import com.vk.newsfeed.presenters.EntriesListPresenter
import com.vk.newsfeed.presenters.NewsFeedProfilePresenter
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.e.CommunityScreenTracker1 as CommunityScreenTracker
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityBorderedImageView
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.profile.ui.header.BaseHeaderView
import com.vk.profile.ui.header.CommunityHeaderView
import com.vk.profile.utils.CommunityExt
import com.vk.stories.StoriesController
import com.vk.stories.StoryViewDialog
import com.vk.stories.util.StoriesUtil
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import java.util.ArrayList

class CommunityHeaderItem(
        private val profile: ExtendedCommunityProfile,
        val presenter: CommunityPresenter,
        val scope: CommunityFragmentUiScope,
        private val clickListener: View.OnClickListener
) : BaseInfoItem() {

    companion object {

        /**
         * Checks run in order. headerMode 0 with a cover model gives -36, headerMode 0 without one
         * gives -23, and any other mode gives -24. For example, headerMode 1 yields -24 even when
         * a cover exists.
         */
        fun resolveViewType(presenter: CommunityPresenter): Int {
            if (BaseProfileFragment.headerMode == 0 && presenter.getCoverModel() != null) {
                return -36
            } else if (BaseProfileFragment.headerMode == 0) {
                return -23
            } else {
                return -24
            }
        }
    }

    /**
     * It is read only in createViewHolder, so setOnAttachListener has to run before the holder is
     * created; a later change does not reach views that already exist.
     */
    private var onAttachListener: ((BaseHeaderView) -> Unit)? = null

    /**
     * This is recomputed on every read, so it follows changes to headerMode or to the presenter's
     * cover model.
     */
    override val itemType: Int get() {
        return resolveViewType(presenter)
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<CommunityHeaderItem> {
        val headerView = CommunityHeaderView.create(parent.context, presenter)
        headerView.setOnAttachViewListener(onAttachListener)

        // This is the same condition as the -36 view type, and the presenter is cast to
        // EntriesListPresenter only in that case.
        if (BaseProfileFragment.headerMode == 0 && presenter.getCoverModel() != null) {
            headerView.doOnAttach {
                (presenter as EntriesListPresenter).onHeaderAttached()
            }
        }

        return HeaderViewHolder(headerView)
    }

    fun setOnAttachListener(listener: ((BaseHeaderView) -> Unit)?) {
        onAttachListener = listener
    }

    class HeaderViewHolder(private val headerView: CommunityHeaderView) : RecyclerHolder<CommunityHeaderItem>(headerView), VideoUI.Provider {

        override fun bind(item: CommunityHeaderItem) {
            val community = item.profile

            headerView.bindCover(community, item.presenter)

            headerView.showProfilePhoto()

            headerView.profileName.setEllipsizedText(Emoji.instance().replaceEmoji(community.profile.fullName), null, false)

            if (community.profile.verifyInfo.isVerified()) {
                headerView.setVerifiedName(VerifyInfoHelper.createVerifyIcon(community.profile.verifyInfo, itemView.context, headerView.verifyIconsTheme))
            }


            // first goes to label and second to secondaryLabel. A null or empty entry hides its
            // view, and ?. skips a label view that is absent from this header layout.
            val twoTitles = CommunityHeaderTitles.getTitles(community)
            if (twoTitles.first.isNullOrEmpty()) {
                headerView.label?.visibility = View.GONE
            } else {
                headerView.label?.visibility = View.VISIBLE
                headerView.label?.text = twoTitles.first
            }
            if (twoTitles.second.isNullOrEmpty()) {
                headerView.secondaryLabel?.visibility = View.GONE
            } else {
                headerView.secondaryLabel?.visibility = View.VISIBLE
                headerView.secondaryLabel?.text = twoTitles.second
            }


            headerView.bindProfile(community)
            headerView.setButtonsClick(item.clickListener)
            // A CoverViewPager is always shown while the cover gallery is enabled; any other cover
            // view follows hasCover().
            if (item.presenter.isCoverGalleryEnabled() && headerView.groupCover is CoverViewPager) {
                ViewUtils.setVisibility(headerView.groupCover, View.VISIBLE)
            } else {
                ViewUtils.setVisibility(headerView.groupCover, if (community.hasCover()) View.VISIBLE else View.GONE)
            }
            // There are three avatar states. Banned shows the ban message and sets no click
            // listener here; with a photo, the photo is loaded; otherwise a placeholder is shown.
            if (community.isBanned()) {
                headerView.showBannedState()
                headerView.setBanMessage(community.banInfo.getMessage())
            } else if (community.hasPhoto) {
                headerView.showProfilePhoto()
                headerView.profilePhoto.load(community.photo)
                bindStoryRing(community)
                headerView.profilePhoto.setOnClickListener {
                    // Stories win when the first container has any. Otherwise the avatar opens and
                    // an avatar/default event is sent.
                    if (!community.storiesContainers.isEmpty() && community.storiesContainers[0].hasStories()) {
                        openStory(community.storiesContainers, community.storiesContainers[0])
                    } else {
                        item.presenter.openAvatar(itemView.context)
                        CommunityScreenTracker(community.profile.uid)
                                .apply {
                                    setElement("avatar")
                                    setAction("default")
                                }
                                .send()
                    }
                }
            } else {
                headerView.showPhotoPlaceholder()
                bindStoryRing(community)
                headerView.profilePhoto.setOnClickListener {
                    // Without a photo, a click with no stories starts an avatar change only when
                    // CommunityExt allows it; otherwise the click does nothing.
                    if (!community.storiesContainers.isEmpty() && community.storiesContainers[0].hasStories()) {
                        openStory(community.storiesContainers, community.storiesContainers[0])
                    } else if (CommunityExt.canChangeAvatar(community)) {
                        item.presenter.changeAvatar(false)
                        CommunityScreenTracker(community.profile.uid)
                                .apply {
                                    setElement("avatar")
                                    setAction("default")
                                }
                                .send()
                    }
                }
            }
        }

        /**
         * Only the first container drives the ring, and an empty list clears it, so a reused
         * holder drops the previous ring. profilePhoto must be a CommunityBorderedImageView for
         * either cast.
         */
        private fun bindStoryRing(profile: ExtendedCommunityProfile) {
            if (!profile.storiesContainers.isEmpty()) {
                profile.storiesContainers.getOrNull(0)?.let {
                    (headerView.profilePhoto as CommunityBorderedImageView).setStoryContainer(it)
                }
            } else {
                (headerView.profilePhoto as CommunityBorderedImageView).clearStoryContainer()
            }
        }

        /**
         * Nothing happens unless container.uniqueId is found in list. Video is paused before the
         * dialog appears and resumed by the dismiss listener.
         */
        fun openStory(list: ArrayList<StoriesContainer>, container: StoriesContainer) {
            val startStory = StoriesUtil.findContainer(list, container.uniqueId)
            if (startStory != null) {
                item.scope.getVideoController().pause()
                val dialog = StoryViewDialog(
                        itemView.context.toActivity()!!,
                        list,
                        container.uniqueId,
                        object : StoryViewDialog.Callback {
                            override fun onStoryOpened(entryId: String) {
                            }

                            override fun getSourceView(entryId: String): VKImageView? {
                                // Every entry maps to the header's current profile photo, which is
                                // looked up through the presenter on each call.
                                return (item.presenter as NewsFeedProfilePresenter).getProfileView().getHeaderView()?.profilePhoto
                            }
                        },
                        StoriesController.SourceType.PROFILE,
                        (item.presenter as NewsFeedProfilePresenter).getRef())
                dialog.setOnDismissListener {
                    item.scope.getVideoController().resume()
                }
                dialog.show()
                // The action is "story" when list[0] has new stories and "seen_story" otherwise;
                // it checks list[0], not the opened container.
                CommunityScreenTracker(item.profile.profile.uid).apply {
                    setElement("avatar")
                    setAction(if (list[0].hasNewStories()) "story" else "seen_story")
                }.send()
            }
        }

        override fun getVideoUi(): VideoUI {
            return videoUi
        }

        /**
         * Created once per holder and tied to this holder's header view.
         */
        private val videoUi = InlineVideoUi(headerView)

        private class InlineVideoUi(private val view: View) : VideoUI {
            // The default autoplay settings, with the sound muted.
            override val videoConfig = AutoPlayConfig.DEFAULT.copy(isMuted = true)
            override fun onAttach(view: View) {
                super.onAttach(view)

            }

            override fun onDetach(view: View) {
                super.onDetach(view)
            }

            override fun getVideoView(): VideoTextureView {
                // The texture view is looked up by id on each call.
                return view.findViewById(R.id.video_texture)
            }

            override fun setFocusController(controller: VideoFocusController?) {
            }

            override fun setVideoFocused(focused: Boolean) {

            }
        }
    }

}
