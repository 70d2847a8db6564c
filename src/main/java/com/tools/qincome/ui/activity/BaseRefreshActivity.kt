package com.tools.qincome.ui.activity

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tools.qincome.R
import e.b.a.d.g0
import e.d.a.d.a.m.g_2
import e.l.a.b.d.a.f_2
import e.l.a.b.d.d.h_2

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
            layoutManager = this@BaseRefreshActivity.setLayoutManager()
            adapter = this@BaseRefreshActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.srl)?.a(object : h_2 {
            override fun a(refreshLayout: f_2) {
                // The a() callback restarts from page 1. The b() callback reuses pageNum, which
                // handleData advanced only after a full page.
                pageNum = 1
                useLoadingLayout = false
                requestData()
            }

            override fun b(refreshLayout: f_2) {
                useLoadingLayout = false
                requestData()
            }

        })
        adapter.a(g_2 { adapter, view, position ->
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
            // The error layout appears only on the first load. Later failures just call j() or b()
            // on the layout.
            if (useLoadingLayout()) {
                showLoadingErrorLayout()
            }
            findViewById<SmartRefreshLayout>(R.id.srl)?.apply {
                if (d()) {
                    j()
                }
                if (h()) {
                    b()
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
    open fun setLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    abstract fun onItemClickListener(adapter: BaseQuickAdapter<K, BaseViewHolder>, view: View, position: Int)

    fun onRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.f()
    }

    /**
     * 添加头部布局
     */
    fun addHeaderView(layoutId: Int, index: Int = 0, orientation: Int = LinearLayout.VERTICAL) {
        val contentView = View.inflate(this, layoutId, null)
        adapter.b(contentView, index, orientation)
    }

    fun addHeaderView(v: View, index: Int = 0, orientation: Int = LinearLayout.VERTICAL) {
        adapter.b(v, index, orientation)
    }

    fun addFooterView(layoutId: Int, index: Int = 0, orientation: Int = LinearLayout.VERTICAL) {
        val contentView = View.inflate(this, layoutId, null)
        adapter.a(contentView, index, orientation)
    }

    private fun handleData(data: T?) {
        try {
            // T must be a List of K. A null or non-list result throws, and the catch only logs it,
            // so the adapter and layout stay unchanged.
            val list = data as List<K>
            // Only the first load after initData takes this path, because both pull callbacks
            // clear the flag before requesting.
            if (useLoadingLayout) { //无刷新页面加载
                adapter.c(data)
            } else {
                if (findViewById<SmartRefreshLayout>(R.id.srl)?.d() == true) {
                    findViewById<SmartRefreshLayout>(R.id.srl)?.j()
                    adapter.c(data)
                } else if (findViewById<SmartRefreshLayout>(R.id.srl)?.h() == true) {
                    findViewById<SmartRefreshLayout>(R.id.srl)?.b()
                    adapter.a(data)
                } else {
                    // Neither d() nor h() is true here, so the page number picks the branch: above
                    // 1 appends with adapter.a, as the h() branch does, otherwise adapter.c, as
                    // the d() branch does.
                    if (pageNum > 1) {
                        findViewById<SmartRefreshLayout>(R.id.srl)?.b()
                        adapter.a(data)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.srl)?.j()
                        adapter.c(data)
                    }
                }
            }
            // Fewer than 10 items means the last page, so pageNum stays and e() is called on the
            // layout. Exactly 10 on page 1 moves pageNum to 2 for the next b() callback.
            if (list.size < 10) {
                findViewById<SmartRefreshLayout>(R.id.srl)?.e()
            } else {
                pageNum++
            }
        } catch (e: Exception) {
            g0.c(okTag, "泛型K必须为泛型T的元素,泛型T在刷新界面必须指定为列表")
        }
    }
}
