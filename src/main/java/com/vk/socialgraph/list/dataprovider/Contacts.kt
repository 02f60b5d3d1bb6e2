package com.vk.socialgraph.list.dataprovider

import com.vk.dto.common.Contact
import com.vk.socialgraph.SocialGraphUtils

/** The contacts read from one service for the user with the given id there. */
class Contacts(val serviceType: SocialGraphUtils.ServiceType, val userId: String, val contacts: List<Contact>)
