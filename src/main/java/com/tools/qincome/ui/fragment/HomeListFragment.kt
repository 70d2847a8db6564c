/*
 * Shows a paged list of tasks for the one tag id stored in the fragment arguments, and lets the
 * user open, collect or share each task. sendRequest receives a page number and request tag, and
 * TasksCallback turns the HTTP reply into the success or error lambda it was handed. Item child
 * clicks lead either to following and unfollowing, which needs a login first, or to a share sheet.
 * Each action edits the TaskModel in place, redraws only that row and reports an action with the
 * task, merchant and tag ids. Login and logout messages reload the whole list.
 */
package com.tools.qincome.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.HttpParams
import com.tools.qincome.App
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.ObjMessage
import com.tools.qincome.model.TaskModel
import com.tools.qincome.ui.activity.WebViewActivity
import com.tools.qincome.utils.LoginHelper
import com.umeng.socialize.bean.SHARE_MEDIA
import app.analytics.UMengHelper
import app.helper.EventBusHelper
import app.helper.LoginStore
import app.network.ApiConfig
import com.tools.qincome.http.callback.HttpCallback
import com.tools.qincome.http.callback.DialogCallback
import app.ui.adapter.TaskAdapter
import common.widget.dialog.sheet.bottom.ShareDialog
import com.lzy.okgo.model.Response

/**
 * Build instances through newInstance so the tag id argument exists; without arguments sendRequest
 * sends nothing and every reported tag_id falls back to 0.
 */
class HomeListFragment : BaseRefreshFragment<List<TaskModel>, TaskModel>() {

