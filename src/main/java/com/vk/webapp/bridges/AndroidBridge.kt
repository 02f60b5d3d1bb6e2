/*
 * Bridges a page shown in a WebView to native code: the page calls the @JavascriptInterface
 * methods with a JSON string, and every answer goes back as an event dispatched inside the page.
 * Each call stores its request_id under its method in requestIds, and sendResponse or sendResult
 * copy it into the answer and then drop it, so the page can match answers to calls. Answers are
 * wrapped by buildMessage, moved onto the WebView's thread by postToWebView and delivered by
 * dispatch through a javascript: URL. attachWebView has to run first, because it sets webView and
 * context and starts the token prefetch that VKWebAppGetAuthToken may reuse through authSubject.
 */
package com.vk.webapp.bridges

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import base.core.api.rx.toObservable
import base.core.common.build.BuildInfo
import base.core.common.files.FileUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.utils.VKUtils.MD5
import com.vk.auth.api.VKWebAuthException
import com.vk.auth.api.commands.WebAuthApiCommand
import com.vk.auth.api.models.WebAuthAnswer
import com.vk.bridges.AuthBridge
import com.vk.bridges.ImageViewerBridge
import com.vk.common.AppStateTracker
import com.vk.core.extensions.isDestroyedOrFinishing
import com.vk.core.util.Screen
import com.vk.core.util.toActivitySafe
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.log.L
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.vk.utils.AppUtils
import com.vk.webapp.api.bridge.WebAppBridge
import com.vk.webapp.helpers.VkAppsErrors
import com.vk.webapp.helpers.VkAppsTokenStorage
import com.vk.webapp.helpers.WebAppApiHelper
import com.vk.webapp.internal.data.BackgroundWork
import com.vk.webapp.internal.data.JsApiMethodType
import com.vk.webapp.utils.loadUrlSafe
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.data.Analytics
import io.reactivex.functions.Consumer
import io.reactivex.subjects.ReplaySubject
import java.io.File
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

open class AndroidBridge : WebAppBridge {

    /**
     * Set only by attachWebView and null before it; the code reaches both through null checks, so
     * answers are dropped while no view is attached.
     */
    var context: Context? = null
        private set

    var webView: WebView? = null
        private set

    /**
     * Read from AuthBridge once, when the bridge is constructed; accessToken, and secret through
     * sig, go into every URL createOAuthUri builds.
     */
    open val accessToken: String = AuthBridge.instance().accessToken

    open val appId: Int = AuthBridge.instance().appId

    open val secret: String = AuthBridge.instance().secret

    /**
     * One pending request_id per method, so a second call of the same method before its answer
     * replaces the first id. Synchronized because JavaScript interface calls arrive off the UI
     * thread, while answers are sent from code posted to the UI thread.
     */
    private val requestIds = Collections.synchronizedMap(HashMap<JsApiMethodType, String?>())

    /**
     * Holds the prefetched token answer from resolveCachedToken; a ReplaySubject replays it to a
     * subscriber that arrives after it was emitted, and null means no prefetch is usable.
     */
    private var authSubject: ReplaySubject<WebAuthAnswer>? = null

    /**
     * Shared failure path for token requests: a VKWebAuthException gives its own description, any
     * other error gives "unknown_error", and both are sent as VKWebAppAccessTokenFailed.
     */
    private val errorConsumer = Consumer<Throwable> { error ->
        val description = (error as? VKWebAuthException)?.errorDescription ?: "unknown_error"
        val result = JSONObject()
        result.put("error_description", description)
        sendResponse(JsApiMethodType.GET_AUTH_TOKEN, "VKWebAppAccessTokenFailed", result)
    }

    /**
     * Сохраняет request_id вызова; при [background] == true проверяет, можно ли работать в фоне
     */
    protected open fun onJsApiCalled(
        method: JsApiMethodType,
        json: String?,
        triggerEvent: String,
        background: Boolean = false
    ): Boolean {
        // Stored before anything else, so even the refusal sent by the background check carries
        // this call's id.
        putRequestId(method, extractRequestId(json))
        if (!background) {
            return true
        }
        // returnResponse is false here, so a method marked ALLOWED_WITHOUT_RESPONSE passes in the
        // background; with background false the result is always true.
        return checkForBackgroundWork(method, triggerEvent, false)
    }

