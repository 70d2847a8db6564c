/*
 * Base fragment that inflates a root layout, fills its toolbar and content slots with layouts
 * chosen by subclasses, and runs a request cycle that switches a loading overlay between spinner
 * and error states. onCreateView inflates rootLayoutResID and optionally registers with EventBus.
 * onViewCreated then fills the toolbar slot, makes the toolbar the action bar, fills the content
 * slot, wires the retry click and calls initData. requestData runs next, or later in
 * onLazyInitView when isLazyInit is true. requestData hands okTag to the subclass's sendRequest;
 * success hides the overlay and passes non-null data to setData, while error shows the error page.
 * onDestroyView cancels requests under okTag and unregisters from EventBus.
 */
package com.tools.qincome.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.tools.qincome.App
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.ObjMessage
import app.helper.EventBusHelper
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基类fragment
 */
abstract class BaseFragment<T> : SupportFragment() {
    /**
     * 是否懒加载请求数据
     */
    open fun isLazyInit(): Boolean {
        // Returning true delays the first requestData until onLazyInitView; false makes
        // onViewCreated call it right after initData.
        return true
    }

    /**
     * ok http的请求标识，使用当前类名
     */
    val okTag by lazy { javaClass.name }

    /**
     * Does nothing on click, but setting it on the overlay makes the overlay consume taps so they
     * do not reach the content underneath.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Returning null leaves content_layout untouched, because inflateContentLayout skips the
     * inflate.
     */
    @LayoutRes
    abstract fun childLayoutResID(): Int?

    /**
     * @desc 设置工具栏， 会将toolbar设置成supportActionBar
     */
    private fun setupToolbar() {
        //设置toolbar
        view?.findViewById<Toolbar?>(R.id.toolbar)?.also { toolbar ->
            _mActivity?.setSupportActionBar(toolbar)
            _mActivity?.supportActionBar
                ?.apply {
                    // The action bar's own title is blanked; visible title text goes through
                    // setToolbarTitle on tv_title instead.
                    title = ""
                }
            toolbar.findViewById<ImageView>(R.id.iv_back)?.also {
                // The back icon starts hidden; setToolbarBack can make it visible again.
                it.visibility = View.GONE
            }
        }
    }

    /**
     * @desc 默认可使用 加载布局，错误页面
     */
    open fun useLoadingLayout(): Boolean {
        return true
    }

    /**
     * @desc 设置可重试的监听器
     */
    private fun setupRetryListeners() {
        //用 EmptyClickListener 屏蔽点击
        view?.findViewById<FrameLayout>(R.id.request_layout)
            ?.apply {
                setOnClickListener(EmptyClickListener)
            }
        //点击重试
        view?.findViewById<LinearLayout>(R.id.request_error_layout)
            ?.apply {
                setOnClickListener {
                    // Retrying reruns the whole cycle, so the overlay goes back to the spinner
                    // before the new request.
                    requestData()
                }
            }
    }

    /**
     * @desc 填充内容布局
     */
    private fun inflateContentLayout() {
        childLayoutResID()?.also { layoutResID ->
            view?.findViewById<FrameLayout>(R.id.content_layout)?.apply {
                // Clearing first leaves exactly one inflated child in the slot, however many times
                // this runs.
                removeAllViews()
                // Inflated without a parent, so the child's root layout params are dropped and
                // addView gives it FrameLayout defaults.
                val v = View.inflate(context, layoutResID, null)
                addView(v)
            }
        }
    }

    private fun inflateToolbarLayout() {
        // Runs before setupToolbar so a Toolbar with id toolbar inside this layout can be found
        // and set as action bar.
        toolBarLayoutResID()?.also { layoutResID ->
            view?.findViewById<FrameLayout>(R.id.toolbar_layout)?.apply {
                removeAllViews()
                val v = View.inflate(context, layoutResID, null)
                addView(v)
            }
        }
    }

