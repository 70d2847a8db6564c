/*
 * Shows settings as a static list whose rows come from a string-array resource, delivered through
 * the base class's sendRequest callback. Tapping a row opens an agreement page, clears caches
 * after a storage-permission request, or offers account deletion. A footer logout button is added
 * only when the user is logged in. Every destructive action first goes through showTipDialog,
 * whose OK button runs the given block. Both logout and account deletion clear LoginStore and post
 * TYPE_LOGOUT on the event bus.
 */
package com.tools.qincome.ui.activity

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.tools.PictureFileUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.ObjMessage
import app.ui.adapter.OptionAdapter
import app.ui.base.LogPrinter
import com.tools.qincome.http.callback.DialogCallback
import app.helper.EventBusHelper
import app.helper.LocalConfig
import app.helper.LoginStore
import app.helper.PermissionsHelper
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import app.login.sdk.ShanYanLogin
import app.network.ApiConfig
import com.lzy.okgo.model.Response
import kotlin.concurrent.thread

/**
 * 设置
 */
class SettingActivity : BaseRefreshActivity<List<String>, String>() {

    override fun initData() {
        super.initData()
        val title = getString(R.string.setting)
        setToolbarTitle(title)

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.srl)
        refreshLayout?.apply {
            // Refresh and load-more are off because sendRequest fills the whole list in a single
            // call.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setBackgroundResource(R.color.myDividerColor)
        }

        // The login state is checked once, in initData; the logout block removes the footer again.
        if (LoginStore.isLoggedIn()) {
            addFooterView(R.layout.setting_page_footer)
            val layout = adapter.footerLayout
            val child = layout?.getChildAt(0)
            child?.findViewById<TextView>(R.id.logout)?.setOnClickListener {
                showTipDialog(
                    getString(R.string.logout_user),
                    getString(R.string.logout_username_text)
                ) {
                    // The token must be read here, before LoginStore.clear() runs later in this
                    // block.
                    logoutApi(LoginStore.getToken())
                    ShanYanLogin.setAuthListener(LogPrinter)
                    LoginStore.clear()
                    HttpHelper.sendAction(ApiConfig.myLogoutEvent)
                    EventBusHelper.post(ObjMessage().apply { tag = EventBusHelper.TYPE_LOGOUT })
                    // Re-binds the rows and drops the footer, so the logout button disappears
                    // after logging out.
                    adapter.notifyDataSetChanged()
                    adapter.removeAllFooterView()
                }
            }
        }
    }

    private fun logoutApi(token: String?) {
        // With a null or empty token no request is sent, and logout happens only locally.
        if (token.isNullOrEmpty()) return

        HttpHelper.sendPost(ApiConfig.logoutPath, LogoutRequest(token))
    }

    override fun toolBarLayoutResID(): Int {
        return R.layout.toolbar_layout
    }

    override fun createAdapter(): OptionAdapter {
        return OptionAdapter(R.layout.item_setting)
    }

    /**
     * Positions follow the order of R.array.setting_item: 0 is the user agreement, 1 privacy, 2
     * clear cache and 3 delete account. Any other position does nothing.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<String, BaseViewHolder>, view: View, position: Int) {
        when (position) {
            0 -> WebViewActivity.start(
                this,
                "https://agreement.example/web/agreement/user.html",
                getString(R.string.agreement_user_text)
            )

            1 -> WebViewActivity.start(
                this,
                "https://agreement.example/web/agreement/privacy.html",
                getString(R.string.agreement_privacy_text)
            )

            2 -> {
                showTipDialog(
                    getString(R.string.clear_data),
                    getString(R.string.clear_cache_text)
                ) {
                    // The deny callback is empty, so refusing storage permission leaves the caches
                    // untouched.
                    PermissionsHelper.requestPermissionsCallback(
                        this,
                        getString(R.string.storage_permissions_text),
                        getString(R.string.ban_Permissions_text),
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        {
                            // The loading layout stays up until the worker thread hands back to
                            // the UI thread below.
                            showLoadingLayout(android.R.color.transparent)
                            // cache directories are deleted off the main thread
                            thread {
                                FileUtils.deleteAllInDir(PathUtils.getExternalAppCachePath())
                                FileUtils.deleteAllInDir(PathUtils.getInternalAppCachePath())
                                PictureFileUtils.deleteAllCacheDirFile(this)
                                runOnUiThread {
                                    hideLoadingLayout()
                                    // Re-binds only the tapped row, for example position 2, rather
                                    // than the whole list.
                                    adapter.notifyItemChanged(position)
                                }
                            }
                        },
                        {}
                    )
                }
            }

            3 -> {
                showTipDialog(
                    getString(R.string.destroy_user),
                    getString(R.string.destroy_user_tip)
                ) {
                    destroyUserApi()
                }
            }
        }
    }

    /**
     * The deletion request is tagged with okTag, and DialogCallback is given this activity.
     */
    private fun destroyUserApi() {
        HttpHelper.sendPost(ApiConfig.cancelPath, object :
            DialogCallback<LzyResponse<Boolean?>>(this) {
            override fun onSuccess(response: Response<LzyResponse<Boolean?>?>?) {
                val data = response?.body()?.data
                // The user is logged out locally only when the body carries non-null data; a null
                // body or null data leaves the session intact. Unlike the footer logout, this path
                // also clears the search log and installs LogoutCallback rather than LogPrinter.
                if (data != null) {
                    ShanYanLogin.setAuthListener(LogoutCallback)
                    LoginStore.clear()
                    LocalConfig.clearSearchLog()
                    EventBusHelper.post(ObjMessage().apply { tag = EventBusHelper.TYPE_LOGOUT })
                }
            }
        }, okTag)
    }

    override fun sendRequest(
        pageNum: Int,
        tag: String,
        success: (data: List<String>?) -> Unit,
        error: () -> Unit
    ) {
        // Ignores pageNum and tag, never calls error, and delivers the array at once; for example,
        // a four-entry array yields four rows.
        val items = resources.getStringArray(R.array.setting_item)
        success.invoke(items.toList())
    }

    private fun showTipDialog(title: String, content: String, block: () -> Unit) {
        // A 28dp inset on each side of the full-width dialog.
        val padding = ConvertUtils.dp2px(28f)

        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(View.inflate(dialog.context, R.layout.dialog_tip_layout, null))
        // Back presses and outside touches cannot dismiss the dialog; only OK or Cancel close it.
        dialog.setCancelable(false)
        dialog.show()

        // Attributes are applied after show(). MATCH_PARENT width plus the decor padding makes the
        // dialog span the screen minus the two insets.
        dialog.window?.also { window ->
            window.decorView.setPadding(padding, 0, padding, 0)
            val attributes = window.attributes
            attributes.width = RelativeLayout.LayoutParams.MATCH_PARENT
            attributes.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
        dialog.findViewById<TextView>(R.id.tv_title)?.text = title
        dialog.findViewById<TextView>(R.id.tv_describe)?.text = content
        // OK dismisses the dialog and then runs block; Cancel only dismisses it, so block never
        // runs.
        dialog.findViewById<TextView>(R.id.tv_ok)?.setOnClickListener {
            dialog.dismiss()
            block()
        }
        dialog.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dialog.dismiss()
        }
    }
}
