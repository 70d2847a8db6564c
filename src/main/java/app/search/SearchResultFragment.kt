/*
 * Shows search results as a paged list of CutTaskModel items fetched for a keyword held in the
 * companion object. setSearchText stores the keyword, resets paging and asks the base class to
 * load through requestData. sendRequest sends the keyword and channel as a GET under
 * SEARCH_OK_TAG, and SearchResultCallback hands the response data to the success or error lambda.
 * Tapping a result saves the keyword to the search log, opens the details page with the banner ids
 * from the arguments, and reports the click. The shared tag lets onDestroyView cancel any search
 * still pending.
 */
package app.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.analytics.UMengHelper
import app.helper.LocalConfig
import app.network.ApiConfig
import com.tools.qincome.http.callback.HttpCallback
import app.ui.adapter.CutTaskAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.request.base.Request
import com.tools.qincome.App
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.CutTaskModel
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.ui.activity.SearchActivity
import com.tools.qincome.ui.activity.WebViewActivity
import com.tools.qincome.ui.fragment.BaseRefreshFragment
import com.lzy.okgo.model.Response

class SearchResultFragment : BaseRefreshFragment<List<CutTaskModel>, CutTaskModel>() {

    companion object {
        const val SEARCH_OK_TAG = "search_ok_tag"
        const val BANNER_ID = "bannerId"
        const val BANNER_TYPE = "bannerType"
        /**
         * Lives in the companion, so every instance shares one keyword; sendRequest and
         * onItemClickListener both read it.
         */
        var keyword = ""

        fun newInstance(bannerId: Int, bannerType: Int): SearchResultFragment {
            val args = Bundle()
            val fragment = SearchResultFragment()
            // The Bundle is attached before it is filled, but it is the same object, so the puts
            // below still reach the fragment's arguments.
            fragment.arguments = args
            args.putInt(BANNER_ID, bannerId)
            args.putInt(BANNER_TYPE, bannerType)
            return fragment
        }
    }

    override fun createAdapter(): CutTaskAdapter {
        return CutTaskAdapter(R.layout.item_cut_task)
    }

    /**
     * Left empty, so no results load until setSearchText supplies a keyword.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {

    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<CutTaskModel, BaseViewHolder>, view: View, position: Int) {
        // The keyword is logged only when a result is tapped, not when the search runs.
        LocalConfig.addSearchLog(keyword)
        (_mActivity as SearchActivity).updateSearchLog()
        val element = adapter.getItem(position)
        // A missing key gives 0 from getInt, and ?: 0 covers null arguments, so the detail page
        // always gets numeric banner ids.
        val bannerId = arguments?.getInt(BANNER_ID) ?: 0
        val bannerType = arguments?.getInt(BANNER_TYPE) ?: 0
        WebViewActivity.start(_mActivity, element.details_url, getString(R.string.details), bannerId, bannerType)
        HttpHelper.sendAction(ApiConfig.searchDetailsClickEvent, element.id, merchant_id = element.merchant_id)
    }

    /**
     * Ignores the passed tag and uses SEARCH_OK_TAG, so cancelTag in onStart and onDestroyView can
     * find every search request.
     */
    override fun sendRequest(pageNum: Int, tag: String, success: (List<CutTaskModel>?) -> Unit, error: () -> Unit) {
        val params = HttpHelper.getHttpParams(pageNum)
        params.put("keyword", keyword)
        params.put("channel_id", UMengHelper.getChannel(App.instance))
        HttpHelper.sendGet(ApiConfig.searchPath, SearchResultCallback(success, error), SEARCH_OK_TAG, params = params)
    }

    fun setSearchText(value: String) {
        keyword = value
        // An empty keyword clears the list without a request.
        if (TextUtils.isEmpty(keyword)) {
            adapter.setList(null)
        } else {
            // A new keyword restarts at page 1 instead of paging on from the last search.
            pageNum = 1
            useLoadingLayout = false
            requestData()
        }
    }

    override fun onDestroyView() {
        // Cancelled before super so no search callback runs after the view is gone.
        HttpHelper.cancelTag(SEARCH_OK_TAG)
        super.onDestroyView()
    }

    class SearchResultCallback(private val success: (List<CutTaskModel>?) -> Unit, private val failure: () -> Unit) : HttpCallback<LzyResponse<List<CutTaskModel>>>() {
        override fun onStart(request: Request<LzyResponse<List<CutTaskModel>>, *>?) {
            // Drop any earlier search that is still in flight
            HttpHelper.cancelTag(SEARCH_OK_TAG)
            super.onStart(request)
        }

        override fun onSuccess(response: Response<LzyResponse<List<CutTaskModel>>>?) {
            // A null response or body passes null to success.
            val data = response?.body()?.data
            success(data)
        }

        override fun onError(response: Response<LzyResponse<List<CutTaskModel>>>?) {
            // The error response is dropped; callers only learn that the request failed.
            failure()
        }
    }
}
