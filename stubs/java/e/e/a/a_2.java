// Stand-in for the one-key (carrier) sign-in SDK's manager. No carrier sign-in is reachable here,
// so init, pre-login and opening the page answer a code other than 1000 (as on a phone without it).
// setTestPhone (tests and tries only) names a phone: pre-login and opening the page then answer
// 1000, and the one-key listener gets 1000 with the token "flash-" + phone.
package e.e.a;

import android.content.Context;
import e.e.a.h.d_2;
import e.e.a.h.e_2;
import e.e.a.h.g_2;
import e.e.a.h.h_2;
import e.e.a.i.c_2;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static final int NOT_SUPPORTED = 1002;
    private static final String NOT_SUPPORTED_MSG = "当前网络或设备不支持一键登录";
    private static String testPhone;

    private e.e.a.h.a_2 resultListener;
    private d_2 authListener;

    public static a_2 e() {
        return INSTANCE;
    }

    /** Stand-in only: a phone for one-key sign-in; null resets to "not supported". */
    public static void setTestPhone(String phone) {
        testPhone = phone;
    }

    /** init */
    public void a(Context context, String appId, e_2 initListener) {
        if (testPhone == null) initListener.a(NOT_SUPPORTED, NOT_SUPPORTED_MSG);
        else initListener.a(1000, "初始化成功");
    }

    /** pre-login: the answer goes to the result and auth listeners set */
    public void a() {
        int code = testPhone == null ? NOT_SUPPORTED : 1000;
        String msg = testPhone == null ? NOT_SUPPORTED_MSG : "预取号成功";
        if (resultListener != null) resultListener.a(code, msg);
        if (authListener != null) authListener.a(code, msg);
    }

    /** closes the sign-in page (none is shown here) */
    public void c() {
    }

    /** log switch */
    public void d(boolean enable) {
    }

    /** debug switch */
    public void a(boolean enable) {
    }

    /** portrait and landscape page configs */
    public void a(c_2 portrait, c_2 landscape) {
    }

    public void a(e.e.a.h.a_2 listener) {
        resultListener = listener;
    }

    public void a(d_2 listener) {
        authListener = listener;
    }

    /** opens the sign-in page */
    public void a(boolean isOneKey, h_2 openListener, g_2 oneKeyListener) {
        if (testPhone == null) {
            openListener.a(NOT_SUPPORTED, NOT_SUPPORTED_MSG);
            return;
        }
        String phone = testPhone;
        openListener.a(1000, "授权页拉起成功");
        oneKeyListener.a(1000, "flash-" + phone);
    }

    /** loading spinner on the sign-in page (none is shown here) */
    public void b(boolean loading) {
    }
}
