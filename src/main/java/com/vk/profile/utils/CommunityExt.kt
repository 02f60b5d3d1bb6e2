package com.vk.profile.utils

import android.content.Context
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

/**
 * What kind of community a profile is, and what its header offers.
 */
object CommunityExt {

    /** An action button of the header: its text, the action it stands for, and whether it is the main one. */
    class HeaderButton(val action: String, val text: String, val primary: Boolean)

    fun isEvent(c: ExtendedCommunityProfile) = c.type == "event"

    fun isPublicPage(c: ExtendedCommunityProfile) = c.type == "page" && c.pageKind == "public"

    fun isBusinessPage(c: ExtendedCommunityProfile) = c.type == "page" && c.pageKind == "business"

    fun isPersonalPage(c: ExtendedCommunityProfile) = c.type == "page" && c.pageKind == "personal"

    fun isGroup(c: ExtendedCommunityProfile) = c.type == "group" && c.isClosed == 0

    fun isClosedGroup(c: ExtendedCommunityProfile) = c.type == "group" && c.isClosed == 1

    fun isPrivateGroup(c: ExtendedCommunityProfile) = c.type == "group" && c.isClosed == 2

    fun getTypeName(c: ExtendedCommunityProfile, context: Context): String = context.getString(when {
        isEvent(c) -> R.string.community_type_event
        isBusinessPage(c) -> R.string.community_type_business
        isPersonalPage(c) -> R.string.community_type_personal
        c.type == "page" -> R.string.community_type_page
        isClosedGroup(c) -> R.string.community_type_closed
        isPrivateGroup(c) -> R.string.community_type_private
        else -> R.string.community_type_group
    })

    /** A banned user gets no actions. */
    fun shouldHideActions(c: ExtendedCommunityProfile) = c.isBanned()

    fun canChangeAvatar(c: ExtendedCommunityProfile) = c.isAdmin

    /** Join (follow a page, go to an event) when not a member, else leave. */
    fun createButtons(c: ExtendedCommunityProfile, compact: Boolean, primaryLook: Boolean): List<HeaderButton> {
        val context = com.vk.core.util.AppContextHolder.context
        if (c.memberStatus == 1) {
            return listOf(HeaderButton("leave", context.getString(if (c.type == "page") R.string.community_following else R.string.community_member), false))
        }
        val join = when (c.type) {
            "page" -> R.string.community_follow
            "event" -> R.string.community_go
            else -> R.string.community_join
        }
        return listOf(HeaderButton("join", context.getString(join), primaryLook || !compact))
    }
}
