/*
 * Sends audio_onboarding analytics events, each carrying one action string, and writes each one to
 * the debug log before sending it. Every public method maps one promo step to its action name
 * through logEvent. The object holds no state: writeToStream writes nothing and CREATOR builds a
 * fresh instance, so it can travel inside the slide controller's stream.
 */
package com.vk.promo.music

import com.vk.core.serialize.Serializer
import com.vk.music.logger.MusicLogger
import com.dalsaza.lite.data.Analytics

class MusicPromoStat : Serializer.StreamParcelable {

    /**
     * Builds the event, adds the action parameter, logs the event's string form and then sends it,
     * so the debug line shows exactly what was sent.
     */
    private fun logEvent(action: String) {
        val event = Analytics.track("audio_onboarding")
        event.addParam("action", action)
        MusicLogger.logDebug("MusicPromoStat:", event.toString())
        event.send()
    }

    /**
     * Writes nothing, which matches create reading nothing back.
     */
    override fun writeToStream(serializer: Serializer) = Unit

    fun logInappClick() {
        logEvent("inapp_click")
    }

    fun logSkip1Screen() {
        logEvent("skip_1screen")
    }

    fun logSkip2Screen() {
        logEvent("skip_2screen")
    }

    fun logContinueFree() {
        logEvent("continue_free")
    }

    fun logNext1Screen() {
        logEvent("next_1screen")
    }

    fun logGetOffer() {
        logEvent("get_offer")
    }

    fun logShowScreen() {
        logEvent("show_screen")
    }

    fun logClickMore() {
        logEvent("click_more")
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicPromoStat>() {

            override fun create(serializer: Serializer) = MusicPromoStat()

            override fun newArray(size: Int) = arrayOfNulls<MusicPromoStat>(size)
        }
    }
}
