/*
 * Builds the search screen's two tag clouds: recent searches read from LocalConfig and hot tags
 * passed in the arguments. initData fills both, and updateSearchLog rebuilds only the history
 * cloud, so it shows the current stored log. Tapping any tag sends its text to the hosting
 * SearchActivity's setSearchText, and a hot tag also reports its id first. Nothing is fetched from
 * the network, so sendRequest and setData are empty and the loading layout is turned off. Views
 * come from synthetic properties read with ?., so a call made while the view is absent changes
 * nothing.
 */
package app.search

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.helper.LocalConfig
import app.network.ApiConfig
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.SearchTagModel
import com.tools.qincome.model.TabModel
import com.tools.qincome.ui.activity.SearchActivity
import com.tools.qincome.ui.fragment.BaseFragment
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.fragment_search_tag.*

class SearchTagFragment : BaseFragment<List<TabModel>>() {

    companion object {
        const val DATA_KEY = "data"
        fun newInstance(data: ArrayList<SearchTagModel>): SearchTagFragment {
            val args = Bundle()
            val fragment = SearchTagFragment()
            fragment.arguments = args
            args.putParcelableArrayList(DATA_KEY, data)
            return fragment
        }
    }

    override fun childLayoutResID(): Int? {
        return R.layout.fragment_search_tag
    }

    // Content comes from local storage and arguments, so no loading layout is shown.
    override fun useLoadingLayout(): Boolean {
        return false
    }

    override fun initData() {
        setLogTag()
        setHotTag()
    }


    override fun sendRequest(tag: String, success: (List<TabModel>?) -> Unit, error: () -> Unit) {

    }

    override fun setData(data: List<TabModel>) {

    }


    // Reads a fresh log list on each call and replaces the adapter and listener, so repeat calls
    // from updateSearchLog show the latest history.
    private fun setLogTag() {
        val data = LocalConfig.getSearchLogList()
        if (data.isNotEmpty()) {
            ll_historical_log?.visibility = View.VISIBLE
            // Clearing wipes the stored log and hides the section; the cloud keeps its old tags
            // until setLogTag runs again.
            iv_clear?.setOnClickListener {
                LocalConfig.clearSearchLog()
                ll_historical_log?.visibility = View.GONE
            }
            val tfl = tfl_log
            // The same list feeds the adapter and the click listener, so a tag's position indexes
            // the right log entry.
            tfl?.adapter = HistoryTagAdapter(data, data, this)
            tfl?.setOnTagClickListener(HistoryTagClickListener(data, this))
        } else {
            ll_historical_log?.visibility = View.GONE
        }
    }


    private fun setHotTag() {
        // With no list in the arguments the hot cloud is left unset.
        val list = arguments?.getParcelableArrayList<SearchTagModel>(DATA_KEY)
        list?.let {
            val tfl = tfl_hot
            tfl?.adapter = HotTagAdapter(it, list, this)
            tfl?.setOnTagClickListener(HotTagClickListener(list, this))
        }
    }

    class HistoryTagAdapter(data: List<String>, private val logs: List<String>, private val fragment: SearchTagFragment) : TagAdapter<String>(data) {
        override fun getView(parent: FlowLayout?, position: Int, s: String): View? {
            // Each tag is a new TextView with 14sp text and 10dp by 5dp padding.
            return TextView(fragment._mActivity).apply {
                text = s
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(5f))
                setBackgroundResource(R.drawable.search_tag_bg)
                setTextColor(ColorUtils.getColor(R.color.textColor))
            }
        }
    }

    class HistoryTagClickListener(private val logs: List<String>, private val fragment: SearchTagFragment) : TagFlowLayout.OnTagClickListener {
        override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
            (fragment._mActivity as SearchActivity).setSearchText(logs[position])
            return true
        }

    }

    class HotTagAdapter(data: List<SearchTagModel>, private val models: ArrayList<SearchTagModel>, private val fragment: SearchTagFragment) : TagAdapter<SearchTagModel>(data) {
        override fun getView(parent: FlowLayout?, position: Int, s: SearchTagModel): View? {
            return TextView(fragment._mActivity).apply {
                text = s.name
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(5f))
                setBackgroundResource(R.drawable.search_tag_bg)
                setTextColor(ColorUtils.getColor(R.color.textColor))
            }
        }
    }

    class HotTagClickListener(private val models: ArrayList<SearchTagModel>, private val fragment: SearchTagFragment) : TagFlowLayout.OnTagClickListener {
        override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
            // models is the list the adapter shows, so position picks the tapped tag.
            val model = models[position]
            // The hot-tag click is reported before the search starts.
            HttpHelper.sendAction(ApiConfig.searchHotClickEvent, tag_id = model.id)
            (fragment._mActivity as SearchActivity).setSearchText(model.name)
            return true
        }
    }

    // Public hook for rebuilding the history cloud after the stored log changes.
    fun updateSearchLog() {
        setLogTag()
    }
}
