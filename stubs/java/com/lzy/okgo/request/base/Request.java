// Stand-in for OkGo's com.lzy.okgo.request.base.Request: url, tag, headers and params of one
// request, sent through OkGo's OkHttpClient by execute().
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();
    public HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Replaces an earlier value of the same header. */
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params = params;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    /** The method, url and body; headers and tag are added by execute. */
    protected abstract okhttp3.Request.Builder builder();

    protected FormBody formBody() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) body.add(entry.getKey(), value);
        }
        return body.build();
    }

    /** onStart first (it may still change headers and params, or cancel the tag), then send. */
    public void execute(Callback<T> callback) {
        callback.onStart(this);
        OkGo.getInstance().execute(builder().headers(headers.build()).tag(tag).build(), callback);
    }
}
