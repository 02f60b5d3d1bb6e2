package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Takes the music subscription's onboarding offer for the user; true when it was granted. */
class AudioGetOnboardingOffer : ApiRequest<Boolean>("audio.getOnboardingOffer") {
    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}
