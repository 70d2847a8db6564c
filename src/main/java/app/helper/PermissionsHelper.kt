/*
 * Requests runtime permissions through PermissionUtils and maps the outcome to the caller's
 * success and error lambdas. When a rationale is needed, a non-cancelable dialog lets the user
 * continue or stop the request. On any denial, message is toasted and error runs. If some
 * permissions were denied forever, a second dialog offers the app's settings screen. Both dialogs
 * share a title and a message built from the app name, a tips string and describe.
 */
package app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.tools.qincome.R
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * 权限
 */
object PermissionsHelper {

    /**
     * 申请权限
     */
    @SuppressLint("WrongConstant")
    fun requestPermissionsCallback(
        context: Context, describe: String, message: String, permissions: Array<String>,
        success: () -> Unit, error: () -> Unit
    ) {
        // rationale and callback only configure the builder; nothing is asked until request() at
        // the end of the chain.
        PermissionUtils.permission(*permissions).rationale(object : PermissionUtils.OnRationaleListener {
            override fun rationale(
                activity: UtilsTransActivity,
                shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest
            ) {
                // The dialog is built on the UtilsTransActivity handed in here, not on the
                // caller's context.
                showRationaleDialog(activity, shouldRequest, describe)
            }
        }).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(granted: List<String>) {
                // success runs only when every requested permission is in granted; a partial
                // grant, e.g. 1 of 2, skips it.
                if (permissions.size == granted.size) success()
                LogHelper.log("granted = $granted")
            }

            override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                // error runs before the settings dialog appears, so the caller is told of the
                // denial whatever the user then picks.
                ToastUtils.showShort(message)
                error()
                if (deniedForever.isNotEmpty()) {
                    // This dialog is built on the caller's context, unlike the rationale dialog.
                    showAppDetailsSettingsDialog(context, describe, message)
                }
                LogHelper.log("denied = $denied,deniedForever = $deniedForever")
            }
        }).request()
    }

    /**
     * 显示原因弹窗
     */
    private fun showRationaleDialog(
        activity: Activity,
        shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest, describe: String
    ) {
        // PermissionDialogStyle is the dialog theme shared with showAppDetailsSettingsDialog.
        val builder = AlertDialog.Builder(activity,
            R.style.PermissionDialogStyle
        )
        // The message reads as the quoted app name, the tips string, a line break, then describe.
        builder.setTitle(StringUtils.getString(R.string.apply_Permissions_text))
            .setMessage("“" + StringUtils.getString(R.string.app_name) + "”" + StringUtils.getString(R.string.apply_Permissions_tips_text) + "\n" + describe)
            .setPositiveButton(
                StringUtils.getString(R.string.apply_go_text),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // again(true) tells PermissionUtils to go on with the system request.
                        shouldRequest.again(true)
                    }
                }).setNegativeButton(StringUtils.getString(R.string.cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // again(false) tells PermissionUtils not to continue; setCancelable(false)
                        // below leaves these two buttons as the only way out, so shouldRequest
                        // always gets an answer.
                        shouldRequest.again(false)
                    }
                }).setCancelable(false)
            .create().show()
    }


    /**
     * 显示设置弹窗
     */
    fun showAppDetailsSettingsDialog(context: Context, describe: String, message: String) {
        // Same text as the rationale dialog and also not cancelable. The positive button calls
        // PermissionUtils.launchAppDetailsSettings and the negative one passes message to ToastUtils.showLong.
        val builder = AlertDialog.Builder(
            context,
            R.style.PermissionDialogStyle
        )
        builder.setTitle(StringUtils.getString(R.string.apply_Permissions_text))
            .setMessage("“" + StringUtils.getString(R.string.app_name) + "”" + StringUtils.getString(R.string.apply_Permissions_tips_text) + "\n" + describe)
            .setPositiveButton(
                StringUtils.getString(R.string.apply_go_text),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // Opens the system app-details screen; no callback fires when the user
                        // comes back.
                        PermissionUtils.launchAppDetailsSettings()
                    }
                }).setNegativeButton(StringUtils.getString(R.string.cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        ToastUtils.showLong(message)
                    }
                }).setCancelable(false)
            .create().show()
    }

}
