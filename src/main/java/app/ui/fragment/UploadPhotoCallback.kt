/*
 * Handles the reply to an OSS token request by starting the OSS upload helper with the returned
 * credentials and uploading the first picked image's cropped file. It then saves the uploaded
 * file's URL as the user's avatar. Control passes from the token reply, to the init callback, to
 * uploadFile, to sendPost, whose result updates LoginStore and refreshes the fragment. The loading
 * layout appears once init calls back and is hidden by the first upload callback or by either
 * outcome of the post.
 */
package com.tools.qincome.ui.fragment

import android.app.Activity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lzy.okgo.model.Response
import com.luck.picture.lib.entity.LocalMedia
import app.oss.upload.OssUploadHelper
import com.tools.qincome.App
import com.tools.qincome.R
import app.helper.LoginStore
import app.network.ApiConfig
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.http.callback.DialogCallback
import com.tools.qincome.http.callback.HttpCallback
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.OSSTokenModel
import com.blankj.utilcode.util.ToastUtils

class UploadPhotoCallback constructor(
  private val fragment: MyFragment,
  private val list: List<LocalMedia>,
  activity: Activity
) : DialogCallback<LzyResponse<OSSTokenModel>>(activity) {

  override fun onError(response: Response<LzyResponse<OSSTokenModel>>?) {
    ToastUtils.showShort(fragment.getString(R.string.update_failed))
  }

  override fun onSuccess(response: Response<LzyResponse<OSSTokenModel>>?) {
    // If the response, its body or its data is null, nothing happens: no upload, no toast and no
    // loading layout.
    response?.body()?.data?.apply {
      OssUploadHelper.init(App.instance, accessKeyId, accessKeySecret, securityToken, {
        // Posted to the UI thread so the view change runs on the main thread, whatever thread the
        // init callback uses.
        ThreadUtils.runOnUiThread {
          fragment.showLoadingLayout(android.R.color.transparent)
        }

        // The list must not be empty, because only its first item's cutPath is uploaded.
        OssUploadHelper.uploadFile(
            false,
            LoginStore.getUserId(),
            FileUtils.getFileExtension(list[0].cutPath),
            list[0].cutPath,
            { ThreadUtils.runOnUiThread { fragment.hideLoadingLayout() } },
            { filePath: String, fileUrl: String ->
              // Stores the uploaded avatar URL in the user's profile
              HttpHelper.sendPost(ApiConfig.usersPath, object : HttpCallback<LzyResponse<Int>>() {
                override fun onSuccess(response: Response<LzyResponse<Int>>?) {
                  fragment.hideLoadingLayout()
                  ToastUtils.showShort(fragment.getString(R.string.update_success))

                  // Locally the avatar is stored as filePath, while the server receives fileUrl in
                  // the "data" field.
                  LoginStore.setAvatar(filePath)
                  MyFragment.refreshUserInfo(fragment)
                  HttpHelper.sendAction(ApiConfig.myChangeAvatarEvent)
                }

                override fun onError(response: Response<LzyResponse<Int>>?) {
                  fragment.hideLoadingLayout()
                  ToastUtils.showShort(fragment.getString(R.string.update_failed))
                }
              }, fragment.okTag, HttpHelper.getHttpParams().apply {
                put("field", "avatar")
                put("data", fileUrl)
              })
            }
        )
      })
    }
  }

}
