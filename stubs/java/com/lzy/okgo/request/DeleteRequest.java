// Stand-in for OkGo's com.lzy.okgo.request.DeleteRequest: a DELETE with the params as a form body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder builder() {
        return new okhttp3.Request.Builder().url(url).delete(formBody());
    }
}
