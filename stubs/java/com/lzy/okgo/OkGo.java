// Stand-in for OkGo's client entry com.lzy.okgo.OkGo: holds the OkHttpClient, makes the requests,
// keeps each call under its tag until its answer is delivered, and cancels by tag.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient client = new OkHttpClient();
    private final Set<Call> calls = new HashSet<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    /** A cancelled call reports neither success nor error, only onFinish. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        synchronized (calls) {
            // Only calls sent through execute here are searched, whereas OkGo's cancelTag walks
            // the client dispatcher's queued and running calls.
            for (Iterator<Call> it = calls.iterator(); it.hasNext(); ) {
                Call call = it.next();
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    it.remove();
                }
            }
        }
    }

    public <T> void execute(okhttp3.Request request, Callback<T> callback) {
        Call call = client.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try (raw) {
                    response = Response.success(callback.convertResponse(raw));
                } catch (Throwable e) {
                    response = Response.error(e);
                }
                deliver(call, callback, response);
            }
        });
    }

    private <T> void deliver(Call call, Callback<T> callback, Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean live;
            synchronized (calls) {
                live = calls.remove(call);
            }
            if (live && response.isSuccessful()) callback.onSuccess(response);
            else if (live) callback.onError(response);
            callback.onFinish();
        });
    }
}
