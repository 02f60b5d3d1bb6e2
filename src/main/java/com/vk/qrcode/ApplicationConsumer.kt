/*
 * Rx consumer that passes each non-null application, with the stored activity, parser and link
 * types, to QRViewUtils.openApplication. A null application does nothing.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.common.data.ApiApplication
import io.reactivex.functions.Consumer

internal class ApplicationConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: QRTypesLink
) : Consumer<ApiApplication> {

    override fun accept(application: ApiApplication?) {
        application?.let { QRViewUtils.openApplication(activity, parser, types, it) }
    }
}
