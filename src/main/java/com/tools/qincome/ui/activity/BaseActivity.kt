/*
 * Base screen that builds a shared root layout, fills its toolbar and content slots with layouts
 * chosen by the subclass, and then runs one load cycle for data of type T. onCreate sets up the
 * views, then calls initData and requestData. requestData passes okTag and two callbacks to the
 * subclass's sendRequest: success hides the overlay and hands non-null data to setData, and
 * failure shows the retry layout. Tapping the retry layout calls requestData again. okTag also
 * cancels pending requests in onDestroy, and when useEventBus is true, ObjMessage events are
 * forwarded to dispatchMessageEvent.
 */
package com.tools.qincome.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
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
import app.helper.EventBusHelper
import com.tools.qincome.App
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.ObjMessage
import com.blankj.utilcode.util.BarUtils
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<T> : SupportActivity() {

    @LayoutRes
    abstract fun childLayoutResID(): Int?

    abstract fun initData()

    /**
     * Implementations should call exactly one callback. A success with null data still hides the
     * overlay but skips setData, so the screen keeps its current content.
     */
    abstract fun sendRequest(tag: String, success: ((data: T?) -> Unit), error: (() -> Unit))

    abstract fun setData(data: T)

    /**
     * This is the activity's fully qualified class name, so every instance of the same activity
     * class gets the same tag.
     */
    val okTag: String by lazy { componentName.className }

    open fun rootLayoutResID(): Int {
        return R.layout.base_layout
    }

    /**
     * Returning null leaves the toolbar slot with whatever the root layout already holds.
     */
    open fun toolBarLayoutResID(): Int? = null

    /**
     * When this returns false, requestData hides the overlay and neither callback ever shows it,
     * including on error.
     */
    open fun useLoadingLayout(): Boolean {
        return true
    }

    open fun useEventBus(): Boolean = false

    /**
     * Does nothing if the layout has no R.id.toolbar. The action bar title is cleared so that only
     * the custom tv_title text shows, and the back icon closes the screen.
     */
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(toolbar)
            supportActionBar?.title = ""
            val back = toolbar.findViewById<ImageView>(R.id.iv_back)
            back?.let {
                back.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
            }
        }
    }

    private fun setupRetryListeners() {
        // Consume clicks on the loading overlay
        findViewById<FrameLayout>(R.id.request_layout)?.setOnClickListener { }
        // Retry runs the full requestData cycle again, which switches the overlay back from the
        // error view to the spinner.
        findViewById<LinearLayout>(R.id.request_error_layout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestData()
            }
        })
    }

    private fun setContainerView() {
        // Inflating with a null parent means the child's root layout_* attributes are ignored, and
        // the child takes the FrameLayout default params instead, which fill the slot.
        childLayoutResID()?.let { resId ->
            val layout = findViewById<FrameLayout>(R.id.content_layout)
            layout?.let {
                it.removeAllViews()
                it.addView(View.inflate(layout.context, resId, null))
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun setScreenPortrait() {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun setToolbarView() {
        toolBarLayoutResID()?.let { resId ->
            val layout = findViewById<FrameLayout>(R.id.toolbar_layout)
            layout?.let {
                it.removeAllViews()
                it.addView(View.inflate(layout.context, resId, null))
            }
        }
    }

    fun setToolbarTitle(title: String) {
        findViewById<ViewGroup?>(R.id.toolbar)?.let {
            it.findViewById<TextView?>(R.id.tv_title)?.let {
                it.text = title
            }
        }
    }

    fun setToolbarBack(visibility: Int) {
        findViewById<ViewGroup?>(R.id.toolbar)?.let {
            it.findViewById<ImageView?>(R.id.iv_back)?.let {
                it.visibility = visibility
            }
        }
    }

    /**
     * color is a color resource id, not a color value. The background is set only when the overlay
     * was hidden, so calling this again while it is showing keeps the earlier color.
     */
    fun showLoadingLayout(color: Int = R.color.window_background) {
        findViewById<FrameLayout?>(R.id.request_layout)?.let {
            if (it.visibility != View.VISIBLE) {
                it.setBackgroundColor(ContextCompat.getColor(App.instance, color))
                it.visibility = View.VISIBLE
            }
        }
        findViewById<ProgressBar?>(R.id.request_pb)?.let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }
        findViewById<LinearLayout?>(R.id.request_error_layout)?.let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * The overlay keeps whatever background the last showLoadingLayout call set.
     */
    fun showLoadingErrorLayout() {
        findViewById<FrameLayout?>(R.id.request_layout)?.let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }
        findViewById<ProgressBar?>(R.id.request_pb)?.let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }
        findViewById<LinearLayout?>(R.id.request_error_layout)?.let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the overlay container is hidden. Its spinner and error children keep their states until
     * the next show call resets them.
     */
    fun hideLoadingLayout() {
        findViewById<FrameLayout?>(R.id.request_layout)?.let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }
    }

    open fun initStatusBar() {
        BarUtils.setStatusBarLightMode(this, true)
    }

    /**
     * Example: if useLoadingLayout is true, the spinner shows, then success hides the overlay and
     * failure swaps in the error layout. If it is false, the overlay is hidden before the request
     * and stays hidden.
     */
    open fun requestData() {
        if (useLoadingLayout()) {
            showLoadingLayout()
        } else {
            hideLoadingLayout()
        }
        sendRequest(okTag, { data ->
            if (useLoadingLayout()) {
                hideLoadingLayout()
            }
            data?.let { setData(it) }
        }, {
            if (useLoadingLayout()) {
                showLoadingErrorLayout()
            }
        })

    }

    /**
     * The order matters: the toolbar and content layouts are inflated into slots of the root
     * layout, so setContentView must come first; initToolbar and setupRetryListeners look up views those
     * inflations add; initData runs before the first requestData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenPortrait()
        setContentView(rootLayoutResID())
        initStatusBar()
        setToolbarView()
        setContainerView()
        initToolbar()
        setupRetryListeners()
        initData()
        requestData()
        // EventBus
        if (useEventBus()) {
            // Registration happens after the first requestData, so events posted while onCreate
            // runs are not received.
            EventBusHelper.register(this)
        }
    }

    override fun onDestroy() {
        // Requests that sendRequest tagged with okTag are cancelled before the activity is torn
        // down.
        HttpHelper.cancelTag(okTag)
        // EventBus
        if (useEventBus()) {
            EventBusHelper.unregister(this)
        }
        super.onDestroy()
    }

    open fun dispatchMessageEvent(obj: ObjMessage) {
        // empty
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(obj: ObjMessage?) {
        obj?.let {
            dispatchMessageEvent(obj)
        }
    }

}
