// Stand-in for OkGo's com.lzy.okgo.callback.Callback: what a request reports to, and what turns
// the raw answer into the body.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** Runs on the sending thread, before the request is built and sent. */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Runs on OkHttp's thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
