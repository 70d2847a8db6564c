package com.tools.qincome.http.callback;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求回调: turns the JSON answer into T, the type argument the subclass gives. An answer
 * whose code is not 200 is an error, and the default error handling shows its status.
 */
public abstract class HttpCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        onBefore(request);
    }

    public void onBefore(Request<T, ? extends Request> request) {
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        ToastUtils.showShort(e instanceof StatusException ? e.getMessage() : "网络连接失败，请稍后重试");
    }

    @Override
    public void onFinish() {
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
        if (json.get("code").getAsInt() != 200) throw new StatusException(json.get("status").getAsString());
        return new Gson().fromJson(json, bodyType());
    }

    /** T as the subclass chain fills it in, e.g. through DialogCallback<T>. */
    private Type bodyType() {
        Map<TypeVariable<?>, Type> known = new HashMap<>();
        Class<?> type = getClass();
        while (type != HttpCallback.class) {
            Type parent = type.getGenericSuperclass();
            type = type.getSuperclass();
            if (parent instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) parent).getActualTypeArguments();
                for (int i = 0; i < args.length; i++) {
                    known.put(type.getTypeParameters()[i], known.getOrDefault(args[i], args[i]));
                }
            }
        }
        return known.getOrDefault(HttpCallback.class.getTypeParameters()[0], Object.class);
    }

    /** An answer the server refused; the message is its status. */
    static class StatusException extends Exception {
        StatusException(String status) {
            super(status);
        }
    }
}
