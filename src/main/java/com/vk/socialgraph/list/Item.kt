package com.vk.socialgraph.list

import com.vk.dto.user.UserProfile
import com.vk.socialgraph.SocialGraphUtils

/** A row of the found-friends list: the service's header or a person found. */
sealed class Item {
    class Header(val serviceType: SocialGraphUtils.ServiceType) : Item()

    class Profile(val profile: UserProfile) : Item()
}
