package com.tools.qincome.ui.activity

import app.common.core.network.callback.HttpCallback
import com.tools.qincome.model.LzyResponse
import e.j.a.k.b_2

class QuestionsCallback(private val success: (List<String>?) -> Unit, private val error: () -> Unit) : HttpCallback<LzyResponse<List<String>>>() {


    /**
     * error() runs after the base handling and receives no details.
     */
    override fun a(response: b_2<LzyResponse<List<String>>>?) {
        super.a(response)
        error()
    }

    override fun b(response: b_2<LzyResponse<List<String>>>?) {
        // A missing response or body passes null to success rather than calling error.
        success(response?.a()?.data)
    }

}
