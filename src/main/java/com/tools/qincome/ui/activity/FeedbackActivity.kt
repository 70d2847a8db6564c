/*
 * Shows a feedback form whose question choices come from the server. sendRequest issues a GET
 * through QuestionsCallback, and setData renders the delivered list as tags in the tfl flow
 * layout, restyling each tag by hand when it is selected or deselected. The chosen question's text
 * is stored in tfl.tag, and the submit click later reads it from there, so the title depends on a
 * selection having happened. Submit validates content and mail, then posts title, content and
 * contact_info, and closes the screen on success.
 */
package com.tools.qincome.ui.activity

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.network.ApiConfig
import com.tools.qincome.http.callback.DialogCallback
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LzyResponse
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.lzy.okgo.model.Response
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity<List<String>>() {
    override fun childLayoutResID(): Int = R.layout.activity_feedback

    override fun initData() {
        setToolbarTitle(getString(R.string.feedback_text))
    }

    override fun toolBarLayoutResID(): Int = R.layout.toolbar_layout

    override fun sendRequest(tag: String, success: (List<String>?) -> Unit, error: () -> Unit) {
        HttpHelper.sendGet(ApiConfig.opinionQuestionsPath, QuestionsCallback(success, error), tag)
    }

    override fun setData(data: List<String>) {
        tfl?.run {
            val tagAdapter = object : TagAdapter<String>(data) {
                // Each tag is a new TextView in the unselected style: 12sp text, 10dp side and 4dp
                // vertical padding converted to pixels, the normal background and the tip color.
                override fun getView(parent: FlowLayout?, position: Int, item: String): View? {
                    val tv = TextView(this@FeedbackActivity)
                    tv.text = item
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    tv.setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(4f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(4f))
                    tv.setBackgroundResource(R.drawable.feedbook_tag_normal)
                    tv.setTextColor(ColorUtils.getColor(R.color.tipTextColor))
                    return tv
                }


                // Selection swaps in the highlighted background and tag color; unSelected restores
                // exactly the look getView gives, so the two must stay in step.
                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    view?.run {
                        val tv = view as TextView
                        view.setBackgroundResource(R.drawable.feedbook_tag)
                        tv.setTextColor(ColorUtils.getColor(R.color.tagTextColor))
                        // The selected question is kept as the layout's tag and sent as the title
                        this@FeedbackActivity.tfl?.tag = tv.text
                    }
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    view?.run {
                        val tv = view as TextView
                        view.setBackgroundResource(R.drawable.feedbook_tag_normal)
                        tv.setTextColor(ColorUtils.getColor(R.color.tipTextColor))
                    }
                }
            }
            // Preselect the first question
            tagAdapter.setSelectedList(*intArrayOf(0))
            adapter = tagAdapter
        }

        tv_submit?.setOnClickListener {
            // Both fields are trimmed, so whitespace-only input counts as empty; content is
            // checked first, so only one toast appears even if both are blank.
            val content = et_content?.text?.toString()?.trim() ?: ""
            val mail = et_mail?.text?.toString()?.trim() ?: ""
            when {
                TextUtils.isEmpty(content) -> ToastUtils.showShort(getString(R.string.in_meetProblems_text))
                TextUtils.isEmpty(mail) -> ToastUtils.showShort(getString(R.string.in_contact_mail_text))
                else -> {
                    // The callback is bound to this activity; on success it shows a toast and
                    // finishes, closing the form.
                    HttpHelper.sendPost(ApiConfig.opinionSubmitPath, object : DialogCallback<LzyResponse<Boolean>>(this@FeedbackActivity) {
                        override fun onSuccess(response: Response<LzyResponse<Boolean>>?) {
                            ToastUtils.showShort(getString(R.string.submit_success))
                            finish()
                        }

                    }, okTag, HttpHelper.getHttpParams().apply {
                        // With no selected question, the title falls back to an empty string.
                        put("title", tfl?.tag?.toString() ?: "")
                        put("content", content)
                        put("contact_info", mail)
                    })

                }
            }
        }
    }
}
