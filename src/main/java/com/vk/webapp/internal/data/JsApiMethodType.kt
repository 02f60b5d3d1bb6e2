package com.vk.webapp.internal.data

/** The bridge calls a web app makes, and whether each may run in the background. */
enum class JsApiMethodType(val backgroundWork: BackgroundWork) {
    SHARE(BackgroundWork.FORBIDDEN),
    GET_AUTH_TOKEN(BackgroundWork.ALLOWED),
    GET_CLIENT_LOGS(BackgroundWork.ALLOWED),
    GET_CLIENT_LOGS_AVAILABILITY(BackgroundWork.ALLOWED),
    GET_CLIENT_VERSION(BackgroundWork.ALLOWED),
    SHOW_IMAGES(BackgroundWork.FORBIDDEN),
    UPDATE_POST_PROMOTION_STATUS(BackgroundWork.ALLOWED_WITHOUT_RESPONSE),
    OPEN_CONTACTS(BackgroundWork.FORBIDDEN),
    CALL_API_METHOD(BackgroundWork.ALLOWED),
    SET_VIEW_SETTINGS(BackgroundWork.FORBIDDEN),
    SHOW_PAYMENT_QR(BackgroundWork.FORBIDDEN)
}
