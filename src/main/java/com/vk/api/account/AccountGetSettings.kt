package com.vk.api.account

import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiRequest
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import shared.lib.metrics.MetricPrefs

/**
 * The signed-in account's settings, kept where the app reads them before the answer is delivered:
 * the feature toggles, the hints the account has yet to see and the metrics' config.
 */
class AccountGetSettings : ApiRequest<Unit>("account.getSettings") {

    override fun parse(response: JSONObject) {
        val settings = response.getJSONObject("response")
        FeatureManager.setFeatures(settings.getJSONObject("features"))
        VKAccountManager.edit().setHints(settings.optJSONObject("hints")).commit()
        val metrics = settings.getJSONObject("metrics")
        metrics.keys().forEach { MetricPrefs.putInt(it, metrics.getInt(it)) }
    }
}
