/*
 * Once the request succeeds, marks as a friend every SearchProfileItem in the holder's adapter
 * whose profile uid matches; the emitted Int is ignored.
 */
package com.vk.search.holder

import com.vk.dto.discover.items.SearchProfileItem
import com.vk.dto.user.UserProfile
import io.reactivex.functions.Consumer

internal class AddToFriendsConsumer(
    private val holder: SearchHolder,
    private val profile: UserProfile
) : Consumer<Int> {
    override fun accept(num: Int) {
        holder.getAdapter()?.updateItems(
            { it is SearchProfileItem && it.profile?.uid == profile.uid },
            { (it as? SearchProfileItem)?.profile?.isFriend = true }
        )
    }
}
