package com.vk.api.base

import com.vk.api.internal.ApiManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * One API method call: its name, its parameters, and how its JSON answer becomes the result.
 */
abstract class ApiRequest<T>(val method: String) {

    val params = LinkedHashMap<String, String>()

    fun param(name: String, value: String?): ApiRequest<T> {
        if (value != null) params[name] = value
        return this
    }

    fun param(name: String, value: Int): ApiRequest<T> = param(name, value.toString())

    fun param(name: String, value: Long): ApiRequest<T> = param(name, value.toString())

    /**
     * Makes the result from the whole answer, whose "response" holds the method's value.
     */
    abstract fun parse(response: JSONObject): T

    fun execSync(apiManager: ApiManager = ApiManager.instance): T = apiManager.execute(this)

    fun toObservable(): Observable<T> =
        Observable.fromCallable { execSync() }.subscribeOn(Schedulers.io())

    fun toUiObservable(): Observable<T> = toObservable().observeOn(AndroidSchedulers.mainThread())

    /** Runs the request off the main thread and reports to the callback on it. */
    fun execute(callback: ApiCallback<T>): io.reactivex.disposables.Disposable =
        toUiObservable().subscribe({ callback.onSuccess(it) }, {
            callback.onError(it as? com.vk.api.sdk.exceptions.VKApiExecutionException
                ?: com.vk.api.sdk.exceptions.VKApiExecutionException(-1, method, false, it.message))
        })

    /** The request bound to the callback that its execute() reports to. */
    fun setCallback(callback: ApiCallback<in T>): Call<T> = Call(this, callback)

    class Call<T>(private val request: ApiRequest<T>, private val callback: ApiCallback<in T>) {
        /** Runs the request and reports to the callback on the main thread. */
        fun execute(): io.reactivex.disposables.Disposable = request.execute(object : ApiCallback<T> {
            override fun onSuccess(result: T) = callback.onSuccess(result)

            override fun onError(error: com.vk.api.sdk.exceptions.VKApiExecutionException) = callback.onError(error)
        })
    }

    /** Runs the request in the background for its effect only; the answer and errors are dropped. */
    fun send(): io.reactivex.disposables.Disposable = toObservable().subscribe({ }, { })

    private var callback: ApiCallback<T>? = null

    fun withCallback(callback: ApiCallback<T>): ApiRequest<T> {
        this.callback = callback
        return this
    }

    /** Runs the request with the callback given to [withCallback]. */
    fun exec(): io.reactivex.disposables.Disposable = execute(callback!!)
}
