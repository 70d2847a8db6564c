/*
 * Hands the user off to other apps through Intents: launchWeChat starts a fixed launcher
 * component, openQq and openUri fire VIEW intents for a URI, and copyMailbox passes its argument
 * to PhoneUtils.dial. Each method catches any exception thrown while starting the activity. The
 * first three then show a short toast, while openUri reports the outcome through its Boolean
 * instead.
 */
package app.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.PhoneUtils

/**
 * 添加联系人
 */
object ContactHelper {

    /**
     * 打开微信
     */
    fun launchWeChat(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            // When the component cannot be started, startActivity throws; the catch below turns
            // that into a toast instead of a crash.
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showShort("复制成功请前往微信添加好友")
        }
    }

    /**
     * 打开qq的某个界面
     */
    fun openQq(context: Context, qq: String) {
        try {
            // qq is inserted into the query string as given, without URL-encoding.
            val url =
                "mqqwpa://im/chat?chat_type=wpa&uin=$qq"//uin是发送过去的qq号码
            context.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(url)
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("复制成功请前往QQ添加好友")
        }
    }

    fun copyMailbox(mailbox: String) {
        try {
            PhoneUtils.dial(mailbox)
        } catch (e: Exception) {
            ToastUtils.showShort("复制成功请前往电话拨号")
        }
    }

    /**
     * 打开uri
     */
    fun openUri(context: Context, url: String?): Boolean {
        // Returns true only when parsing and startActivity both finish without throwing; any
        // exception from either step yields false.
        return try {
            val uri = Uri.parse(url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } catch (ex: Exception) {
            false
        }
    }
}
