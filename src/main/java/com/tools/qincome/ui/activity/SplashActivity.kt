/*
 * Runs the launch screen. Until privacy consent is stored in LocalConfig, it shows a dialog that
 * cannot be cancelled; once consent exists, it moves on to startup. Startup in gotoPage sets up
 * the HTTP client, registers a login auth listener for users who are not logged in, and posts a
 * device activation request. After 500 ms it opens MainActivity and finishes. Below API 29 a
 * phone-state permission request comes first, but both grant and denial lead to gotoPage. The
 * activity implements the AutoSize CancelAdapt marker and leaves sendRequest, setData and
 * initStatusBar empty.
 */
package com.tools.qincome.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.sdk.ShanYanLogin
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import androidx.core.content.ContextCompat
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.SimpleResponse
import com.tools.qincome.http.callback.HttpCallback
import app.helper.LocalConfig
import app.helper.LogHelper
import app.helper.LoginStore
import app.network.ApiConfig
import e.e.a.h.d_2
import com.lzy.okgo.model.Response
import me.jessyan.autosize.internal.CancelAdapt

class SplashActivity : BaseActivity<Unit>(), CancelAdapt {

    private fun getPhoneInfo() {
        // Logged-in users skip listener registration; for everyone else, LogCallback becomes the
        // auth listener.
        if (LoginStore.isLoggedIn()) {
            //已经登录了，不再走闪验登录
            return
        }
        ShanYanLogin.setAuthListener(LogCallback)
    }

    override fun sendRequest(
        tag: String,
        success: (Unit?) -> Unit,
        error: () -> Unit
    ) {
    }

    override fun childLayoutResID(): Int? = R.layout.activity_splash

    override fun setData(data: Unit) {
    }

    override fun initStatusBar() {
    }

    override fun initData() {
        // Stored consent skips the dialog. Without it, nothing proceeds until the dialog's ok
        // button is tapped, since the dialog cannot be dismissed any other way.
        if (LocalConfig.isAuthorizePrivacy()) {
            // From API 29 the READ_PHONE_STATE request is skipped and startup begins at once.
            if (Build.VERSION.SDK_INT >= 29) {
                gotoPage()
            } else {
                requestPermissions()
            }
        } else {
            showPrivacyDialog(this@SplashActivity)
        }
    }

    @SuppressLint("WrongConstant")
    private fun requestPermissions() {
        // The outcome is not checked: grant and denial both continue to gotoPage, so a refusal
        // never blocks launch.
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    gotoPage()
                }

                override fun onDenied() {
                    gotoPage()
                }
            }).request()
    }

    private fun gotoPage() {
        // The HTTP client is set up before initDevice sends its activation POST through
        // HttpHelper.
        HttpHelper.initOkGo(application)
        getPhoneInfo()
        initDevice()
        // The activation request is not awaited, so navigation after 500 ms happens whether or not
        // a reply has arrived.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                ActivityUtils.startActivity(MainActivity::class.java)
                // Passing 0, 0 removes the transition animation, and finish takes the splash off
                // the back stack so Back does not return to it.
                overridePendingTransition(0, 0)
                finish()
            }
        }, 500)
    }

    private fun initDevice() {
        // The POST body is built from HttpHelper's device parameters, and ActivateCallback leaves
        // the reply unread.
        HttpHelper.sendPost(
            ApiConfig.activatePath,
            ActivateCallback(), null,
            HttpHelper.getDeviceParams()
        )
    }

    // 是否使用加载loading页面
    override fun useLoadingLayout(): Boolean {
        return false
    }

    private fun showPrivacyDialog(context: Context) {
        //左右间隔
        val interval: Int = ConvertUtils.dp2px(16f)
        val dialog = Dialog(context, R.style.DialogTheme)
        //设置内容页面
        val contentView = View.inflate(context, R.layout.dialog_privacy_layout, null)
        dialog.setContentView(contentView)
        dialog.setCancelable(false)
        // The dialog is shown before its window is adjusted, so the width and padding below apply
        // to a window that already exists.
        dialog.show()
        val window = dialog.window
        if (window != null) {
            //宽度全屏
            window.decorView.setPadding(interval, 0, interval, 0)
            // MATCH_PARENT width combined with the 16 dp decor padding makes the dialog span the
            // screen minus 16 dp on each side, while its height follows the content.
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }
        dialog.findViewById<TextView>(R.id.tv_ok)?.setOnClickListener(View.OnClickListener {
            // Consent is saved only here, so the dialog reappears on every launch until ok is
            // tapped. After that, the same API-level branch as initData continues startup.
            dialog.dismiss()
            //标记
            LocalConfig.setAuthorizePrivacy(true)
            if (Build.VERSION.SDK_INT >= 29) {
                gotoPage()
            } else {
                requestPermissions()
            }
        })
        val textView = dialog.findViewById<TextView>(R.id.tv_privacy)
        // Builds the prompt with two clickable links, the user agreement and the privacy policy.
        // Each shows the app name in angle brackets, uses the privacy dialog color, and opens its
        // page in WebViewActivity.
        SpanUtils.with(textView)
            .append("请您在使用前务必仔细阅读")
            .append("<" + AppUtils.getAppName() + "用户协议>")
            .setForegroundColor(ContextCompat.getColor(context, R.color.h5PrivacyDialogColor))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        context,
                        "https://app.example/web/agreement/user.html",
                        getString(R.string.agreement_user_text)
                    )
                }

                // The empty override skips ClickableSpan's default link color and underline, so
                // the foreground color set through SpanUtils is what shows.
                override fun updateDrawState(ds: TextPaint) {}
            })
            .append("<" + AppUtils.getAppName() + "隐私政策>")
            .setForegroundColor(ContextCompat.getColor(context, R.color.h5PrivacyDialogColor))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(
                        context,
                        "https://app.example/web/agreement/privacy.html",
                        getString(R.string.agreement_privacy_text)
                    )
                }

                // Same as the user agreement link: keeps the privacy link in the dialog color
                // without an underline.
                override fun updateDrawState(ds: TextPaint) {}
            }).create()
    }

    /**
     * getPhoneInfo registers this as the auth listener, and each callback writes codeMsg to the
     * log.
     */
    private object LogCallback : d_2 {
        override fun a(codeValue: Int, codeMsg: String) {
            LogHelper.log(codeMsg)
        }
    }

    /**
     * Only onSuccess is overridden, with an empty body, so a successful activation reply is
     * received but not read.
     */
    private class ActivateCallback : HttpCallback<SimpleResponse>() {
        override fun onSuccess(response: Response<SimpleResponse>?) {
        }
    }
}
