/*
 * Picks up to two header texts for a community profile: a primary label and a secondary label,
 * each with emoji replaced. getTitles delegates to buildTitles, which chooses the texts from the
 * first page-type check in CommunityExt that matches. When the profile has a badge, the secondary
 * text is replaced by a badge icon. The result feeds the header holder, which hides the view for
 * any null or empty entry.
 */
package com.vk.profile.adapter.items

import android.text.SpannableStringBuilder
import androidx.core.util.Pair
import com.vk.core.util.AppContextHolder
import com.vk.core.utils.SpannableUtils
import com.vk.emoji.Emoji
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile

object CommunityHeaderTitles {
    fun getTitles(profile: ExtendedCommunityProfile): Pair<CharSequence?, CharSequence?> {
        return buildTitles(profile)
    }

    private fun buildTitles(profile: ExtendedCommunityProfile): Pair<CharSequence?, CharSequence?> {
        val ctx = AppContextHolder.context
        val label : CharSequence?
        val secondaryLabel : CharSequence?

        if (CommunityExt.isPublicPage(profile) || CommunityExt.isBusinessPage(profile)) {
            // The status is used if it is non-empty, else the type name; for example, an empty
            // status gives the type name alone.
            label = profile.status.takeIf { !it.isNullOrEmpty() } ?: CommunityExt.getTypeName(profile, ctx)
            secondaryLabel = null
        } else if (CommunityExt.isGroup(profile) || CommunityExt.isEvent(profile)) {
            // An event with no start time (eventStart 0) gets no labels.
            // Any other event or group gets the type name plus the status.
            if (CommunityExt.isEvent(profile) && profile.eventStart == 0) {
                // This early return also skips the badge step, so such an event shows no badge
                // either.
                return Pair(null, null)
            } else {
                label = CommunityExt.getTypeName(profile, ctx)
                secondaryLabel = profile.status
            }
        } else if (CommunityExt.isPersonalPage(profile)) {
            // Тут отдельный случай — мы хотим отображать только одну из надписей.
            label = profile.status.takeIf { !it.isNullOrEmpty() }
                    ?: profile.subtitle.takeIf { !it.isNullOrEmpty() }
                    ?: CommunityExt.getTypeName(profile, ctx) // Fallback в обычный состояние
            secondaryLabel = null
        } else if (CommunityExt.isClosedGroup(profile) || CommunityExt.isPrivateGroup(profile)) {
            // Closed and private groups show the same pair as ordinary groups: the type name, then
            // the status.
            label = CommunityExt.getTypeName(profile, ctx)
            secondaryLabel = profile.status
        } else {
            // No labels are set here, but a badge can still fill the secondary slot.
            label = null
            secondaryLabel = null
        }

        // Emoji replacement runs only on non-null texts, so nulls stay null for the holder to
        // hide.
        val labelEmoji = label?.let { Emoji.instance().replaceEmoji(it) }
        val secondaryEmoji = secondaryLabel?.let { Emoji.instance().replaceEmoji(it) }

        if (profile.hasBadge) {
            // badge icon replaces the secondary label
            val spannableUtils = SpannableUtils(R.drawable.ic_community_badge)
            // With no badge items the icon takes its tint from a theme attribute; otherwise it
            // uses a fixed color resource.
            if (profile.getBadgeItems().isNullOrEmpty()) {
                spannableUtils.setColorAttr(R.attr.community_badge_tint)
            } else {
                spannableUtils.setColorRes(R.color.community_badge_color)
            }
            // The secondary slot becomes the icon followed by a space, and secondaryEmoji is
            // dropped.
            return Pair(labelEmoji, SpannableStringBuilder().apply {
                append(spannableUtils.build(AppContextHolder.context))
                append(" ")
            })
        }

        return Pair(labelEmoji, secondaryEmoji)
    }
}
