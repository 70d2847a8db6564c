/*
 * Declares the host-side services a caller relies on: login state and token access, share, copy
 * and back actions, and device and app identifiers such as OAID, IMEI per slot, version data and
 * channel. Nullable returns let an implementation report an identifier as unavailable.
 */
package app.device

/**
 * 获取设备信息功能的接口
 */
interface DeviceInfoProvider {
    fun isLogin(): Boolean

    fun login()

    fun logout()

    fun getToken(): String?

    fun setToken(token: String)

    fun getUserId(): String?

    fun onShare(platform: Int, title: String, url: String, iconUrl: String, description: String)

    fun onCopyContacts(name: String, phone: String)

    fun onCopy(content: String, toast: String)

    fun onBack()

    fun getOaid(): String?

    fun getAndroidID(): String?

    fun getMacAddress(): String?

    fun getImei(slot: Int): String?

    fun getVersionSdkInt(): Int

    fun getOS(): String

    fun getVersionName(): String?


    fun getVersionCode(): Int

    fun getVersionRelease(): String?

    fun getBrand(): String?

    fun getModel(): String?

    fun getUniqueDeviceId(): String?

    fun getChannel(): Int
}
