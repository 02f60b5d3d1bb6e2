/*
 * Shows one article as a profile card with a cover image, a title and a view-count label. Tapping
 * the card opens the article, then sends a tracker event carrying the profile uid and the article
 * id. bindCover picks the image: the article's own cover, else the owner's avatar run through the
 * shared post-processor, else nothing. The companion holds the dim filter and the post-processor,
 * so every holder shares one instance of each.
 */
package com.vk.profile.adapter.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView
import com.vk.articles.ArticleFragment
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.util.StringUtils
import com.vk.dto.articles.Article
import com.vk.extensions.onClick
import com.vk.imageloader.transform.StoryPreviewPostProcessor
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.items.ArticleProfileItem
import com.vk.profile.data.articlesCounter
import com.vk.profile.e.CommunityScreenTracker1 as CommunityScreenTracker
import com.vk.profile.e.CommunityScreenTrackerEvent
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile

class ArticleProfileItemHolder(profile: ExtendedUserProfile, view: View) : BaseItemHolder<ArticleProfileItem>(view) {
    private val image: VKImageView = findView(R.id.article_image) as VKImageView
    private val title: TextView = findView(R.id.title) as TextView
    private val counter: TextView = findView(R.id.counter) as TextView

    /**
     * Pixel width passed to coverUrl, so the requested cover matches the card width.
     */
    private val coverWidth = itemView.resources.getDimensionPixelSize(R.dimen.profile_articles_width)

    init {
        image.setPlaceholderImage(R.drawable.bg_placeholder_contact)
        // Set once here and never changed in bindData, so every article bound to this holder is
        // dimmed the same way.
        image.colorFilter = dimColorFilter

        itemView.onClick {
            // item is read when the click happens, so the click always acts on the article
            // currently bound, even after recycling.
            ArticleFragment.open(context, item.article)

            CommunityScreenTrackerEvent(profile.profile.uid).apply {
                setInteractionTarget(CommunityScreenTracker.toTarget(articlesCounter().key()))
                setInteractionType("element")
                setInteractionElementGroupId(item.article.id.toString())
            }.send()
        }
    }

    override fun bindData(item: ArticleProfileItem) {
        val article = item.article

        bindCover(article)

        title.text = article.title

        // With more than zero views the plural label gets the count formatted by
        // StringUtils.formatCount. With zero or fewer it gets the fixed empty-views string.
        counter.text = if (article.viewsCount() > 0) {
            resources.getQuantityString(R.plurals.profile_article_views_count, article.viewsCount(), StringUtils.formatCount(article.viewsCount().toLong()))
        } else {
            resources.getString(R.string.profile_article_views_empty)
        }
    }

    private fun bindCover(article: Article) {
        when {
            article.hasCover() -> {
                // Holders are recycled, so the avatar post-processor from an earlier item is
                // cleared before a real cover loads.
                image.setPostprocessor(null)
                image.load(article.coverUrl(coverWidth))
            }
            article.owner() != null -> {
                // No own cover: show the owner's avatar through the story preview processor
                image.setPostprocessor(postprocessor)
                image.load(article.owner()?.avatarUrl(200))
            }
            else -> {
                // Clearing stops a recycled holder from still showing the previous article's
                // image.
                image.clear()
            }
        }
    }

    companion object {
        private val postprocessor = StoryPreviewPostProcessor(20, 200)
        /**
         * This ARGB colour is drawn over the image's own pixels (SRC_ATOP), which darkens both
         * covers and avatars.
         */
        private val dimColorFilter = PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP)
    }

}
