/*
 * Shows media items in a two-column staggered grid under a bold "hot recommend" text header and,
 * when banners exist, a horizontal row of banner images. sendRequest does not call success for the
 * list: it passes the response data to DataService.start, and items reach handleData through
 * dispatchMessageEvent when a TYPE_MEDIA_DATA message arrives, which useEventBus opts into.
 * Banners are fetched only for the first page and drawn by setHeaderData into one reused header
 * layout. Taps on items and banners log an action and open a web page or the search screen.
 */
package app.search

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.UMengHelper
import app.helper.ImageLoader
import app.helper.EventBusHelper
import app.network.ApiConfig
import com.tools.qincome.http.callback.HttpCallback
import app.ui.adapter.MediaAdapter
import app.widget.SpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tools.qincome.App
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.BannerModel
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.MediaModel
import com.tools.qincome.model.ObjMessage
import com.tools.qincome.service.DataService
import com.tools.qincome.ui.activity.SearchActivity
import com.tools.qincome.ui.activity.WebViewActivity
import com.tools.qincome.ui.fragment.BaseRefreshFragment
import com.blankj.utilcode.util.ConvertUtils
import com.lzy.okgo.model.Response

//媒体列表
class MediaListFragment : BaseRefreshFragment<List<MediaModel>, MediaModel>() {

    /**
     * Two columns laid out top to bottom; staggered so that cards of different heights pack
     * without row gaps.
     */
    override fun createLayoutManager(): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun dispatchMessageEvent(objMessage: ObjMessage) {
        when (objMessage.tag) {
            EventBusHelper.TYPE_MEDIA_DATA -> {
                // The loading layout is hidden only when the base fragment uses one.
                if(useLoadingLayout()){
                    hideLoadingLayout()
                }
                // The message payload is cast to the item list; a null payload passes through as
                // null.
                handleData(objMessage.data as List<MediaModel>?)
            }
        }
    }

    override fun initData() {
        super.initData()
        view?.findViewById<RecyclerView>(R.id.rv)?.run {
            val decoration = SpaceItemDecoration(ConvertUtils.dp2px(10f), true)
            decoration.setOrientation(LinearLayoutManager.HORIZONTAL)
            addItemDecoration(decoration)
        }

        //列表背景色
        view?.findViewById<SmartRefreshLayout>(R.id.srl)?.setBackgroundResource(R.color.mediaPageBgColor)

        // The header is built in code as 16sp bold text with 10dp left and right padding, and
        // added to the adapter's header area at index 1.
        val headerTextView = TextView(_mActivity)
        headerTextView.text = getString(R.string.hot_recommend)
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        headerTextView.setTextColor(ContextCompat.getColor(headerTextView.context, R.color.textColor))
        headerTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val dp10 = ConvertUtils.dp2px(10f)
        headerTextView.setPadding(dp10, 0, dp10, 0)
        addHeaderView(headerTextView, 1)
    }

    override fun toolBarLayoutResID(): Int {
        return R.layout.media_toolbar_layout
    }

    override fun createAdapter(): MediaAdapter {
        return MediaAdapter(R.layout.item_media)
    }

    override fun onItemClickListener(
        adapter: BaseQuickAdapter<MediaModel, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Opens the item's details URL under the details title, then logs the click with the item
        // id and merchant id.
        val data = adapter.getItem(position)
        WebViewActivity.start(
            _mActivity,
            data.details_url,
            getString(R.string.details)
        )
        //埋点
        HttpHelper.sendAction(
            ApiConfig.squareClickListEvent,
            data.id,
            0,
            0,
            data.merchant_id
        )
    }

