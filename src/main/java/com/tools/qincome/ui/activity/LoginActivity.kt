/*
 * Signs a user in with a phone number and an SMS code. Edits to either field re-check whether the
 * login button may be enabled. The code button validates the phone, sends a GET for an SMS code
 * and starts a shared 60-second countdown that locks the button, which an error restores. Login
 * validates both fields, posts them with device params, then saves the phone and login info,
 * broadcasts a login event, reports actions and closes. onDestroy cancels and drops the shared
 * timer.
 */
package com.tools.qincome.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.helper.EventBusHelper
import app.helper.LocalConfig
import app.helper.LoginStore
import app.network.ApiConfig
import com.tools.qincome.http.callback.DialogCallback
import com.lzy.okgo.request.base.Request
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LoginModel
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.ObjMessage
import com.tools.qincome.model.SimpleResponse
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.RegexUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<Unit>(), TextWatcher, View.OnClickListener {

    // Runs 60 one-second ticks; getCode's onStart starts it, and an error or onDestroy cancels it.
    private var timer: CountDownTimer? = object : CountDownTimer((60 * 1000).toLong(), 1000) {

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {

            // Integer division truncates, so 59999 ms remaining shows "59s".
            tv_code?.text = (millisUntilFinished / 1000).toInt().toString() + "s"
        }

        override fun onFinish() {

            // Re-enabling the button lets the user request a fresh code once the countdown ends.
            tv_code?.isEnabled = true
            tv_code?.text = getString(R.string.Get_captcha)
        }
    }

    /**
     * 校验手机号
     *
     * @return true，校验失败；否则校验成功
     */
    private fun verifyPhoneNum(block: (String) -> Unit): Boolean {

        val phoneNum = et_phone?.text?.trim()

        if (TextUtils.isEmpty(phoneNum)) {

            ToastUtils.showShort(getString(R.string.login_phone_hint_text))
            return true
        }

        if (!RegexUtils.isMobileSimple(phoneNum)) {

            ToastUtils.showShort(getString(R.string.login_phone_right_text))
            return true
        }

        // The callback gets the trimmed number only after both checks pass, so on failure the
        // caller's captured variable stays empty.
        block.invoke(phoneNum.toString())
        return false
    }

    // Uses the same inverted result as verifyPhoneNum; only emptiness of the trimmed text is
    // checked, not its length or content.
    private fun verifyCode(block: (String) -> Unit): Boolean {

        val verifyCode = et_code?.text?.trim()

        if (TextUtils.isEmpty(verifyCode)) {

            ToastUtils.showShort(getString(R.string.login_code_hint_text))
            return true
        }

        block.invoke(verifyCode.toString())
        return false
    }

    override fun childLayoutResID(): Int? = R.layout.activity_login

    override fun initData() {
        LoginStore.clear()
        iv_back?.setOnClickListener(this)
        tv_code?.setOnClickListener(this)
        tv_login?.setOnClickListener(this)

        et_code?.addTextChangedListener(this)
        val phoneNum = LocalConfig.getPhoneNumber()
        et_phone?.apply {
            // Both fields share this activity as their watcher, so an edit in either runs
            // afterTextChanged.
            addTextChangedListener(this@LoginActivity)
            // Prefills the phone saved by the last successful login; the cursor is then placed
            // after it.
            setText(phoneNum)
            setSelection(phoneNum.length)
        }
    }

    // 发送验证码
    private fun getCode() {

        var phoneNum = ""
        // A true result means a toast was already shown, so no request is sent.
        if (verifyPhoneNum { phoneNum = it }) {
            return
        }

        HttpHelper.sendGet(
            ApiConfig.loginSmsPath,
            object : DialogCallback<SimpleResponse>(this) {
                // Success needs no handling here; the running countdown reaches onFinish and
                // restores the button by itself.
                override fun onSuccess(response: Response<SimpleResponse>?) {
                }

                override fun onError(response: Response<SimpleResponse>?) {
                    super.onError(response)
                    tv_code?.isEnabled = true
                    timer?.cancel()
                    // Calling onFinish by hand resets the label and enables the button at once
                    // instead of waiting out the countdown.
                    timer?.onFinish()
                }

                override fun onStart(request: Request<SimpleResponse, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    // The button is disabled before the request goes out, so repeated taps cannot
                    // send duplicate code requests.
                    tv_code?.isEnabled = false
                    timer?.start()
                }
            },
            okTag,
            HttpHelper.getHttpParams().apply {
                put("mobile", phoneNum)
            }
        )
    }

    override fun useLoadingLayout(): Boolean = false

    override fun sendRequest(tag: String, success: (Unit?) -> Unit, error: () -> Unit) {
    }

    override fun setData(data: Unit) {
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.iv_back -> {
                finish()
            }

            R.id.tv_code -> {
                getCode()
            }

            R.id.tv_login -> {

                login()
            }
        }
    }

    private fun login() {

        var mobile = ""

        //校验电话号码
        if (verifyPhoneNum { mobile = it }) {
            return
        }

        var code = ""
        if (verifyCode { code = it }) {
            return
        }

        HttpHelper.sendPost(
            ApiConfig.loginPath,
            object : DialogCallback<LzyResponse<LoginModel>>(this) {
                override fun onSuccess(response: Response<LzyResponse<LoginModel>>?) {

                    //登录之后，保存缓存的手机号码
                    LocalConfig.setPhoneNumber(mobile)
                    // The phone is saved even when the body has no data; in that case nothing else
                    // is stored and the screen stays open.
                    val loginInfo = response?.body()?.data ?: return
                    LoginStore.saveLoginInfo(loginInfo)
                    // Broadcasts TYPE_LOGIN to any EventBus subscribers.
                    EventBusHelper.post(ObjMessage().apply {
                        tag = EventBusHelper.TYPE_LOGIN
                    })

                    // 统计用户登录事件
                    HttpHelper.sendAction(ApiConfig.loginClickEvent)
                    //入口统计
                    val action = intent?.getStringExtra(EXTRA_DATA)
                    // EXTRA_DATA is set only through start(), so a launch without it skips the
                    // entry report.
                    if (action != null) {
                        HttpHelper.sendAction(action)
                    }

                    finish()
                }
            },
            okTag,
            HttpHelper.getDeviceParams().apply {
                put("mobile", mobile)
                put("code", code)
            }
        )
    }

    override fun afterTextChanged(s: Editable?) {

        val phoneNum = et_phone?.text?.trim()
        val verifyCode = et_code?.text?.trim()
        // A phone with an empty code, or a whitespace-only field, keeps the button disabled
        // because the text is trimmed first.
        tv_login?.isEnabled = !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(verifyCode)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onDestroy() {
        // The timer is cancelled and nulled so no tick or finish callback touches views after the
        // activity is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_DATA = "data"
        /**
         * The event name passed here is reported as an action after a successful login.
         */
        fun start(context: Context, event: String) {
            context.startActivity(Intent(context, LoginActivity::class.java).putExtra(EXTRA_DATA, event))
        }
    }
}
