package com.tools.qincome.ui.activity

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.common.core.network.callback.ActivityCallback
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LzyResponse
import e.b.a.d.e1
import e.b.a.d.s
import e.b.a.d.t
import e.n.a.a.b_2
import e.n.a.a.d_2
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity<List<String>>() {
    override fun childLayoutResID(): Int = R.layout.activity_feedback

    override fun initData() {
        setToolbarTitle(getString(R.string.feedback_text))
    }

    override fun toolBarLayoutResID(): Int = R.layout.toolbar_layout

    override fun sendRequest(tag: String, success: (List<String>?) -> Unit, error: () -> Unit) {
        HttpHelper.sendGet("opinions/questions", QuestionsCallback(success, error), tag)
    }

    override fun setData(data: List<String>) {
        tfl?.run {
            val tagAdapter = object : d_2<String>(data) {
                override fun a(parent: b_2?, position: Int, item: String): View? {
                    val tv = TextView(this@FeedbackActivity)
                    tv.text = item
                    // The size is in sp, so the tags follow the system font scale.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    tv.setPadding(t.a(10f), t.a(4f), t.a(10f), t.a(4f))
                    tv.setBackgroundResource(R.drawable.feedbook_tag_normal)
                    tv.setTextColor(s.a(R.color.tipTextColor))
                    return tv
                }


                override fun a(position: Int, view: View?) {
                    super.a(position, view)
                    view?.run {
                        // This cast holds because every tag view is the TextView built above.
                        val tv = view as TextView
                        view.setBackgroundResource(R.drawable.feedbook_tag)
                        tv.setTextColor(s.a(R.color.tagTextColor))
                        // The selected question is kept as the layout's tag and sent as the title
                        this@FeedbackActivity.tfl?.tag = tv.text
                    }
                }

                // This sets the same background and color a newly built tag gets, so a deselected
                // tag looks like a fresh one.
                override fun b(position: Int, view: View?) {
                    super.b(position, view)
                    view?.run {
                        val tv = view as TextView
                        view.setBackgroundResource(R.drawable.feedbook_tag_normal)
                        tv.setTextColor(s.a(R.color.tipTextColor))
                    }
                }
            }
            // Preselect the first question
            tagAdapter.a(*intArrayOf(0))
            adapter = tagAdapter
        }

        tv_submit?.setOnClickListener {
            // Trimming first means input of only spaces counts as empty and is rejected.
            val content = et_content?.text?.toString()?.trim() ?: ""
            val mail = et_mail?.text?.toString()?.trim() ?: ""
            // Content is checked before mail, so only the first missing field's message is shown
            // and nothing is sent.
            when {
                TextUtils.isEmpty(content) -> e1.b(getString(R.string.in_meetProblems_text))
                TextUtils.isEmpty(mail) -> e1.b(getString(R.string.in_contact_mail_text))
                else -> {
                    HttpHelper.sendPost("opinions/submit", object : ActivityCallback<LzyResponse<Boolean>>(this@FeedbackActivity) {
                        override fun b(response: e.j.a.k.b_2<LzyResponse<Boolean>>?) {
                            e1.b(getString(R.string.submit_success))
                            // The screen closes only here, after the success message.
                            finish()
                        }

                    }, okTag, HttpHelper.getHttpParams2().apply {
                        put("title", tfl?.tag as String)
                        put("content", content)
                        put("contact_info", mail)
                    })

                }
            }
        }
    }
}
