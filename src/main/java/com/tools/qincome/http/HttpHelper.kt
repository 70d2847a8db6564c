/*
 * Builds and sends the app's HTTP requests through OkGo. sendGet, sendPost and sendDelete join a
 * path to the base URL and pass it, with params and tag, to send. send adds the stored login token
 * as Authorization and runs the request into an HttpCallback. The helpers below make empty, paged
 * and device-describing HttpParams, sendAction posts an event whose answer is dropped, and
 * getSignParams hashes a parameter map.
 */
package com.tools.qincome.http

import android.app.Application
import android.os.Build
import android.text.TextUtils
import app.analytics.UMengHelper
import app.helper.DeviceIdHelper
import app.helper.LocalConfig
import app.helper.LoginStore
import app.network.ApiConfig
import app.network.TokenInterceptor
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tools.qincome.App
import com.tools.qincome.http.callback.HttpCallback
import com.tools.qincome.model.SimpleResponse
import java.security.MessageDigest
import okhttp3.OkHttpClient

/**
 * 网络请求
 */
object HttpHelper {

    /**
     * Paths are relative to this; the JVM property api.base.url points runs at another server.
     */
    private val baseUrl get() = System.getProperty("api.base.url") ?: ApiConfig.apiBaseUrl

    /**
     * 初始化网络请求
     */
    fun initOkGo(app: Application) {
        // Replaces OkGo's client with a new one whose only added interceptor is TokenInterceptor.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor(TokenInterceptor()).build())
    }

    /**
     * Cancels the requests that send tagged with this object.
     */
    fun cancelTag(tag: Any?) {
        OkGo.getInstance().cancelTag(tag)
    }

    /**
     * The default params are a new empty HttpParams on each call, since Kotlin evaluates default
     * arguments per call; baseUrl is also read per call, so the api.base.url property takes effect
     * on the next request.
     */
    fun <T> sendGet(path: String, callback: HttpCallback<T>, tag: Any? = null, params: HttpParams = getHttpParams()) {
        send(OkGo.get(baseUrl + path), callback, tag, params)
    }

    fun <T> sendPost(path: String, callback: HttpCallback<T>, tag: Any? = null, params: HttpParams = getHttpParams()) {
        send(OkGo.post(baseUrl + path), callback, tag, params)
    }

    fun <T> sendDelete(path: String, callback: HttpCallback<T>, tag: Any? = null, params: HttpParams = getHttpParams()) {
        send(OkGo.delete(baseUrl + path), callback, tag, params)
    }

    /**
     * The stored token goes in before the callback's onStart, so a request's own Authorization
     * set there wins.
     */
    private fun <T> send(request: Request<T, *>, callback: HttpCallback<T>, tag: Any?, params: HttpParams) {
        request.tag(tag)
        request.params(params)
        // A null or empty token adds no header, so logged-out requests go without Authorization.
        val token = LoginStore.getToken()
        if (!TextUtils.isEmpty(token)) {
            request.headers("Authorization", token)
        }
        request.execute(callback)
    }

    /**
     * 埋点: the answer, and any failure, is ignored.
     */
    fun sendAction(
        event: String,
        task_id: Int = 0,
        banner_id: Int = 0,
        banner_type: Int = 0,
        merchant_id: Int = 0,
        category_id: Int = 0,
        tag_id: Int = 0
    ) {
        sendPost(ApiConfig.actionPath, object : HttpCallback<SimpleResponse>() {
            // An empty onError replaces HttpCallback's toast, so a failed action stays silent.
            override fun onError(response: Response<SimpleResponse>?) {
            }
        }, null, getHttpParams().apply {
            // Every id defaults to 0, so each action sends all seven fields.
            put("event", event)
            put("task_id", task_id)
            put("banner_id", banner_id)
            put("banner_type", banner_type)
            put("merchant_id", merchant_id)
            put("category_id", category_id)
            put("tag_id", tag_id)
        })
    }

    /**
     * 设备参数
     */
    fun getDeviceParams(): HttpParams = getHttpParams().apply {
        // The lambda handed to getMiitDeviceId stores the id it gets and turns null into an empty
        // string.
        put("device_id", DeviceIdHelper.getMiitDeviceId(App.instance) { id ->
            LocalConfig.setUniqueDeviceId(id)
            id ?: ""
        })
        put("brand", Build.BRAND)
        put("model", Build.MODEL)
        put("os_version", Build.VERSION.RELEASE)
        put("channel_id", UMengHelper.getChannel(App.instance))
    }

    fun getHttpParams(): HttpParams = HttpParams()

    /**
     * 分页参数, 10 a page
     */
    fun getHttpParams(pageNum: Int): HttpParams = HttpParams().apply {
        // pageNum goes in as given, with no check on its range.
        put("page", pageNum)
        put("page_size", 10)
    }

    /**
     * 签名: MD5 (lowercase hex) of the params sorted by key, without sign, as k1=v1&k2=v2.
     */
    fun getSignParams(urlParamsMap: Map<String, List<String>>): String {
        // Example: {b=[2], sign=[x], a=[1,3]} gives "a=1,3&b=2"; several values of one key are
        // joined with commas.
        val text = urlParamsMap.filterKeys { it != "sign" }.toSortedMap().entries
            .joinToString("&") { "${it.key}=${it.value.joinToString(",")}" }
        // The UTF-8 bytes of that text are hashed, and each of the 16 digest bytes becomes two hex
        // digits, 32 characters in all.
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