    /***
     * 设置 是否显示返回按钮
     */
    fun setToolbarBack(visibility: Int) {
        view?.findViewById<Toolbar?>(R.id.toolbar)?.also { toolbar ->
            toolbar.findViewById<ImageView?>(R.id.iv_back)?.also { tv ->
                tv.visibility = visibility
            }
        }
    }

    open fun toolBarLayoutResID(): Int? {
        // By default nothing is inflated, and toolbar_layout stays empty.
        return null
    }

    /**
     * @desc 设置界面显示数据
     */
    abstract fun setData(data: T)

    /**
     * @desc 发起请求
     */
    abstract fun sendRequest(
        tag: String,
        success: (data: T?) -> Unit,
        error: () -> Unit
    )

    /**
     * @desc 数据初始化
     */
    abstract fun initData()

    open fun rootLayoutResID(): Int {
        return R.layout.base_layout
    }

    open fun useEventBus(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (useEventBus()) {
            // Paired with the unregister in onDestroyView; both check useEventBus, so its result
            // must stay the same for the fragment's lifetime.
            EventBusHelper.register(this)
        }
        return inflater.inflate(rootLayoutResID(), container, false)
    }

    override fun onDestroyView() {
        //取消请求
        HttpHelper.cancelTag(okTag)
        if (useEventBus()) {
            EventBusHelper.unregister(this)
        }
        super.onDestroyView()
    }

    /**
     *  eventbus message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(obj: ObjMessage?) {
        // Null messages are dropped, so dispatchMessageEvent only ever receives a non-null
        // ObjMessage.
        obj?.apply {
            dispatchMessageEvent(this)
        }
    }

    /**
     * Subclasses that enable useEventBus override this to handle messages on the main thread.
     */
    open fun dispatchMessageEvent(obj: ObjMessage) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        if (isLazyInit()) {
            requestData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inflateToolbarLayout()
        setupToolbar()
        inflateContentLayout()
        setupRetryListeners()
        // initData runs after both slots are inflated and wired, so subclasses can look up views
        // from childLayoutResID here.
        initData()
        if (!isLazyInit()) {
            requestData()
        }
    }

    /**
     * @desc 隐藏加载中界面
     */
    fun hideLoadingLayout() {
        view?.findViewById<FrameLayout>(R.id.request_layout)?.apply {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * @desc 发起请求
     */
    open fun requestData() {
        if (useLoadingLayout()) {
            showLoadingLayout()
        } else {
            // With the loading layout turned off, the overlay is forced hidden, and a failed
            // request then changes nothing on screen.
            hideLoadingLayout()
        }
        sendRequest(
            okTag
            , success = { data ->
                if (useLoadingLayout()) {
                    hideLoadingLayout()
                }
                data?.also {
                    setData(it)
                }
            }
            , error = {
                if (useLoadingLayout()) {
                    showLoadingErrorLayout()
                }
            }
        )
    }

    /**
     * @desc 显示等待界面
     */
    fun showLoadingLayout(color: Int = R.color.window_background) {
        view?.findViewById<FrameLayout>(R.id.request_layout)?.apply {
            if (visibility != View.VISIBLE) {
                //修改背景色
                setBackgroundColor(ContextCompat.getColor(App.instance, color))
                visibility = View.VISIBLE
            }
        }
        view?.findViewById<ProgressBar>(R.id.request_pb)?.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        view?.findViewById<LinearLayout>(R.id.request_error_layout)?.apply {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Keeps the overlay up but swaps the spinner for the error page, whose click listener calls
     * requestData.
     */
    fun showLoadingErrorLayout() {
        view?.findViewById<FrameLayout>(R.id.request_layout)?.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        view?.findViewById<ProgressBar>(R.id.request_pb)?.apply {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
        view?.findViewById<LinearLayout>(R.id.request_error_layout)?.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
    }

    fun setToolbarTitle(title: String, size: Float? = null) {
        view?.findViewById<Toolbar?>(R.id.toolbar)?.also { toolbar ->
            toolbar.findViewById<TextView?>(R.id.tv_title)?.also { tv ->
                tv.text = title

                size?.also {
                    // size is in sp; passing null keeps the TextView's current text size.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
                }
            }
        }
    }
}
