package com.vk.im.engine.models

/** What a search looks for. */
enum class SearchMode { PEERS }
