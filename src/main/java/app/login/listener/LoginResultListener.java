/*
 * Lets callers implement onResult, to which the inherited method a forwards each code and message
 * unchanged.
 */
package app.login.listener;

import e.e.a.h.h_2;

/**
 * 打开授权页结果监听
 */
public interface LoginResultListener extends h_2 {
    void onResult(int code, String msg);

    @Override
    default void a(int code, String msg) {
        onResult(code, msg);
    }
}
