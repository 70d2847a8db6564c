/*
 * Shows one contact entry. sendRequest issues a GET to the contact path, and ContactCallback
 * unwraps the LzyResponse so its ContactModel goes to success, while a failure goes to error.
 * setData puts the number in the text view and the icon either from a built-in drawable or from
 * the model's icon string.
 */
package com.tools.qincome.ui.activity

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.helper.ImageLoader
import app.network.ApiConfig
import com.tools.qincome.http.callback.HttpCallback
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.ContactModel
import com.tools.qincome.model.LzyResponse
import com.lzy.okgo.model.Response

class BusinessActivity : BaseActivity<ContactModel>() {

    override fun childLayoutResID(): Int = R.layout.activity_business

    override fun initData() {
        val text = getString(R.string.business_text)
        setToolbarTitle(text)
    }

    override fun toolBarLayoutResID(): Int = R.layout.toolbar_layout

    override fun sendRequest(tag: String, success: (ContactModel?) -> Unit, error: () -> Unit) {
        HttpHelper.sendGet(ApiConfig.contactPath, ContactCallback(success, error))
    }

    override fun setData(data: ContactModel) {
        findViewById<TextView>(R.id.tv_contact)?.text = data.number
        // TextUtils.isEmpty treats both null and "" as empty, so either one uses a built-in
        // drawable.
        if (TextUtils.isEmpty(data.icon)) {
            // Types 0, 1 and 2 have their own drawables. Any other value, such as 5, falls back to
            // the phone drawable, the same one as 0.
            val res = when(data.type) {
                0 -> R.drawable.ic_phone
                1 -> R.drawable.ic_wechat
                2 -> R.drawable.ic_qq
                else -> R.drawable.ic_phone
            }
            findViewById<ImageView>(R.id.iv_icon).setImageResource(res)
        } else {
            ImageLoader.loadImage(this, data.icon, imageView = findViewById(R.id.iv_icon))
        }
    }

    class ContactCallback(private val success:(ContactModel?) -> Unit, private val error:() -> Unit)
        :HttpCallback<LzyResponse<ContactModel>>(){
        override fun onError(httpResponse: Response<LzyResponse<ContactModel>>?) {
            error.invoke()
        }

        override fun onSuccess(httpResponse: Response<LzyResponse<ContactModel>>?) {
            // A null response, body or data still calls success, passing null, not error.
            val data = httpResponse?.body()?.data
            success.invoke(data)
        }

    }
}
