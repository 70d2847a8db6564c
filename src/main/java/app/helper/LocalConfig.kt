/*
 * Keeps app-level settings in the config_xml preference file: privacy consent, phone number, a
 * unique device id and a recent-search history. The history is stored as one comma-joined string
 * with the newest entry first. addSearchLog rebuilds it from getSearchLogList, so both methods
 * must use the same separator.
 */
package app.helper

import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils

object LocalConfig {
    private const val CONFIG_FILE = "config_xml"
    private const val KEY_PHONE_NUMBER = "phone_number"
    private const val KEY_AUTHORIZE_PRIVACY = "authorize_privacy"
    private const val KEY_SEARCH_LOG = "search_log_task"
    private const val KEY_UNIQUE_DEVICE_ID = "unique_device_id"
    private const val SEPARATOR = ","
    /**
     * The number of search entries kept; older entries are dropped when the history is saved.
     */
    private const val MAX_SEARCH_LOG_SIZE = 10

    private fun getPrefs(): SPUtils = SPUtils.getInstance(CONFIG_FILE)

    fun isAuthorizePrivacy(): Boolean{
        return getPrefs().getBoolean(KEY_AUTHORIZE_PRIVACY, false)
    }

    fun setAuthorizePrivacy(value: Boolean) {
        getPrefs().put(KEY_AUTHORIZE_PRIVACY, value)
    }

    /**
     * Blank input is ignored. An existing entry moves to the front instead of appearing twice, and
     * entries after the tenth are dropped. For example, stored "a,b,c" plus "b" is saved as
     * "b,a,c".
     */
    fun addSearchLog(value: String) {
        if (TextUtils.isEmpty(value)) return
        val searchLogs = StringBuilder()
        val searchLogList = getSearchLogList().toMutableList()
        if (searchLogList.contains(value)) {
            searchLogList.remove(value)
        }
        searchLogList.add(0, value)
        for (i in searchLogList.indices) {
            if (i < MAX_SEARCH_LOG_SIZE) {
                if (i == 0) {
                    searchLogs.append(searchLogList[i])
                } else {
                    searchLogs.append(SEPARATOR)
                        .append(searchLogList[i])
                }
            }
        }
        getPrefs().put(KEY_SEARCH_LOG, searchLogs.toString())
    }

    fun getSearchLogList(): List<String>{
        val searchTasksStr: String = getPrefs().getString(KEY_SEARCH_LOG)
        // A value without a separator is a single entry, and an empty value, as left by
        // clearSearchLog, gives an empty list.
        return if (searchTasksStr.contains(SEPARATOR)) {
            searchTasksStr.split(SEPARATOR)
        } else if (TextUtils.isEmpty(searchTasksStr)) {
            emptyList()
        } else {
            listOf(searchTasksStr)
        }
    }

    fun getUniqueDeviceId(): String = getPrefs().getString(KEY_UNIQUE_DEVICE_ID)

    fun getPhoneNumber(): String = getPrefs().getString(KEY_PHONE_NUMBER)

    fun clearSearchLog(){
        getPrefs().put(KEY_SEARCH_LOG, "")
    }

    fun setPhoneNumber(value: String?) {
        getPrefs().put(KEY_PHONE_NUMBER, value)
    }

    fun setUniqueDeviceId(value: String?) {
        getPrefs().put(KEY_UNIQUE_DEVICE_ID, value)
    }
}
