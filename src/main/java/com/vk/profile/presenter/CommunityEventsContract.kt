package com.vk.profile.presenter

/**
 * The presenter of the community events screen.
 */
interface CommunityEventsContract
