/*
 * Finds the URL for an API application and opens it. getViewUrlObservable picks the URL,
 * buildNavigator wraps it in HTML-game or VK UI connect arguments, and the launch methods open
 * that navigator as an activity, as a screen, or for a result. openServiceApp first fetches a
 * service app from the API and then goes through launchAppWithTarget, except for the VK Pay app
 * id, which opens a link instead. Each launch subscribes right away and either returns or discards
 * the Disposable. Failures in each subscription end in a toast.
 */
package com.vk.webapp.helpers

import android.app.Activity
import android.content.Context
import com.vk.api.apps.AppsGetEmbeddedUrl
import com.vk.api.apps.ExecuteGetServiceApp
import com.vk.api.base.ThrowableExt
import com.vk.common.links.LinkProcessor
import com.vk.core.extensions.wrapProgress
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.toActivity
import com.vk.dto.common.data.ApiApplication
import com.vk.navigation.Navigator
import com.vk.navigation.ResulterProvider
import com.vk.webapp.VkUiConnectFragment
import com.vk.webapp.fragments.VkHtmlGameFragment
import com.vk.webapp.fragments.VkPayFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers

object AppsHelper {
    /**
     * Keeps only the viewUrl of the embedded URL response.
     */
    private object EmbeddedUrlMapper : Function<AppsGetEmbeddedUrl.EmbeddedUrlResponse, String> {
        override fun apply(response: AppsGetEmbeddedUrl.EmbeddedUrlResponse): String {
            return response.viewUrl
        }
    }

    /**
     * All three error consumers show the throwable as a toast. They differ only in which
     * subscription uses them.
     */
    private object ViewUrlErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ThrowableExt.showToastError(e)
        }
    }

    private object ServiceAppErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ThrowableExt.showToastError(e)
        }
    }

    private object CatalogErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ThrowableExt.showToastError(e)
        }
    }

    /**
     * Source order: an explicit viewUrl, then a mini app's stored web view URL, then an API
     * request (the target as its ref) whose progress UI appears after delayMs. The explicit URL is
     * emitted on the subscribing thread. The other two sources are delivered on the main thread.
     */
    private fun getViewUrlObservable(
        context: Context?,
        application: ApiApplication,
        viewUrl: String? = null,
        target: String? = null,
        delayMs: Long = 300L,
        hideLoader: Boolean = true
    ): Observable<String> {
        val embeddedUrl = application.webViewUrl
        // isNullOrEmpty means an empty explicit URL falls through to the next source, just like
        // null.
        return if (!viewUrl.isNullOrEmpty()) {
            Observable.just(viewUrl)
        } else {
            (if (application.isMiniApp && !embeddedUrl.isNullOrEmpty()) {
                Observable.just(embeddedUrl)
            } else {
                AppsGetEmbeddedUrl(application.id, target)
                    .toObservable()
                    .wrapProgress(context, delayMs, useSpinner = hideLoader)
                    .map(EmbeddedUrlMapper)
            }).observeOn(AndroidSchedulers.mainThread())
        }
    }

    @JvmStatic
    fun launchApp(context: Context, application: ApiApplication): Disposable {
        return launchAppWithTarget(context, application)
    }

    @JvmStatic
    @JvmOverloads
    fun launchAppWithTarget(
        context: Context,
        application: ApiApplication,
        viewUrl: String? = null,
        target: String? = "menu",
        launchParams: String? = "",
        webHash: String? = null,
        messageId: Int? = null,
        requestCode: Int? = null
    ): Disposable {
        return getViewUrlObservable(context, application, viewUrl, target, 300L, true).subscribe({ url ->
            val navigator = buildNavigator(application, url, launchParams, target, webHash, messageId)
            val activity: Activity? = context.toActivity()

            if (application.isHtmlGame) {
                val intent = navigator.createIntent(context)
                // A result is requested only when a request code is given and the context resolves
                // to an activity implementing ResulterProvider. Otherwise the request code is
                // ignored and the app opens normally.
                if (requestCode == null || activity !is ResulterProvider) {
                    context.startActivity(intent)
                } else {
                    activity.startActivityForResult(intent, requestCode)
                }
            } else {
                if (requestCode == null || activity !is ResulterProvider) {
                    navigator.open(context)
                } else {
                    navigator.openForResult(activity, requestCode)
                }
            }
        }, ViewUrlErrorHandler)
    }

    @JvmStatic
    fun launchAppFromFragment(
        application: ApiApplication,
        fragment: FragmentImpl,
        requestCode: Int
    ): Disposable {
        return getViewUrlObservable(
            fragment.context,
            application,
            null,
            "apps_catalog",
            300L,
            true
        ).subscribe({ url ->
            val navigator = buildNavigator(application, url, null, "apps_catalog", "", null)
            navigator.openFromFragmentForResult(fragment, requestCode)
        }, CatalogErrorHandler)
    }

    @JvmStatic
    @JvmOverloads
    fun openServiceApp(
        context: Context,
        serviceAppId: Int,
        launchHash: String? = null,
        launchFrom: String? = "menu",
        queryParams: String = ""
    ) {
        if (serviceAppId == VkPayFragment.appId) {
            // For the VK Pay id, no API call is made. The link is the app page for this id
            // followed by '#' and the hash, or a bare '#' when the hash is null.
            val link = "https://vk.com/app" + serviceAppId + '#' + (launchHash ?: "")
            LinkProcessor.open(context, link)
        } else {
            ExecuteGetServiceApp(serviceAppId, launchHash, launchFrom)
                .toObservable()
                .wrapProgress(context)
                .subscribe({ response ->
                    if (queryParams.isNotEmpty()) {
                        // An empty queryParams keeps whatever the server sent for the app.
                        response.app.queryParams = queryParams
                    }
                    // The server's embedded URL is passed as an explicit viewUrl, so it is emitted
                    // directly when non-empty. No request code is passed, so service apps never
                    // open for a result.
                    launchAppWithTarget(context, response.app, response.embeddedUrl.viewUrl, launchFrom, "")
                }, ServiceAppErrorHandler)
        }
    }

    private fun buildNavigator(
        application: ApiApplication,
        viewUrl: String?,
        launchParams: String?,
        launchFrom: String?,
        webHash: String?,
        messageId: Int? = null
    ): Navigator {
        // HTML games take only the app, URL and launch source. launchParams, webHash and messageId
        // reach only the connect fragment arguments.
        return if (application.isHtmlGame) {
            VkHtmlGameFragment.HtmlGameFragmentArgs(application, viewUrl, launchFrom)
        } else {
            // Example: viewUrl U with webHash "#h" gives "U#h". A null hash appends nothing.
            VkUiConnectFragment.ConnectFragmentArgs(application, viewUrl + webHash.orEmpty(), launchFrom, launchParams, messageId = messageId)
        }
    }
}
