/*
 * Lets the user change their nickname. Submit reads the trimmed input and rejects an empty value
 * with a toast. Otherwise it posts the new value to the users endpoint. On success it saves the
 * nickname locally, broadcasts a login-type event, sends a tracking action and closes the screen.
 */
package com.tools.qincome.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.helper.EventBusHelper
import app.helper.LoginStore
import app.network.ApiConfig
import com.tools.qincome.http.callback.DialogCallback
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.ObjMessage
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response

class NicknameActivity : BaseActivity<Unit>() {
    override fun childLayoutResID(): Int = R.layout.activity_nickname

    override fun toolBarLayoutResID(): Int = R.layout.toolbar_layout

    override fun sendRequest(tag: String, success: (data: Unit?) -> Unit, error: () -> Unit) {
        // There is nothing to load for this screen, so it reports success at once.
        success(Unit)
    }

    override fun setData(data: Unit) {
    }

    override fun initData() {
        val title = getString(R.string.update_nickname)
        setToolbarTitle(title)

        val tvSubmit = findViewById<TextView>(R.id.tv_submit)
        if (tvSubmit != null) {
            tvSubmit.setOnClickListener(object :View.OnClickListener {
                override fun onClick(v: View?) {
                    val etNickname = findViewById<AppCompatEditText>(R.id.et_nickname)
                    // A missing view or text becomes "". Trimming makes "  Amy " become "Amy", and
                    // makes "   " become "", which the check below rejects.
                    val nickname = etNickname?.text?.toString()?.trim() ?: ""
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(getString(R.string.in_nickname_text))
                        return
                    }
                    HttpHelper.sendPost(ApiConfig.usersPath, object : DialogCallback<LzyResponse<Int>>(this@NicknameActivity) {
                        override fun onSuccess(response: Response<LzyResponse<Int>>?) {
                            ToastUtils.showShort(getString(R.string.update_success))
                            // The local store is updated only after the server accepts the change.
                            LoginStore.setNickname(nickname)
                            val objMessage = ObjMessage()
                            // Tagged TYPE_LOGIN so that listeners for login state refresh and show
                            // the new nickname.
                            objMessage.tag = EventBusHelper.TYPE_LOGIN
                            EventBusHelper.post(objMessage)
                            HttpHelper.sendAction(ApiConfig.myModifyNicknameEvent)
                            finish()
                        }
                    }, okTag, HttpHelper.getHttpParams().apply {
                        // "field" names the attribute to change and "data" carries its new value.
                        put("field", "nick_name")
                        put("data", nickname)
                    })
                }
            })
        }
    }
}
