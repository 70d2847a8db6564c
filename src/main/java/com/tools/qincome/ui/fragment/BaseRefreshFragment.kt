/*
 * Adds paged pull-to-refresh and load-more list handling on top of BaseFragment. initData builds
 * the adapter from the subclass, attaches it to the RecyclerView and routes refresh and load-more
 * gestures into requestData. requestData calls the subclass's paged sendRequest with the current
 * pageNum, and on success handleData either replaces or appends the adapter's items. The state
 * shared across these steps is pageNum and the useLoadingLayout flag: the flag starts true, so the
 * first load uses the full loading layout, and any gesture clears it so later loads only drive the
 * refresh layout's header and footer.
 */
package com.tools.qincome.ui.fragment

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tools.qincome.R

import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 继承这个类就拥有下拉刷新，上拉加载功能的子类必须继承此类
 * T: 请求返回的数据类型，必须为列表
 * K: 列表中元素的类型
 */

abstract class BaseRefreshFragment<T, K> : BaseFragment<T>() {

    /**
     * Maps view ids to found views; created lazily by getCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null


    lateinit var adapter: BaseQuickAdapter<K, BaseViewHolder>

    //请求页码
    var pageNum = 1

    // 是否显示加载框
    var useLoadingLayout: Boolean = true

    override fun initData() {
        // Reset on every initData so the first request shows the central loading layout rather
        // than the pull header.
        useLoadingLayout = true

        adapter = createAdapter()

        //initialize recyclerView
        (getCachedView(R.id.rv) as RecyclerView?)?.apply {
            layoutManager = createLayoutManager()
            // Qualified because inside apply the bare name adapter would refer to the
            // RecyclerView's own property.
            adapter = this@BaseRefreshFragment.adapter
        }

        val srl: SmartRefreshLayout? = getCachedView(R.id.srl) as SmartRefreshLayout?
        srl?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //refresh
                pageNum = 1
                // Gestures already show their own header or footer indicator, so the central
                // loading layout is not used for them.
                useLoadingLayout = false
                requestData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                useLoadingLayout = false
                requestData()
            }
        })

        //设置条目的点击事件
        this@BaseRefreshFragment.adapter.setOnItemClickListener { adapter, view, position ->
            onItemClickListener(
                adapter as BaseQuickAdapter<K, BaseViewHolder>, view, position
            )
        }

    }

    abstract fun createAdapter(): BaseQuickAdapter<K, BaseViewHolder>

    abstract fun onItemClickListener(
        adapter: BaseQuickAdapter<K, BaseViewHolder>, view: View, position: Int
    )

    override fun requestData() {

        // 是否使用LoadingLayout加载
        if (useLoadingLayout()) {
            showLoadingLayout()
        } else {//使用下拉刷新方式
            hideLoadingLayout()
        }

        // handleData is only reached on success, so the error lambda must stop any running refresh
        // or load-more animation itself.
        sendRequest(pageNum, okTag, { data ->
            if (useLoadingLayout()) {
                hideLoadingLayout()
            }
            handleData(data)
        }) {
            if (useLoadingLayout()) {
                showLoadingErrorLayout()
            }
            val srl: SmartRefreshLayout? = getCachedView(R.id.srl) as SmartRefreshLayout?
            if (srl != null) {
                if (srl.isRefreshing()) {
                    srl.finishRefresh()
                }
                if (srl.isLoading()) {
                    srl.finishLoadMore()
                }
            }
        }

    }

    abstract fun sendRequest(pageNum: Int, tag: String, success: (data: T?) -> Unit, error: () -> Unit)

    override fun useLoadingLayout(): Boolean {
        return useLoadingLayout
    }

    fun handleData(data: T?) {
        //将泛型T转为泛型K的列表
        try {
            // Unchecked cast: elements are not checked here, so a wrong element type fails later,
            // not in this catch. A null data counts as an empty page.
            val list = data as List<K>? ?: emptyList()
            // In this mode the result always replaces the list, whatever pageNum is.
            if (useLoadingLayout) {//如果用的是中央的加载框方式，那么都是重新设置数据
                adapter.setList(list)
            } else {//用的是下拉刷新加载更多
                val srl: SmartRefreshLayout? = getCachedView(R.id.srl) as SmartRefreshLayout?
                if (srl?.isRefreshing() == true) {
                    srl?.finishRefresh()//刷新完成
                    adapter.setList(list)
                } else if (srl?.isLoading() == true) {
                    srl?.finishLoadMore()
                    adapter.addData(list)
                } else if (pageNum > 1) { //加载更多
                    srl?.finishLoadMore()//加载完毕
                    adapter.addData(list)
                } else {//刷新
                    srl?.finishRefresh()//刷新结束
                    adapter.setList(list)
                }
            }
            //判断是否还有更多数据
            if (list.size < 10) {
                //已经加载完全
                val srl: SmartRefreshLayout? = getCachedView(R.id.srl) as SmartRefreshLayout?
                srl?.finishLoadMoreWithNoMoreData()
            } else {
                // A page of 10 or more items counts as full, so the next request asks for the
                // following page. For example, pageNum 1 with 10 items moves to 2; a later page of
                // 4 items ends load-more with no more data and leaves pageNum at 2.
                pageNum++
            }

        } catch (e: Exception) {
            // On a failed cast only this log runs; the adapter contents and page number stay as
            // they were.
            LogUtils.e(getTag(), "泛型K必须为泛型T的元素,泛型T在刷新界面必须指定为列表")
        }
    }

    /**
     * Left empty because list results are applied through handleData instead.
     */
    override fun setData(data: T) {
    }

    fun autoRefresh() {
        // autoRefresh starts the refresh animation, which calls the onRefresh set in initData, so
        // paging restarts from page 1.
        val srl: SmartRefreshLayout? = getCachedView(R.id.srl) as SmartRefreshLayout?
        srl?.autoRefresh()
    }

    override fun childLayoutResID(): Int? {
        return R.layout.refresh_layout
    }

    fun addHeaderView(layoutId: Int,index: Int = 0,orientation : Int = LinearLayout.VERTICAL) {
        //添加headerView
        val headerView = View.inflate(context, layoutId, null)
        // The index and orientation are passed straight to the adapter's header container.
        adapter.addHeaderView(headerView,index,orientation)
    }
    fun addFooterView(layoutId: Int,index: Int = 0,orientation : Int = LinearLayout.VERTICAL) {
        //添加footerView
        val footerView = View.inflate(context, layoutId, null)
        adapter.addFooterView(footerView,index,orientation)
    }

    fun addHeaderView(v : View,index: Int = 0,orientation : Int = LinearLayout.VERTICAL) {
        adapter.addHeaderView(v,index,orientation)
    }

    /**
     * 创建纵向的布局管理器
     */
    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mContext)
    }

    /**
     * Left empty because requests go through the page-aware sendRequest overload.
     */
    override fun sendRequest(tag: String, success: (data: T?) -> Unit, error: () -> Unit) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a recreated view hierarchy would still get views cached from the destroyed
        // one.
        clearViewCache()
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            // Returns null before the view exists or after it is gone. An id that is not found
            // stores null, which counts as a miss, so the lookup repeats on the next call.
            val root = getView() ?: return null
            view = root.findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
