/*
 * Shows a web page in a WebView under a toolbar titled from the intent. start packs the url and
 * title as extras, and initData reads them back. sendRequest reports success at once without
 * fetching anything.
 */
package com.tools.qincome.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tools.qincome.R

/**
 * 网页
 */
class WebViewActivity : BaseActivity<Unit>() {
    companion object {
        private const val URL = "url"
        private const val TITLE = "title"
        private const val BANNER_ID = "banner_id"
        private const val BANNER_TYPE = "banner_type"

        /**
         * A null url or title goes in as is and is read back by initData as an empty string.
         */
        fun start(context: Context, url: String?, title: String?, bannerId: Int = 0, bannerType: Int = 0) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(TITLE, title)
            intent.putExtra(BANNER_ID, bannerId)
            intent.putExtra(BANNER_TYPE, bannerType)
            context.startActivity(intent)
        }
    }

    override fun childLayoutResID(): Int = R.layout.activity_web_view

    override fun toolBarLayoutResID(): Int = R.layout.toolbar_layout

    /**
     * No loading layout, since nothing is fetched before the page shows.
     */
    override fun useLoadingLayout(): Boolean = false

    override fun sendRequest(tag: String, success: (data: Unit?) -> Unit, error: () -> Unit) {
        // The page loads itself in the WebView.
        success(Unit)
    }

    override fun setData(data: Unit) {
    }

    override fun initData() {
        setToolbarTitle(intent.getStringExtra(TITLE) ?: "")
        findViewById<WebView>(R.id.web_view)?.apply {
            // Lets the page run its scripts.
            settings.javaScriptEnabled = true
            // Links open inside this page instead of an outside browser.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(URL) ?: "")
        }
    }
}
