/*
 * Wraps the UMeng SDK for analytics and social sharing in one app-wide object. initUMeng starts
 * the SDK as a phone device and then sets up page tracking and the Weixin and QQ share keys.
 * getChannel reads the channel number from manifest metadata, and the onEvent variants pass events
 * straight to MobclickAgent. share builds a web card and calls back only on success.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import com.tools.qincome.R

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.json.JSONObject

/**
 * 友盟统计工具
 */
object UMengHelper {

    /**
     * Removed from the manifest channel value, ignoring case, before the rest is parsed as a
     * number.
     */
    private const val CHANNEL_PREFIX = "C"

    private const val UMENG_CHANNEL_KEY = "UMENG_CHANNEL"
    private const val DEVICE_ID_KEY = "device_id"
    private const val MAC_KEY = "mac"

    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    private const val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    private const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    private const val QQ_APP_KEY = "YOUR_QQ_APP_KEY"

    fun setProcessEvent(process: Boolean) {
        UMConfigure.setProcessEvent(process)
    }

    fun setLogEnabled(enable: Boolean) {
        UMConfigure.setLogEnabled(enable)
    }

    /**
     * Passes null as the push secret to UMConfigure.init, then configures pages and share
     * platforms, so the share keys are set only after init.
     */
    fun initUMeng(context: Context, packageName: String) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
        configurePlatforms(packageName)
    }

    /**
     * Returns a JSON string with the general device id and MAC address, or an empty string if a
     * lookup or the JSON building throws.
     */
    fun getTestDeviceInfo(context: Context): String {
        return try {
            val deviceInfo = JSONObject()
            deviceInfo.put(DEVICE_ID_KEY, DeviceConfig.getDeviceIdForGeneral(context))
            deviceInfo.put(MAC_KEY, DeviceConfig.getMac(context))
            deviceInfo.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Page views are collected automatically. The QQ file provider authority is the package name
     * plus ".fileprovider", so com.example.app gives com.example.app.fileprovider, and it is
     * expected to match a FileProvider the app declares.
     */
    private fun configurePlatforms(providerAuthority: String) {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        PlatformConfig.setWeixin(WECHAT_APP_ID, WECHAT_APP_SECRET)
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY)
        PlatformConfig.setQQFileProvider("${providerAuthority}.fileprovider")
    }

    /**
     * 获取包中配置的渠道
     */
    fun getChannel(context: Context): Int {
        // Every failure gives 0: a missing metadata bundle throws a NullPointerException, and a
        // value that is not a number after stripping throws a NumberFormatException. For example
        // "C12" or "c12" gives 12, while "abc" gives 0.
        try {
            val appInfo: ApplicationInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val channel: String? = appInfo.metaData.getString(UMENG_CHANNEL_KEY)
            return if (!channel.isNullOrEmpty()) {
                channel.replace(CHANNEL_PREFIX, "", true).toInt()
            } else {
                0
            }
        } catch (ignored: Exception) {
        }
        return 0
    }

    /**
     * 退出友盟统计
     */
    fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }

    /**
     * 不带参数的统计事件
     */
    fun onEvent(context: Context, id: String) {
        MobclickAgent.onEvent(context, id)
    }

    /**
     * 带标签的统计事件
     */
    fun onEventWithLabel(context: Context, eventId: String, eventLabel: String) {
        MobclickAgent.onEvent(context, eventId, eventLabel)
    }

    /**
     * 带字符串属性的统计事件
     */
    fun onEventWithMap(context: Context, id: String, map: Map<String, String>) {
        MobclickAgent.onEvent(context, id, map)
    }

    /**
     * 带对象属性的统计事件
     *
     * @param context context
     * @param id      事件ID
     * @param m       map
     */
    fun onEventObject(context: Context, id: String, m: Map<String, Any>) {
        MobclickAgent.onEventObject(context, id, m)
    }

    fun share(
        context: Activity, shareMedia: SHARE_MEDIA, url: String, title: String,
        imgUrl: String, desc: String, success: (result: SHARE_MEDIA) -> Unit
    ) {
        val share = ShareAction(context)
        share.setPlatform(shareMedia)
        val web = UMWeb(url)
        web.setTitle(title)
        // An empty image URL falls back to the bundled logo drawable as the thumbnail.
        if (TextUtils.isEmpty(imgUrl)) {
            web.setThumb(UMImage(context, R.drawable.ic_logo))
        } else {
            web.setThumb(UMImage(context, imgUrl))
        }
        web.setDescription(desc)
        share.withMedia(web)
        share.setCallback(object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA?) {
            }

            // Only a successful result with a known platform reaches the caller. Start, error and
            // cancel are ignored, so the caller gets no signal when sharing fails or is cancelled.
            override fun onResult(platform: SHARE_MEDIA?) {
                platform?.let { success.invoke(it) }
            }

            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
            }
        })
        share.share()
    }
}
