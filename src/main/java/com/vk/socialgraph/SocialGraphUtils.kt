package com.vk.socialgraph

/** The outside services friends are found through, and their names for the server. */
object SocialGraphUtils {
    enum class ServiceType { FACEBOOK, TWITTER }

    fun toServiceName(type: ServiceType): String = type.name.lowercase()
}
