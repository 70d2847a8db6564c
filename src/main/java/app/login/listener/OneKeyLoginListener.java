package app.login.listener;

import e.e.a.h.g_2;

/**
 * 一键登录结果监听，code 为 1000 时 msg 为 token
 */
public interface OneKeyLoginListener extends g_2 {
    void onResult(int code, String msg);

    @Override
    default void a(int code, String msg) {
        onResult(code, msg);
    }
}