    /**
     * The call's argument as JSON. A missing or malformed one is answered with [failedEvent]
     * (invalid params) and gives null.
     */
    protected fun parseArgs(method: JsApiMethodType, failedEvent: String, json: String?): JSONObject? = try {
        // A null json fails here too and lands in the broad catch, so callers only have to stop on
        // null.
        JSONObject(json)
    } catch (e: Exception) {
        sendResponse(method, failedEvent, VkAppsErrors.Client.INVALID_PARAMS.toJson())
        null
    }

    private fun extractRequestId(json: String?): String? {
        if (json == null) {
            return null
        }
        return try {
            // optString yields an empty string when the key is absent, so ids may be blank;
            // buildMessage and sendResult leave blank ids out.
            JSONObject(json).optString("request_id")
        } catch (e: JSONException) {
            null
        }
    }

    private fun createAuthConsumer(appId: Int, scope: String, prefetched: Boolean): Consumer<WebAuthAnswer> {
        return Consumer { answer ->
            val result = JSONObject()
            result.put("access_token", answer.accessToken)
            // Absent for the token replayed from storage in resolveCachedToken, which carries
            // empty params; that case counts as cached and is not saved again.
            val expiresIn = answer.params["expires_in"]?.toLong()
            val cached = expiresIn == null
            sendResponse(JsApiMethodType.GET_AUTH_TOKEN, "VKWebAppAccessTokenReceived", result)
            logAccessTokenResolve(appId, prefetched, cached)
            if (expiresIn != null) {
                // Saved only with a lifetime, keyed by the current user's uid, the app id and the
                // scope, so resolveCachedToken can find it again for the same triple.
                VkAppsTokenStorage.saveToken(VKAccountManager.getCurrent().uid, appId, scope, answer.accessToken, expiresIn)
            }
        }
    }

    private fun putRequestId(method: JsApiMethodType, requestId: String?) {
        requestIds[method] = requestId
    }

    fun getRequestId(method: JsApiMethodType): String? {
        return requestIds[method]
    }

    /**
     * Заранее запрашивает токен для приложения, ранее открытого по текущему url
     */
    private fun resolveCachedToken() {
        // Runs on the UI thread, posted by attachWebView; without a view or a URL the existing
        // authSubject is left unchanged.
        val view = webView ?: return
        val url = view.url ?: return
        val cachedAppId = VkAppsTokenStorage.getAppIdForUrl(url)
        if (FeatureManager.isEnabled(Features.Type.FEATURE_VKUI_TOKEN_CACHE) && cachedAppId != null && cachedAppId != 0) {
            val scope = VkAppsTokenStorage.getScopes(cachedAppId) ?: ""
            // When tryClearAppData reports true, no prefetch is made and authSubject is cleared,
            // so the next token call requests a fresh token.
            if (VkAppsTokenStorage.tryClearAppData(VKAccountManager.getCurrent().uid, cachedAppId, scope)) {
                authSubject = null
                return
            }
            val token = VkAppsTokenStorage.getValidToken(VKAccountManager.getCurrent().uid, cachedAppId, scope)
            // A new subject per prefetch: a token still valid in storage is replayed at once and
            // completes, otherwise the network answer or its error is pushed into the subject when
            // it arrives.
            authSubject = ReplaySubject.create()
            if (token != null) {
                authSubject?.onNext(WebAuthAnswer(token, Collections.emptyMap()))
                authSubject?.onComplete()
                return
            }
            val oauthUrl = createOAuthUri(cachedAppId.toString(), scope, "https://oauth.vk.com/blank.html").toString()
            WebAuthApiCommand(oauthUrl).toObservable().subscribe({ answer ->
                authSubject?.onNext(answer)
                authSubject?.onComplete()
            }, { error ->
                L.e(error)
                authSubject?.onError(error)
            })
            logAccessTokenGenerate(cachedAppId)
        } else {
            authSubject = null
        }
    }

    private fun logAccessTokenResolve(appId: Int, prefetched: Boolean, cached: Boolean) {
        // A cached answer is reported as cached even when it came through the prefetch. Example:
        // prefetched true with no expires_in gives "cached".
        val type = if (cached) {
            "cached"
        } else if (prefetched) {
            "prefetched"
        } else {
            "new"
        }
        val event = Analytics.event("vkui_event")
        event.addParam("event_type", "access_token_resolve")
        event.addParam("type", type)
        event.addParam("app_id", appId)
        event.commit()
    }

