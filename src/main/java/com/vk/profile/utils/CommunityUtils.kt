package com.vk.profile.utils

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.core.util.startActivitySafely
import com.vk.dto.profile.Address
import com.vk.profile.adapter.factory.details.ErrorToastConsumer

fun isEvent(community: ExtendedCommunityProfile): Boolean = community.type == "event"

/**
 * The address as one line: its text, or its title when it has no text.
 */
fun formatAddress(address: Address, count: Int, context: Context): CharSequence? = address.text ?: address.name

/**
 * Offers to put the event into the calendar, with its name, start and end.
 */
fun openEventDate(community: ExtendedCommunityProfile, context: Context) {
    val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, community.profile.fullName)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, community.eventStart * 1000L)
    if (community.eventEnd > 0) intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, community.eventEnd * 1000L)
    context.startActivitySafely(intent, ErrorToastConsumer)
}
