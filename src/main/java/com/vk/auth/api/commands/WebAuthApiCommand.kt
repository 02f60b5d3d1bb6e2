package com.vk.auth.api.commands

import android.net.Uri
import com.vk.api.base.ApiConfig
import com.vk.api.sdk.internal.ApiCommand
import com.vk.auth.api.VKWebAuthException
import com.vk.auth.api.models.WebAuthAnswer
import com.vk.core.network.Network
import okhttp3.Request

/**
 * Opens an OAuth authorize URL without following its redirect, and reads the token (or the error)
 * from the fragment of the redirect URL. When the API host is overridden, the OAuth server is
 * spoken to at that host, over plain HTTP.
 */
class WebAuthApiCommand(private val url: String) : ApiCommand<WebAuthAnswer>() {

    override fun execute(): WebAuthAnswer {
        var target = Uri.parse(url)
        if (ApiConfig.settings.isApiHostOverridden()) {
            target = target.buildUpon().scheme("http").encodedAuthority(ApiConfig.settings.apiHost()).build()
        }
        val client = Network.client().newBuilder().followRedirects(false).build()
        val location = client.newCall(Request.Builder().url(target.toString()).build()).execute().use { it.header("Location") }
            ?: throw VKWebAuthException("invalid_request", "No redirect")
        val answer = Uri.parse(location).encodedFragment.orEmpty().split('&').filter { it.contains('=') }
            .associate { Uri.decode(it.substringBefore('=')) to Uri.decode(it.substringAfter('=')) }
        val token = answer["access_token"] ?: throw VKWebAuthException(answer["error"], answer["error_description"])
        return WebAuthAnswer(token, answer)
    }
}
