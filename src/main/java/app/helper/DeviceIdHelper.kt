/*
 * Produces a device identifier. getDeviceId reads the telephony IMEI for one SIM slot, but only
 * below API 29 and with READ_PHONE_STATE granted. getMiitDeviceId returns a value stored in
 * LocalConfig untouched if there is one. Otherwise it passes the first non-empty candidate through
 * block: slot 0, slot 1, App's Android id, DeviceUtils' Android id, DeviceUtils' unique id, and
 * finally "".
 */
package app.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.blankj.utilcode.util.PermissionUtils
import com.tools.qincome.App
import com.blankj.utilcode.util.DeviceUtils

/**
 * 设备id
 */
object DeviceIdHelper {

    /**
     * 获取IMEI
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getDeviceId(context: Context?, simCardType: Int): String? {
        // Starts as "" so the caller gets an empty string when the API is 29+, context is null,
        // the permission is missing or the telephony call throws; the TelephonyManager call itself
        // may still return null.
        var deviceId: String? = ""
        if (Build.VERSION.SDK_INT < 29 && context != null) {
            try {
                if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // API 26+ uses getImei(slot) and 23–25 uses getDeviceId(slot); older devices
                    // use the slot-less deviceId, which ignores simCardType.
                    deviceId = when {
                        Build.VERSION.SDK_INT >= 26 -> tm.getImei(simCardType)
                        Build.VERSION.SDK_INT >= 23 -> tm.getDeviceId(simCardType)
                        else -> tm.deviceId
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return deviceId
    }

    val ANDROID_ID: String
        get() = App.instance.getAndroidId()

    /**
     * 获取设备唯一标识
     */
    fun getMiitDeviceId(context: Context?, block: (e: String?) -> String): String? {
        // The order of the branches sets the priority. A stored id skips block entirely, and block
        // decides the final value for every other case.
        val deviceId = when {
            !TextUtils.isEmpty(LocalConfig.getUniqueDeviceId()) -> LocalConfig.getUniqueDeviceId()
            // Each slot is read twice here: once for the emptiness test and once for the value
            // handed to block.
            !TextUtils.isEmpty(getDeviceId(context, 0)) -> block(getDeviceId(context, 0))//设备IMEI
            !TextUtils.isEmpty(getDeviceId(context, 1)) -> block(getDeviceId(context, 1))//设备IMEI2
            !TextUtils.isEmpty(ANDROID_ID) -> block(ANDROID_ID)
            !TextUtils.isEmpty(DeviceUtils.getAndroidID()) -> block(DeviceUtils.getAndroidID())
            !TextUtils.isEmpty(DeviceUtils.getUniqueDeviceId()) -> block(DeviceUtils.getUniqueDeviceId())
            else -> block("")
        }
        return deviceId
    }
}