    private fun logAccessTokenGenerate(appId: Int) {
        val event = Analytics.event("vkui_event")
        event.addParam("event_type", "access_token_generate")
        event.addParam("app_id", appId)
        event.commit()
    }

    /**
     * Runs on a JavaScript thread, so the token work is posted to the WebView's thread. The
     * prefetched authSubject is reused only when caching is enabled and requested, force is false,
     * and the app id stored for the page URL equals the requested one; every other case starts a
     * fresh OAuth request.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    open fun VKWebAppGetAuthToken(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.GET_AUTH_TOKEN, json, "VKWebAppAccessTokenFailed")) {
            return
        }
        val jsonObject = parseArgs(JsApiMethodType.GET_AUTH_TOKEN, "VKWebAppAccessTokenFailed", json) ?: return
        val requestedAppId = jsonObject.optInt("app_id", 0)
        val scope = jsonObject.optString("scope", "")
        val useCache = FeatureManager.isEnabled(Features.Type.FEATURE_VKUI_TOKEN_CACHE) &&
                jsonObject.optBoolean("use_cache", false)
        val force = jsonObject.optBoolean("force", false)
        webView?.post {
            if (useCache && !force) {
                val url = webView?.url
                if (url != null) {
                    val cachedAppId = VkAppsTokenStorage.getAppIdForUrl(url)
                    // Remembers which app this URL asked for, so the next attach prefetches for
                    // it. Example: URL stored for app 7, page asks for 9: the mapping becomes 9,
                    // the subject is skipped and a new request is made.
                    if (cachedAppId == null || cachedAppId != requestedAppId) {
                        VkAppsTokenStorage.setAppIdForUrl(url, requestedAppId)
                    }
                    val subject = if (cachedAppId == requestedAppId) authSubject else null
                    if (subject != null) {
                        subject.subscribe(createAuthConsumer(requestedAppId, scope, true), errorConsumer)
                        return@post
                    }
                }
            }
            // Built from the page's own arguments, so its redirect_url is used here, unlike the
            // prefetch, which always uses the blank-page redirect.
            val oauthUrl = createOAuthUri(jsonObject).toString()
            WebAuthApiCommand(oauthUrl).toObservable()
                .subscribe(createAuthConsumer(requestedAppId, scope, false), errorConsumer)
            logAccessTokenGenerate(requestedAppId)
        }
    }

    @JavascriptInterface
    fun VKWebAppGetClientLogs(json: String?) {
        // The archive at AppUtils.pathToLogArchive is unpacked into the directory chosen by
        // FEATURE_INTERNAL_STORAGE_LOGS, or into a "logs" subfolder of getVKDir when that feature
        // is off.
        onJsApiCalled(JsApiMethodType.GET_CLIENT_LOGS, json, "VKWebAppGetClientLogsFailed")
        val internalStorage = FeatureManager.isEnabled(Features.Type.FEATURE_INTERNAL_STORAGE_LOGS)
        val logsDir = if (internalStorage) FileUtils.getInternalLogsDir() else FileUtils.getVKDir()
        val outputPath = logsDir.absolutePath + (if (internalStorage) "" else File.separator + "logs")
        if (FileUtils.isFileExists(AppUtils.pathToLogArchive)) {
            val outputFile = File(outputPath)
            val stringBuilder = StringBuilder()
            // Each unpacked file adds "File: ", its name, its text and a blank line; an archive
            // that yields no files, or no archive at all, ends in UNKNOWN_ERROR.
            for (fileName in FileUtils.unzip(outputFile, File(AppUtils.pathToLogArchive), false)) {
                stringBuilder.append("File: ")
                stringBuilder.append(fileName)
                stringBuilder.append(FileUtils.readFile(File(outputPath, fileName)))
                stringBuilder.append("\n\n")
            }
            val logs = stringBuilder.toString()
            if (logs.isNotEmpty()) {
                val result = JSONObject().put("result", logs)
                sendResponse(JsApiMethodType.GET_CLIENT_LOGS, "VKWebAppGetClientLogsResult", result)
                return
            }
        }
        sendResponse(
            JsApiMethodType.GET_CLIENT_LOGS,
            "VKWebAppGetClientLogsFailed",
            VkAppsErrors.Client.UNKNOWN_ERROR.toJson()
        )
    }

    @JavascriptInterface
    fun VKWebAppGetClientLogsAvailability(json: String?) {
        onJsApiCalled(JsApiMethodType.GET_CLIENT_LOGS_AVAILABILITY, json, "VKWebAppGetClientLogsAvailabilityFailed")
        // The availability answer is true exactly when that log level is not disabled.
        val disabled = L.settings.isLevelDisabled(1)
        val result = JSONObject().put("result", !disabled)
        sendResponse(JsApiMethodType.GET_CLIENT_LOGS_AVAILABILITY, "VKWebAppGetClientLogsAvailabilityResult", result)
    }

    @JavascriptInterface
    open fun VKWebAppGetClientVersion(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.GET_CLIENT_VERSION, json, "VKWebAppGetClientVersionFailed")) {
            return
        }
        val result = JSONObject().put("platform", "android").put("version", BuildInfo.versionName)
        sendResponse(JsApiMethodType.GET_CLIENT_VERSION, "VKWebAppGetClientVersionResult", result)
    }

    @JavascriptInterface
    open fun VKWebAppShowImages(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.SHOW_IMAGES, json, "VKWebAppShowImagesFailed")) {
            return
        }
        try {
            // Without a context no answer is sent at all; an activity that is finishing or
            // destroyed gets UNKNOWN_ERROR.
            val activity = context?.toActivitySafe() ?: return
            if (activity.isDestroyedOrFinishing()) {
                sendResponse(
                    JsApiMethodType.SHOW_IMAGES,
                    "VKWebAppShowImagesFailed",
                    VkAppsErrors.Client.UNKNOWN_ERROR.toJson()
                )
                return
            }
            // Any throw from here on, such as malformed json, is answered with INVALID_PARAMS by
            // the outer catch.
            val jsonObject = JSONObject(json)
            if (!jsonObject.has("images")) {
                sendResponse(
                    JsApiMethodType.SHOW_IMAGES,
                    "VKWebAppShowImagesFailed",
                    VkAppsErrors.Client.MISSING_PARAMS.toJson()
                )
                return
            }
            val images = jsonObject.optJSONArray("images")
            // A missing array, a non-array value and an empty array all give length 0 and
            // INVALID_PARAMS.
            val length = images?.length() ?: 0
            if (length == 0) {
                sendResponse(
                    JsApiMethodType.SHOW_IMAGES,
                    "VKWebAppShowImagesFailed",
                    VkAppsErrors.Client.INVALID_PARAMS.toJson()
                )
                return
            }
            val urls = ArrayList<String>(length)
            for (i in 0 until length) {
                val url = images.optString(i)
                // A single URL without an http or https scheme fails the whole call, and none of
                // the images is shown.
                val scheme = try {
                    Uri.parse(url).scheme
                } catch (e: Throwable) {
                    null
                }
                // Допускаются только ссылки http и https
                if (scheme != null && (scheme == "http" || scheme == "https")) {
                    urls.add(url)
                } else {
                    sendResponse(
                        JsApiMethodType.SHOW_IMAGES,
                        "VKWebAppShowImagesFailed",
                        VkAppsErrors.Client.INVALID_PARAMS.toJson()
                    )
                    return
                }
            }
            // Each image gets a single size equal to the display's width and height.
            val imageList = urls.map {
                Image(listOf(ImageSize(it, Screen.getDisplayWidth(activity), Screen.getDisplayHeight(activity))))
            }
            // Defaults to 0 when absent. Example: with three images, start_index 3 fails, since
            // the valid indices are 0 to 2.
            val startIndex = jsonObject.optInt("start_index")
            if (startIndex >= 0 && startIndex < imageList.size) {
                // The viewer is opened and the answer sent on the UI thread, since this method
                // runs on a JavaScript thread.
                ViewUtils.runOnUiThread {
                    ImageViewerBridge.instance().showImages(startIndex, imageList, activity, ImageViewerCallback())
                    val result = JSONObject().put("result", true)
                    sendResponse(JsApiMethodType.SHOW_IMAGES, "VKWebAppShowImagesResult", result)
                }
                return
            }
            sendResponse(
                JsApiMethodType.SHOW_IMAGES,
                "VKWebAppShowImagesFailed",
                VkAppsErrors.Client.INVALID_PARAMS.toJson()
            )
        } catch (e: Throwable) {
            sendResponse(
                JsApiMethodType.SHOW_IMAGES,
                "VKWebAppShowImagesFailed",
                VkAppsErrors.Client.INVALID_PARAMS.toJson()
            )
        }
    }

    @JavascriptInterface
    fun VKWebAppUpdatePostPromotionStatus(json: String?) {
        // An empty triggerEvent is enough here because, with background false, onJsApiCalled never
        // refuses the call.
        if (!onJsApiCalled(JsApiMethodType.UPDATE_POST_PROMOTION_STATUS, json, "")) {
            return
        }
        NewsfeedController.notificationCenter.post(111, JSONObject(json))
    }

    /** The page's API call: the server's answer, or its error as an "api_error". */
    @JavascriptInterface
    fun VKWebAppCallAPIMethod(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.CALL_API_METHOD, json, "VKWebAppCallAPIMethodFailed")) {
            return
        }
        val jsonObject = parseArgs(JsApiMethodType.CALL_API_METHOD, "VKWebAppCallAPIMethodFailed", json) ?: return
        // Every parameter value is sent as a string, e.g. {"count": 5} becomes count "5"; a
        // missing params object means no parameters.
        val params = jsonObject.optJSONObject("params") ?: JSONObject()
        WebAppApiHelper.request(jsonObject.optString("method"), params.keys().asSequence().associateWith { params.optString(it) })
            .subscribe({ sendResponse(JsApiMethodType.CALL_API_METHOD, "VKWebAppCallAPIMethodResult", JSONObject(it)) }, { error ->
                val data = JSONObject().put("error_code", (error as? VKApiExecutionException)?.code ?: -1).put("error_msg", error.message)
                sendResponse(JsApiMethodType.CALL_API_METHOD, "VKWebAppCallAPIMethodFailed",
                    JSONObject().put("error_type", "api_error").put("error_data", data))
            })
    }

    fun dispatch(event: JSONObject) {
        // The event becomes the detail of a CustomEvent; JSONObject's text form is a valid
        // JavaScript object literal, so it is embedded in the script directly. Example:
        // {"type":"X"} yields new CustomEvent('VKWebAppEvent', {"detail":{"type":"X"}}).
        val detail = JSONObject()
        detail.put("detail", event)
        val script = "window.dispatchEvent(new CustomEvent('VKWebAppEvent', $detail));"
        val view = webView
        if (view != null) {
            view.loadUrlSafe("javascript:$script")
        }
    }

    /**
     * Собирает ссылку авторизации; параметр sig — MD5 от пути с параметрами и секретом
     */
    open fun createOAuthUri(clientId: String, scope: String, redirectUri: String): Uri {
        // mapOf keeps insertion order, and the sig string below depends on that order; source_url
        // is null when the page has no URL and is then left out of both the query and the sig.
        val params = mapOf(
            "client_id" to clientId,
            "scope" to scope,
            "redirect_uri" to redirectUri,
            "source_url" to webView?.url,
            "access_token" to accessToken,
            "display" to "android",
            "revoke" to "1",
            "response_type" to "token",
            "v" to "5.119"
        )
        val uri = Uri.parse("https://oauth.vk.com/authorize").buildUpon()
        for ((key, value) in params) {
            if (value != null) {
                uri.appendQueryParameter(key, value)
            }
        }
        // The sig input uses the same pairs in the same order, unencoded, with the last "&"
        // removed and the secret appended. Example: pairs a=1 and b=2 give "/authorize?a=1&b=2"
        // followed by the secret, hashed with MD5.
        val result = StringBuilder("/authorize?")
        for ((key, value) in params.filterValues { it != null }) {
            result.append("$key=$value&")
        }
        result.deleteCharAt(result.length - 1).append(secret)
        uri.appendQueryParameter("sig", MD5.convert(result.toString()))
        return uri.build()
    }

    fun sendResponse(method: JsApiMethodType, event: String, eventJson: JSONObject) {
        // The id is read and the message built before the removal, so this answer carries the id
        // and a later answer of this method does not.
        val requestId = requestIds[method]
        postToWebView(buildMessage(event, eventJson, requestId))
        requestIds.remove(method)
    }

    fun sendResult(method: JsApiMethodType, eventJson: JSONObject) {
        // Unlike sendResponse, the caller's JSON is sent as the message itself; the id goes on its
        // top level and inside its "data" object, which must be an object when present because
        // getJSONObject throws otherwise.
        val requestId = requestIds[method]
        if (!requestId.isNullOrBlank()) {
            eventJson.put("request_id", requestId)
        }
        if (eventJson.has("data")) {
            if (!requestId.isNullOrBlank()) {
                eventJson.getJSONObject("data").put("request_id", requestId)
            }
        }
        postToWebView(eventJson)
        requestIds.remove(method)
    }

    fun sendEvent(event: String, eventJson: JSONObject) {
        // Unsolicited events carry no request_id and leave the stored ids untouched.
        postToWebView(buildMessage(event, eventJson))
    }

    fun sendRawResponse(method: JsApiMethodType, event: String, eventJson: JSONObject) {
        // Keeps the stored id, so the same call can receive further answers until sendResponse or
        // sendResult removes it.
        val requestId = requestIds[method]
        postToWebView(buildMessage(event, eventJson, requestId))
    }

    open fun createOAuthUri(jsonObject: JSONObject): Uri {
        // optString gives "" for a missing app_id or scope; only redirect_url has a default.
        return createOAuthUri(
            jsonObject.optString("app_id"),
            jsonObject.optString("scope"),
            jsonObject.optString("redirect_url", "https://oauth.vk.com/blank.html")
        )
    }

    /**
     * Выполняет действия с webview только в UI-потоке
     */
    fun postToWebView(data: JSONObject) {
        // Posting keeps loadUrl on the WebView's thread, whatever thread answers; with no view
        // attached the message is dropped.
        webView?.post {
            dispatch(data)
        }
    }

    override fun release() {
    }

    fun checkForBackgroundWork(method: JsApiMethodType, triggerEvent: String, returnResponse: Boolean = true): Boolean {
        // In the foreground every method passes. In the background ALLOWED passes, FORBIDDEN
        // fails, and ALLOWED_WITHOUT_RESPONSE passes only when returnResponse is false; a refusal
        // is answered on triggerEvent with INACTIVE_SCREEN. Example: a FORBIDDEN method called in
        // the background gets that error and false.
        if (!AppStateTracker.isInBackground()) {
            return true
        }
        val allowed = when (method.backgroundWork) {
            BackgroundWork.ALLOWED -> true
            BackgroundWork.ALLOWED_WITHOUT_RESPONSE -> !returnResponse
            BackgroundWork.FORBIDDEN -> false
        }
        if (!allowed) {
            sendResponse(method, triggerEvent, VkAppsErrors.Client.INACTIVE_SCREEN.toJson())
        }
        return allowed
    }

    fun attachWebView(webView: WebView?) {
        // Passing null detaches: both fields become null and no prefetch is scheduled. The
        // prefetch is posted, so it runs on the UI thread when the view processes its queue.
        this.webView = webView
        context = webView?.context
        webView?.post {
            resolveCachedToken()
        }
    }

    protected fun hasRequestId(method: JsApiMethodType): Boolean {
        // A blank id from extractRequestId still counts as present here.
        return requestIds[method] != null
    }

    companion object {

        /**
         * Оборачивает данные в событие для веба; request_id добавляется, если он не пустой
         */
        fun buildMessage(event: String, data: JSONObject, requestId: String? = null): JSONObject {
            // The id is also written into data, so data is modified in place. Example: event "X",
            // data {"a":1} and id "r" give
            // {"type":"X","data":{"a":1,"request_id":"r"},"request_id":"r"}.
            if (!requestId.isNullOrBlank()) {
                data.put("request_id", requestId)
            }
            val message = JSONObject()
            message.put("type", event)
            message.put("data", data)
            if (!requestId.isNullOrBlank()) {
                message.put("request_id", requestId)
            }
            return message
        }
    }
}
