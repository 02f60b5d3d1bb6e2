/*
 * An engine command that sends this device's push token to the server, together with the device
 * id, model, OS version, app version and companion apps. It returns nothing; when the request
 * answers false, check throws an IllegalStateException, which submitSingle logs and passes on.
 */
package com.vk.im.engine.commands.account

import android.os.Build
import com.vk.api.base.BooleanApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceIdProvider
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd

/**
 * Registers this device for pushes with the push token (account.registerDevice).
 */
class RegisterDeviceForPushesCmd(
    private val token: String?,
    private val appVersion: Int,
    private val companionApps: String?
) : ImEngineCmd<Unit>() {

    override fun onExecute(env: ImEngine) {
        val request = BooleanApiRequest("account.registerDevice")
        request.param("token", token)
        request.param("device_id", DeviceIdProvider.getDeviceId(AppContextHolder.context))
        request.param("device_model", Build.MODEL)
        request.param("system_version", Build.VERSION.RELEASE)
        request.param("app_version", appVersion)
        request.param("companion_apps", companionApps)
        check(request.execSync()) { "account.registerDevice was refused" }
    }
}
