/*
 * A RecyclerView whose header shows the stored user and whose menu rows open other screens.
 * initData builds the header and list, then refreshUserInfo fills the header from LoginStore.
 * sendRequest fetches the profile when logged in, and setData saves it and redraws the header.
 * Header taps start the login or, when logged in, pick an avatar or edit the nickname. A picked
 * image is turned into a file path and handed to an upload callback, and login and logout events
 * redraw the header.
 */
package com.tools.qincome.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helper.ImageLoader
import app.helper.EventBusHelper
import app.helper.LoginStore
import app.network.ApiConfig
import app.ui.adapter.MenuAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.http.callback.HttpCallback
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.ObjMessage
import com.tools.qincome.model.UserModel
import com.tools.qincome.ui.activity.BusinessActivity
import com.tools.qincome.ui.activity.FeedbackActivity
import com.tools.qincome.ui.activity.NicknameActivity
import com.tools.qincome.ui.activity.SettingActivity
import com.tools.qincome.ui.activity.WebViewActivity
import com.tools.qincome.utils.LoginHelper
import java.io.File

/**
 * 我的
 */
class MyFragment : BaseFragment<UserModel>() {
    companion object {
        /**
         * Request code that onActivityResult matches to tell the picker's answer from others.
         */
        private const val PICK_IMAGE = 1001

        fun newInstance(): MyFragment = MyFragment().apply { arguments = Bundle() }

        /**
         * Shows the stored user in the header, or the login prompt when logged out.
         */
        fun refreshUserInfo(fragment: MyFragment) {
            // Reads header, so it must run after initData has set it; before that, the lateinit
            // access throws.
            val ivHead = fragment.header.findViewById<ImageView>(R.id.iv_head)
            val tvNickname = fragment.header.findViewById<TextView>(R.id.tv_nickname)
            if (LoginStore.isLoggedIn()) {
                tvNickname.text = LoginStore.getNickname()
                // The avatar loads with ic_login_head as placeholder; when logged out, the same
                // drawable is set directly.
                ImageLoader.loadImage(fragment, LoginStore.getAvatar(), R.drawable.ic_login_head, imageView = ivHead)
            } else {
                tvNickname.text = fragment.getString(R.string.my_login_prompt)
                ivHead.setImageResource(R.drawable.ic_login_head)
            }
        }
    }

    /**
     * Its rows are the strings of R.array.my_menu_item, set in initData.
     */
    private val adapter = MenuAdapter(R.layout.item_menu)

    private lateinit var header: View

    override fun childLayoutResID(): Int = R.layout.fragment_my

    // The header and menu show at once; the profile refresh runs behind them.
    override fun useLoadingLayout(): Boolean = false

    override fun useEventBus(): Boolean = true

    override fun initData() {
        header = View.inflate(_mActivity, R.layout.my_header, null)
        header.setOnClickListener { onHeaderClick(it) }
        // The avatar and nickname get their own listeners so onHeaderClick can tell them apart by
        // id; a tap elsewhere on the header passes the header's id, which matters only when logged
        // out.
        header.findViewById<View>(R.id.iv_head).setOnClickListener { onHeaderClick(it) }
        header.findViewById<View>(R.id.tv_nickname).setOnClickListener { onHeaderClick(it) }
        adapter.addHeaderView(header)
        adapter.setList(resources.getStringArray(R.array.my_menu_item).toList())
        // Positions leave out the header, in the order of R.array.my_menu_item.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> startActivity(Intent(_mActivity, BusinessActivity::class.java))
                1 -> startActivity(Intent(_mActivity, FeedbackActivity::class.java))
                // The about page takes its title from the tapped row's string.
                2 -> WebViewActivity.start(_mActivity, ApiConfig.aboutAppUrl, adapter.getItem(position))
                3 -> startActivity(Intent(_mActivity, SettingActivity::class.java))
            }
        }
        view?.findViewById<RecyclerView>(R.id.rv)?.apply {
            // A vertical LinearLayoutManager lists the menu under the header.
            layoutManager = LinearLayoutManager(_mActivity)
            adapter = this@MyFragment.adapter
        }
        // Draws the header from stored data right away, before any profile answer arrives.
        refreshUserInfo(this)
    }

    /**
     * Logged out, any tap on the header starts the login; logged in, the avatar picks a new
     * picture and the nickname opens its editor.
     */
    private fun onHeaderClick(v: View) {
        if (!LoginStore.isLoggedIn()) {
            // The callback is empty; the header is redrawn when dispatchMessageEvent gets a login
            // event.
            LoginHelper.start(_mActivity, ApiConfig.myJumpLoginEvent, ApiConfig.myJumpCompleteLoginEvent) {}
            return
        }
        when (v.id) {
            // ACTION_GET_CONTENT lets any app that offers images answer with a Uri.
            R.id.iv_head -> startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
            R.id.tv_nickname -> startActivity(Intent(_mActivity, NicknameActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, other requests and answers without a Uri are ignored.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // A file answer is used in place; content is copied to a new cache file, so the image
        // loader never serves the previous avatar for the same path.
        val path = if (uri.scheme == "file") uri.path else {
            // The millisecond timestamp gives each pick its own file name, so two picks never
            // share a path.
            val file = File(_mActivity.cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
            _mActivity.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            file.absolutePath
        }
        // The path is wrapped in a one-item LocalMedia list as its cutPath.
        val list = listOf(LocalMedia().apply { cutPath = path })
        // Requests the STS token path with the fragment's okTag; UploadPhotoCallback is given this
        // fragment, the list and the activity.
        HttpHelper.sendGet(ApiConfig.stsTokenPath, UploadPhotoCallback(this, list, _mActivity), okTag)
    }

    /**
     * Logged out there is no profile to fetch.
     */
    override fun sendRequest(tag: String, success: (UserModel?) -> Unit, error: () -> Unit) {
        // Returns without calling success or error, so nothing follows from this call when logged
        // out.
        if (!LoginStore.isLoggedIn()) return
        HttpHelper.sendGet(ApiConfig.usersPath, object : HttpCallback<LzyResponse<UserModel>>() {
            override fun onSuccess(response: Response<LzyResponse<UserModel>>?) {
                // A missing body or data hands null to success.
                success(response?.body()?.data)
            }
        }, tag)
    }

    override fun setData(data: UserModel) {
        // Stored first, because refreshUserInfo reads the header's values from LoginStore, not
        // from data.
        LoginStore.saveUserInfo(data)
        refreshUserInfo(this)
    }

    /**
     * Tag 1 is a login or a profile change, tag 2 a logout.
     */
    override fun dispatchMessageEvent(obj: ObjMessage) {
        when (obj.tag) {
            // Both events redraw the header from LoginStore; other tags are ignored.
            EventBusHelper.TYPE_LOGIN, EventBusHelper.TYPE_LOGOUT -> refreshUserInfo(this)
        }
    }
}
