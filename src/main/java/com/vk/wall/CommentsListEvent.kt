package com.vk.wall

/** A change of a comments list that other screens are told of. */
class CommentsListEvent
