/*
 * Bridges the HTTP callback to the two lambdas from FeedbackActivity.sendRequest: errors run the
 * base handling and then error, and successes pass the body's data, possibly null, to success.
 */
package com.tools.qincome.ui.activity

import com.tools.qincome.http.callback.HttpCallback
import com.tools.qincome.model.LzyResponse
import com.lzy.okgo.model.Response

class QuestionsCallback(private val success: (List<String>?) -> Unit, private val error: () -> Unit) : HttpCallback<LzyResponse<List<String>>>() {


    override fun onError(response: Response<LzyResponse<List<String>>>?) {
        super.onError(response)
        error()
    }

    override fun onSuccess(response: Response<LzyResponse<List<String>>>?) {
        success(response?.body()?.data)
    }

}