    /**
     * startPageIndex drives paging: page 1 sends both the list and the banner requests, while page
     * 2 or later sends only the list, so the banner row stays as it was loaded with page 1.
     */
    override fun sendRequest(
        startPageIndex: Int,
        tag: String,
        success: (List<MediaModel>?) -> Unit,
        error: () -> Unit
    ) {
        //获取列表数据
        HttpHelper.sendGet(ApiConfig.squaresPath, object : HttpCallback<LzyResponse<List<MediaModel>?>>() {

            override fun onError(httpResponse: Response<LzyResponse<List<MediaModel>?>>?) {
                error.invoke()
            }

            // success is not invoked here; the data goes to DataService together with the
            // activity.
            override fun onSuccess(httpResponse: Response<LzyResponse<List<MediaModel>?>>?) {
                // body?.data may be null when handed to DataService.
                val body = httpResponse?.body()
                //交给DataService处理数据
                DataService.start(_mActivity, body?.data)
            }
        }, tag, HttpHelper.getHttpParams(startPageIndex).also {
            // The channel id from UMengHelper is added to the paging params of every list request.
            it.put("channel_id", UMengHelper.getChannel(App.instance))
        })

        if (startPageIndex == 1) {
            //获取列表header数据
            HttpHelper.sendGet(ApiConfig.bannersPath, object : HttpCallback<LzyResponse<List<BannerModel>?>>() {

                override fun onSuccess(httpResponse: Response<LzyResponse<List<BannerModel>?>>?) {
                    httpResponse?.run {
                        val body = body()
                        body?.run {
                            data?.run {
                                // A null or empty banner list leaves any banners already shown in
                                // place.
                                if (isNotEmpty()) {
                                    // Looks for banners_layout in the adapter's existing headers:
                                    // if it is absent, the banner header is inflated and added
                                    // once, otherwise its views are replaced, so refreshing page 1
                                    // never stacks a second banner row.
                                    val bannersLayout = adapter.headerLayout
                                        ?.findViewById<LinearLayout>(R.id.banners_layout)
                                    if (bannersLayout == null) {
                                        addHeaderView(
                                            View.inflate(_mActivity, R.layout.media_list_header, null).apply {
                                                // this@run is the banner list from the innermost
                                                // run, not the inflated view.
                                                setHeaderData(this@run, findViewById<LinearLayout>(R.id.banners_layout))
                                            })
                                    } else {
                                        setHeaderData(this, bannersLayout)
                                    }
                                }
                            }
                        }
                    }
                }
            }, tag)
        }
    }

    /**
     * Clears the row and adds one 110x122dp center-cropped image per banner, each with a 10dp
     * start margin and only the last with a 10dp end margin: for 3 banners that gives four 10dp
     * gaps, before, between and after.
     */
    private fun setHeaderData(headerData: List<BannerModel>, headerView: LinearLayout) {
        headerView.run {
            removeAllViews()
            for ((i, item) in headerData.withIndex()) {
                val imageView = ImageView(_mActivity)
                ImageLoader.loadImage(this@MediaListFragment, item.picture, 0, 0, imageView)
                val params = ViewGroup.MarginLayoutParams(ConvertUtils.dp2px(110f), ConvertUtils.dp2px(122f))
                val dpResult = ConvertUtils.dp2px(10f)
                params.marginStart = dpResult

                if (i == headerData.size - 1) {
                    params.marginEnd = dpResult
                }
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        //埋点"square_click_banner_event"
                        HttpHelper.sendAction(
                            ApiConfig.squareClickBannerEvent,
                            0,
                            item.id,
                            item.type
                        )
                        // The banner type picks the target: 1 opens value as a web page titled
                        // with the banner title, 2 opens search with value, and any other type
                        // opens value as a web page titled details; all of them pass id and type
                        // along.
                        when (item.type) {
                            1 -> {
                                WebViewActivity.start(
                                    _mActivity,
                                    item.value,
                                    item.title, item.id, item.type
                                )
                            }
                            2 -> {
                                SearchActivity.start(
                                    imageView.context,
                                    item.value, item.id, item.type
                                )
                            }
                            else -> {
                                WebViewActivity.start(
                                    _mActivity,
                                    item.value,
                                    getString(R.string.details), item.id, item.type
                                )
                            }
                        }
                    }
                })
                addView(imageView)
            }
        }
    }

    companion object {
        fun create(): MediaListFragment {
            return MediaListFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Returns true so the fragment takes part in event bus delivery, which dispatchMessageEvent
     * depends on.
     */
    override fun useEventBus(): Boolean {
        return true
    }
}
