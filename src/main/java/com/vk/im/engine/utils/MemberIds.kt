package com.vk.im.engine.utils

/** Peer ids: users are positive, communities negative, chats from 2e9 on. */
private const val CHAT_OFFSET = 2_000_000_000

fun isUserId(id: Int): Boolean = id in 1 until CHAT_OFFSET

fun isGroupId(id: Int): Boolean = id < 0 && id > -CHAT_OFFSET
