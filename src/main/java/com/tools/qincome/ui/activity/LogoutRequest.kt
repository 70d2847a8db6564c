/*
 * Prepares a logout request before it is sent by adding the token as the Authorization header, a
 * Unix timestamp in seconds, and a signature built from the URL params. The response is ignored.
 */
package com.tools.qincome.ui.activity

import com.lzy.okgo.request.base.Request
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.SimpleResponse
import com.tools.qincome.http.callback.HttpCallback
import com.lzy.okgo.model.Response

class LogoutRequest(private val token: String) : HttpCallback<SimpleResponse>() {

    override fun onBefore(request: Request<SimpleResponse, out Request<Any, Request<*, *>>>?) {
        val timestamp = System.currentTimeMillis() / 1000
        // The sign argument is evaluated after the timestamp has been added, so the timestamp is
        // among the params that get signed.
        request?.headers("Authorization", token)?.params("timestamp", timestamp)
            ?.params("sign", HttpHelper.getSignParams(request.params.urlParamsMap))
    }

    override fun onSuccess(response: Response<SimpleResponse?>?) {
    }
}
