package com.vk.im.engine.models

/** Where a command reads: the engine's cache, the server, or the server with the cache kept. */
enum class Source { CACHE, NETWORK, ACTUAL }
