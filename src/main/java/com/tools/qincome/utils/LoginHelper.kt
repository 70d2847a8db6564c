/*
 * Runs the one-key login flow. It opens the SDK login page, and when the page result is not 1000
 * it falls back to starting or finishing LoginActivity. The token handed back by the SDK is
 * exchanged for account data through a tagged POST. On success, LoginCallback stores the login,
 * closes the SDK page, and broadcasts a login event plus tracking actions.
 */
package com.tools.qincome.utils

import android.content.Context
import android.text.TextUtils
import app.helper.EventBusHelper
import app.helper.LogHelper
import app.helper.LoginStore
import app.login.listener.LoginResultListener
import app.login.listener.OneKeyLoginListener
import app.login.sdk.ShanYanLogin
import app.network.ApiConfig
import com.tools.qincome.http.callback.HttpCallback
import com.lzy.okgo.model.Response
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.HttpParams
import com.tools.qincome.App
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LoginModel
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.ObjMessage
import com.tools.qincome.ui.activity.LoginActivity
import org.json.JSONObject

object LoginHelper {
    /**
     * Shared request tag, so a 1011 result can cancel a token exchange that is still in flight.
     */
    const val oneKeyLoginTag = "oneKeyLogin"

    fun start(context: Context? = null, loginEvent: String = "", loginCompleteEvent: String = "", block: () -> Unit) {
        ShanYanLogin.openLoginPage(App.instance, false, "https://www.app.example/web/agreement/user.html", "https://www.app.example/web/agreement/privacy.html", object : LoginResultListener {
            override fun onResult(code: Int, msg: String?) {
                LogHelper.log(msg)
                if (code != 1000) {
                    // With no context, any LoginActivity is finished; otherwise LoginActivity is
                    // started with loginCompleteEvent passed on.
                    if (context == null) {
                        ActivityUtils.finishActivity(LoginActivity::class.java)
                    } else {
                        LoginActivity.start(context, loginCompleteEvent)
                    }
                }
                if (!TextUtils.isEmpty(loginEvent)) {
                    HttpHelper.sendAction(loginEvent)
                }
                // block runs after every page result, whether 1000 or not, and after the optional
                // loginEvent action.
                block()
            }

        }, object : OneKeyLoginListener {
            override fun onResult(code: Int, msg: String) {
                LogHelper.log(msg)
                when (code) {
                    // On 1000, msg carries the token.
                    1000 -> loginByToken(msg, loginCompleteEvent)
                    1011 -> {
                        HttpHelper.cancelTag(oneKeyLoginTag)
                        ShanYanLogin.quit()
                    }
                    else -> {
                        ToastUtils.showShort(StringUtils.getString(R.string.oneKey_login_failed))
                        ShanYanLogin.setLoading(false)
                    }
                }
            }
        }
        ) {
            // This is the trailing callback handed to openLoginPage, and it does the same fallback
            // as a non-1000 page result.
            if (context == null) {
                ActivityUtils.finishActivity(LoginActivity::class.java)
            } else {
                LoginActivity.start(context, loginCompleteEvent)
            }
        }
    }

    private fun loginByToken(token: String, loginCompleteEvent: String) {
        var newToken = token
        try {
            // msg may be a JSON object or a bare token. {"token":"abc"} yields abc, and a JSON
            // object without a token key keeps msg. Non-JSON text throws, which also keeps msg.
            newToken = JSONObject(token).optString("token", token)
        } catch (e: Exception) {
            // not JSON: the raw value is used as the token
        }
        val params: HttpParams = HttpHelper.getDeviceParams()
        params.put("token", newToken)
        HttpHelper.sendPost(ApiConfig.flashLoginPath, LoginCallback(loginCompleteEvent), oneKeyLoginTag, params)
    }

    private class LoginCallback(private val loginCompleteEvent: String) : HttpCallback<LzyResponse<LoginModel>>() {
        override fun onSuccess(response: Response<LzyResponse<LoginModel>>?) {
            val data = response?.body()?.data
            // With no account data, only the loading state is cleared and the SDK page stays open.
            if (data == null) {
                ShanYanLogin.setLoading(false)
                return
            }
            // Login info is saved before the TYPE_LOGIN event is posted, and preLogin is called
            // before quit.
            LoginStore.saveLoginInfo(data)
            ShanYanLogin.setLoading(false)
            ShanYanLogin.preLogin()
            ShanYanLogin.quit()
            EventBusHelper.post(ObjMessage().apply { tag = EventBusHelper.TYPE_LOGIN })
            HttpHelper.sendAction(ApiConfig.loginFastClickEvent)
            if (!TextUtils.isEmpty(loginCompleteEvent)) HttpHelper.sendAction(loginCompleteEvent)
        }

        override fun onError(response: Response<LzyResponse<LoginModel>>?) {
            // After super handles the error, the loading state is cleared, leaving the page open.
            super.onError(response)
            ShanYanLogin.setLoading(false)
        }
    }
}
