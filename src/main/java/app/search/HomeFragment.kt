/*
 * Loads the home category tabs and binds them to a ViewPager with one page per tab and a sliding
 * tab strip. sendRequest fetches the list and hands it, or null, to the caller's success callback;
 * setData takes a list of that type and wires the pager, the page listener and the strip. Each
 * selection, the first tab included, goes through setTabsTitleStyle, which logs the category and
 * restyles all titles.
 */
package app.search

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.network.ApiConfig
import com.tools.qincome.http.callback.HttpCallback
import app.ui.adapter.TabPagerAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.TabModel
import com.tools.qincome.ui.activity.SearchActivity
import com.tools.qincome.ui.fragment.BaseFragment
import com.blankj.utilcode.util.ActivityUtils
import com.lzy.okgo.model.Response

//首页
class HomeFragment : BaseFragment<List<TabModel>>() {

    /**
     * Does nothing unless both the root view and the tab strip are present, and expects a
     * non-empty list, since the first tab is styled straight after binding.
     */
    override fun setData(data: List<TabModel>) {
        view?.run {
            val tab = findViewById<SlidingTabLayout>(R.id.tabs)
            if (tab != null) {
                val vp = findViewById<ViewPager>(R.id.viewPager)
                vp?.run {
                    // The child fragment manager is used because the tab pages are fragments
                    // nested inside this one.
                    adapter = TabPagerAdapter(childFragmentManager, data)
                    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // Each selected page logs its category id and restyles the titles so the
                        // new position stands out.
                        override fun onPageSelected(position: Int) {
                            setTabsTitleStyle(position, data[position])
                        }
                    })
                    // Keeps every other page alive: with 5 tabs the limit is 4, so swiping never
                    // destroys a page once it has been created.
                    offscreenPageLimit = data.size - 1
                }
                // Bound after the adapter is set, since the strip builds its titles from the
                // pager's adapter.
                tab.setViewPager(vp)
                // The listener does not fire for the page shown at start, so the first tab is
                // styled and logged here.
                setTabsTitleStyle(0, data[0])//默认
            }
        }
    }

    /**
     * Sends the category-click action for tabModel, then walks every title: for position 2 of 4
     * tabs, title 2 becomes 20sp bold and titles 0, 1 and 3 become 15sp normal.
     */
    private fun setTabsTitleStyle(position: Int, tabModel: TabModel) {
        HttpHelper.sendAction(ApiConfig.homeClickCategoryEvent, 0, 0, 0, 0, 0, tabModel.id)

        val tabs = view?.findViewById<SlidingTabLayout>(R.id.tabs)
        tabs?.run {
            for (i in 0 until tabCount) {
                getTitleView(i)?.run {
                    if (i == position) {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }
        }
    }

    override fun childLayoutResID(): Int? {
        return R.layout.fragment_home
    }

    override fun initData() {
        //搜索点击
        view?.findViewById<ImageView>(R.id.iv_search)
            ?.setOnClickListener {
                ActivityUtils.startActivity(SearchActivity::class.java)
                //埋点
                HttpHelper.sendAction(ApiConfig.homeClickSearchEvent)
            }
    }

    override fun sendRequest(
        tag: String,
        success: (List<TabModel>?) -> Unit,
        error: () -> Unit
    ) {
        HttpHelper.sendGet(
            ApiConfig.categoriesPath,
            object : HttpCallback<LzyResponse<List<TabModel>?>>() {
                override fun onError(httpResponse: Response<LzyResponse<List<TabModel>?>>?) {
                    error.invoke()
                }

                override fun onSuccess(httpResponse: Response<LzyResponse<List<TabModel>?>>?) {
                    // A missing response or body passes null to success.
                    success.invoke(httpResponse?.body()?.data)
                }
            },
            tag
        )
    }

    companion object {
        fun create(): HomeFragment {
            val bundle = Bundle()
            return HomeFragment().apply {
                arguments = bundle
            }
        }
    }
}
