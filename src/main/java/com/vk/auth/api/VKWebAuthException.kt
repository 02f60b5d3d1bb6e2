package com.vk.auth.api

/** The OAuth server refused: its error code and description. */
class VKWebAuthException(val error: String?, val errorDescription: String?) : Exception(errorDescription ?: error)
