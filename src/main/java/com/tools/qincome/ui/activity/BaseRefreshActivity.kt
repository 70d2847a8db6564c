package com.tools.qincome.ui.activity

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tools.qincome.R
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseRefreshActivity<T, K> : BaseActivity<T>() {

    private var pageNum = 1
    private var useLoadingLayout = true

    lateinit var adapter: BaseQuickAdapter<K, BaseViewHolder>

    override fun childLayoutResID(): Int? = R.layout.refresh_layout

    override fun initData() {
        // This is reset on each initData so the first request shows the loading layout instead of
        // waiting on the pull gesture.
        useLoadingLayout = true
        adapter = createAdapter()
        findViewById<RecyclerView>(R.id.rv)?.apply {
            layoutManager = this@BaseRefreshActivity.createLayoutManager()
            adapter = this@BaseRefreshActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // onRefresh restarts from page 1. onLoadMore reuses pageNum, which
                // handleData advanced only after a full page.
                pageNum = 1
                useLoadingLayout = false
                requestData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                useLoadingLayout = false
                requestData()
            }

        })
        adapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            onItemClickListener(adapter as BaseQuickAdapter<K, BaseViewHolder>, view, position)
        })
    }

    /**
     * 创建列表适配器
     */
    abstract fun createAdapter(): BaseQuickAdapter<K, BaseViewHolder>

    override fun requestData() {
        if (useLoadingLayout()) {
            showLoadingLayout()
        } else {
            hideLoadingLayout()
        }
        sendRequest(pageNum, okTag, {
            if (useLoadingLayout()){
                hideLoadingLayout()
            }
            handleData(it)
        }, {
            // The error layout appears only on the first load. Later failures just finish the refresh or load
            // on the layout.
            if (useLoadingLayout()) {
                showLoadingErrorLayout()
            }
            findViewById<SmartRefreshLayout>(R.id.srl)?.apply {
                if (isRefreshing()) {
                    finishRefresh()
                }
                if (isLoading()) {
                    finishLoadMore()
                }
            }
        })
    }

    override fun useLoadingLayout(): Boolean = useLoadingLayout

    override fun setData(data: T) {

    }

    override fun sendRequest(tag: String, success: (T?) -> Unit, error: () -> Unit) {

    }

    /**
     * 请求
     * 泛型T须为泛型K的列表
     */
    abstract fun sendRequest(pageNum: Int, tag: String, success: (T?) -> Unit, error: () -> Unit)

    /**
     * Default is a vertical list. Override this for other arrangements.
     */
    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    abstract fun onItemClickListener(adapter: BaseQuickAdapter<K, BaseViewHolder>, view: View, position: Int)

    fun onRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
    }

    /**
     * 添加头部布局
     */
    fun addHeaderView(layoutId: Int, index: Int = 0, orientation: Int = LinearLayout.VERTICAL) {
        val contentView = View.inflate(this, layoutId, null)
        adapter.addHeaderView(contentView, index, orientation)
    }

    fun addHeaderView(v: View, index: Int = 0, orientation: Int = LinearLayout.VERTICAL) {
        adapter.addHeaderView(v, index, orientation)
    }

    fun addFooterView(layoutId: Int, index: Int = 0, orientation: Int = LinearLayout.VERTICAL) {
        val contentView = View.inflate(this, layoutId, null)
        adapter.addFooterView(contentView, index, orientation)
    }

    private fun handleData(data: T?) {
        try {
            // T must be a List of K. A null result counts as an empty page; a non-list result throws,
            // and the catch only logs it, so the adapter and layout stay unchanged.
            val list = data as List<K>? ?: emptyList()
            // Only the first load after initData takes this path, because both pull callbacks
            // clear the flag before requesting.
            if (useLoadingLayout) { //无刷新页面加载
                adapter.setList(data)
            } else {
                if (findViewById<SmartRefreshLayout>(R.id.srl)?.isRefreshing() == true) {
                    findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                    adapter.setList(data)
                } else if (findViewById<SmartRefreshLayout>(R.id.srl)?.isLoading() == true) {
                    findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
                    adapter.addData(list)
                } else {
                    // Neither refreshing nor loading here, so the page number picks the branch: above
                    // 1 appends with addData, as the isLoading() branch does, otherwise setList, as
                    // the isRefreshing() branch does.
                    if (pageNum > 1) {
                        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
                        adapter.addData(list)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                        adapter.setList(data)
                    }
                }
            }
            // Fewer than 10 items means the last page, so pageNum stays and no-more-data is set on the
            // layout. Exactly 10 on page 1 moves pageNum to 2 for the next onLoadMore callback.
            if (list.size < 10) {
                findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMoreWithNoMoreData()
            } else {
                pageNum++
            }
        } catch (e: Exception) {
            LogUtils.e(okTag, "泛型K必须为泛型T的元素,泛型T在刷新界面必须指定为列表")
        }
    }
}
