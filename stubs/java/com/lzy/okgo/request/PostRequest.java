// Stand-in for OkGo's com.lzy.okgo.request.PostRequest: a POST with the params as a form body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder builder() {
        return new okhttp3.Request.Builder().url(url).post(formBody());
    }
}
