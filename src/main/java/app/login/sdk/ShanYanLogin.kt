/*
 * Wraps the login SDK behind named functions that fetch the SDK instance and forward their
 * arguments unchanged. openLoginPage ties this wrapper to ShanYanUiConfigFactory. It builds a
 * fresh portrait page config for the given agreement pages and callback, installs it, and only
 * then asks the SDK to open the page with the two listeners.
 */
package app.login.sdk

import android.content.Context
import e.e.a.h.a_2
import e.e.a.h.d_2
import e.e.a.h.e_2
import e.e.a.h.g_2
import e.e.a.h.h_2
import e.e.a.i.c_2

object ShanYanLogin {
    /**
     * A getter rather than a stored field, so the instance is fetched again on every access.
     */
    private val sdk: e.e.a.a_2 get() = e.e.a.a_2.e()

    fun init(context: Context, initListener: e_2) =
        sdk.a(context, appId, initListener)

    fun preLogin() = sdk.a()

    fun quit() = sdk.c()

    fun setLogEnabled(enable: Boolean) = sdk.d(enable)
    fun setDebugMode(enable: Boolean) = sdk.a(enable)

    /**
     * 设置授权页主题
     *
     * @param mConfig
     */
    fun setUiConfigs(mConfig: c_2?, oConfig: c_2?) =
        sdk.a(mConfig, oConfig)

    fun setResultListener(listener: a_2) = sdk.a(listener)
    fun setAuthListener(listener: d_2) = sdk.a(listener)
    fun setLoading(loading: Boolean) = sdk.b(loading)

    /**
     * 打开授权页面并进行登录或取号
     *
     * @param context
     * @param isOneKeyMode  是否为一键登录(true)，反之为一键取号
     * @param openLoginAuthListener  打开授权页前回调监听
     * @param oneKeyLoginListener  点击一键登录前回调监听
     */
    fun openLoginPage(
        context: Context,
        isOneKeyMode: Boolean,
        agreement_user_html: String,
        agreement_privacy_html: String,
        openLoginAuthListener: h_2,
        oneKeyLoginListener: g_2,
        block: () -> Unit
    ) {
        // The config is rebuilt on each open, so the agreement links and block belong to this
        // call; the second config slot is cleared with null.
        setUiConfigs(
            ShanYanUiConfigFactory.createPortraitUiConfig(
                context,
                agreement_user_html,
                agreement_privacy_html,
                block
            ),
            null
        )
        // Runs after the config is set, so the page opens with this call's config.
        sdk.a(isOneKeyMode, openLoginAuthListener, oneKeyLoginListener)
    }

    const val appId: String = "YOUR_APP_ID"
}
