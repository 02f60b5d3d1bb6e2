/*
 * Rx consumer that opens each non-null application through QRViewUtils.openApplication, passing
 * the link taken from the stored app types. A null application is ignored.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.common.data.ApiApplication
import io.reactivex.functions.Consumer

internal class ApplicationLinkConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: QRTypesApp
) : Consumer<ApiApplication> {

    override fun accept(application: ApiApplication?) {
        application?.let { QRViewUtils.openApplication(activity, parser, types.link, it) }
    }
}
