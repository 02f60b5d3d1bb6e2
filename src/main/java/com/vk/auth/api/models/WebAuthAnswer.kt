package com.vk.auth.api.models

/** A granted token with the other parameters the OAuth server returned (expires_in, user_id…). */
class WebAuthAnswer(val accessToken: String, val params: Map<String, String>)
