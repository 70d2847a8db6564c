/*
 * log accepts any values and discards them, so calls such as those in PermissionsHelper produce no
 * output.
 */
package app.helper

/**
 * 打印helper
 */
object LogHelper {
    fun log(vararg contents: Any?) {
        // 不输出日志
    }
}