    companion object {
        /**
         * Bundle key for the tag id; sendRequest and every sendAction call read it.
         */
        const val ARG_TAG_ID = "tagId"

        fun newInstance(tagId: Int): HomeListFragment {
            val bundle = Bundle().apply {
                putInt(ARG_TAG_ID, tagId)
            }
            return HomeListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Adapts HttpCallback to the two lambdas from sendRequest, so the list code never sees the
     * Response wrapper.
     */
    class TasksCallback(private val success: (List<TaskModel>?) -> Unit,
                        private val error: () -> Unit,
                        private val tag: String,
                        private val pageNum: Int) : HttpCallback<LzyResponse<List<TaskModel>>>() {
        override fun onSuccess(httpResponse: Response<LzyResponse<List<TaskModel>>>?) {
            // Passes only the data field; a null response or null body reaches success as null
            // rather than as an error.
            success.invoke(httpResponse?.body()?.data)
        }

        override fun onError(httpResponse: Response<LzyResponse<List<TaskModel>>>?) {
            // The failed response is dropped, so the caller learns only that the request failed.
            error.invoke()
        }
    }

    /**
     * Returns true; dispatchMessageEvent below handles the messages that arrive.
     */
    override fun useEventBus() = true

    override fun createAdapter(): BaseQuickAdapter<TaskModel, BaseViewHolder> {
        return TaskAdapter(R.layout.item_task)
    }

    override fun initData() {
        super.initData()
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val task = adapter.getItem(position) as TaskModel
            when (view.id) {
                R.id.tv_collect -> {
                    if (LoginStore.isLoggedIn()) {
                        // Only is_follow == 1 counts as followed and leads to an unfollow; any
                        // other value, such as 0, leads to a follow.
                        if (task.is_follow == 1) {
                            deleteCollect(task, adapter, position)
                        } else {
                            addCollect(task, adapter, position)
                        }
                    } else {
                        // A transparent loading layout covers the list while login runs, and the
                        // callback given to LoginHelper.start removes it; the reload after login
                        // comes from the login message.
                        showLoadingLayout(android.R.color.transparent)
                        LoginHelper.start {
                            hideLoadingLayout()
                        }
                    }
                }
                R.id.tv_share -> {
                    val dialog = ShareDialog(_mActivity)
                    val contentView = View.inflate(_mActivity, R.layout.dialog_share_layout, null)
                    dialog.setContentView(contentView)
                    // The cast throws if the content view has no View parent; the exception is
                    // swallowed so the dialog still opens, only without the cleared background.
                    try {
                        // Clear the container's background so the layout's own shape shows
                        (contentView.parent as View).setBackgroundResource(android.R.color.transparent)
                    } catch (e: Exception) {
                    }
                    dialog.show()
                    // Listeners are attached after show(), and the ?. calls mean a button missing
                    // from the layout is left without a listener.
                    dialog.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { dialog.dismiss() }
                    dialog.findViewById<TextView>(R.id.tv_weChat)?.setOnClickListener {
                        share(SHARE_MEDIA.WEIXIN, task, position)
                        dialog.dismiss()
                    }
                    dialog.findViewById<TextView>(R.id.tv_weChatCircle)?.setOnClickListener {
                        share(SHARE_MEDIA.WEIXIN_CIRCLE, task, position)
                        dialog.dismiss()
                    }
                    dialog.findViewById<TextView>(R.id.tv_qq)?.setOnClickListener {
                        share(SHARE_MEDIA.QQ, task, position)
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    private fun deleteCollect(task: TaskModel, adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Sends a DELETE with task_id; local state changes only on success: is_follow becomes 0
        // and follow_number drops by one, e.g. 5 to 4, then just this row rebinds.
        HttpHelper.sendDelete(ApiConfig.followPath,
                object : DialogCallback<LzyResponse<Boolean>>(_mActivity) {
                    override fun onSuccess(response: Response<LzyResponse<Boolean>>?) {
                        task.is_follow = 0
                        task.follow_number--
                        adapter.notifyItemChanged(position)
                    }
                },
                okTag,
                HttpHelper.getHttpParams().apply {
                    put("task_id", task.id)
                }
        )
    }

    private fun addCollect(task: TaskModel, adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Mirrors deleteCollect with a POST: on success is_follow becomes 1 and follow_number
        // rises, e.g. 4 to 5, and the follow click is then reported.
        HttpHelper.sendPost(ApiConfig.followPath,
                object : DialogCallback<LzyResponse<Boolean>>(_mActivity) {
                    override fun onSuccess(response: Response<LzyResponse<Boolean>>?) {
                        task.is_follow = 1
                        task.follow_number++
                        adapter.notifyItemChanged(position)
                        HttpHelper.sendAction(ApiConfig.homeClickFollowEvent,
                                task.id, merchant_id = task.merchant_id, tag_id = arguments?.getInt(ARG_TAG_ID)
                                ?: 0
                        )
                    }
                },
                okTag,
                HttpHelper.getHttpParams().apply {
                    put("task_id", task.id)
                }
        )
    }

    /**
     * Opens the task's details_url in a web view titled with the details string, then reports the
     * list click.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<TaskModel, BaseViewHolder>, view: View, position: Int) {
        val task = adapter.getItem(position)
        WebViewActivity.start(_mActivity, task.details_url, getString(R.string.details))
        HttpHelper.sendAction(ApiConfig.homeClickListEvent,
                task.id, merchant_id = task.merchant_id, tag_id = arguments?.getInt(ARG_TAG_ID)
                ?: 0
        )
    }

    override fun sendRequest(pageNum: Int, tag: String, success: (List<TaskModel>?) -> Unit, error: () -> Unit) {
        // With null arguments no request is sent and neither success nor error is called.
        arguments?.let {
            val tagId = it.getInt(ARG_TAG_ID)
            HttpHelper.sendGet(ApiConfig.tasksPath,
                    TasksCallback(success, error, tag, pageNum),
                    tag, HttpHelper.getHttpParams(pageNum).apply {
                put("channel_id", UMengHelper.getChannel(App.instance))
                put("categroy_id", tagId)
            })
        }
    }

    /**
     * The share itself runs with an empty completion callback, and forward_number rises locally
     * right away, before and regardless of the forward POST's outcome.
     */
    private fun share(shareMedia: SHARE_MEDIA, task: TaskModel, position: Int) {
        UMengHelper.share(_mActivity, shareMedia, task.share_url, task.title, task.picture, task.introduce) {}
        task.forward_number++
        adapter.notifyItemChanged(position)
        HttpHelper.sendPost(ApiConfig.forwardPath,
                object : HttpCallback<LzyResponse<Boolean>>() {
                    override fun onSuccess(response: Response<LzyResponse<Boolean>>?) {
                        // Maps the platform to its action path; every other platform maps to "",
                        // which takeIf filters out, so only the three listed platforms report a
                        // per-platform action.
                        when (shareMedia) {
                            SHARE_MEDIA.WEIXIN -> {
                                ApiConfig.homeForwardWechatFriend
                            }
                            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                                ApiConfig.homeForwardWechatMoments
                            }
                            SHARE_MEDIA.QQ -> {
                                ApiConfig.homeForwardQqFriend
                            }
                            else -> ""
                        }.takeIf {
                            it.isNotEmpty()
                        }?.let {
                            HttpHelper.sendAction(it, task.id, merchant_id = task.merchant_id, tag_id = arguments?.getInt(ARG_TAG_ID)
                                    ?: 0
                            )
                        }
                        // Sent after every successful forward, so a WeChat share reports two
                        // actions: the platform one above and this general one.
                        HttpHelper.sendAction(ApiConfig.homeClickForwardEvent,
                                task.id, merchant_id = task.merchant_id, tag_id = arguments?.getInt(ARG_TAG_ID)
                                ?: 0
                        )
                    }
                },
                okTag,
                HttpHelper.getHttpParams().apply {
                    put("task_id", task.id)
                })
    }

    override fun dispatchMessageEvent(obj: ObjMessage) {
        // A login or a logout reloads the list; any other tag is ignored.
        when (obj.tag) {
            EventBusHelper.TYPE_LOGIN, EventBusHelper.TYPE_LOGOUT -> autoRefresh()
        }
    }

}
