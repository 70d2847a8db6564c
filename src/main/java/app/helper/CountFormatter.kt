/*
 * Turns a count into display text. Values below 100000 stay plain digits; larger ones are divided
 * by 10000, floored to one decimal and suffixed with "W", and a trailing ".0" is dropped.
 */
package app.helper

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 数字格式化
 */
object CountFormatter {

    const val WAN_THRESHOLD = 100000.0
    const val WAN_DIVISOR = 10000.0
    const val DECIMAL_POINT = "."
    const val ZERO_CHAR = '0'

    fun formatCount(count: Int): String {
        val number = count.toDouble()
        // Negative counts and anything under the threshold come back unchanged, e.g. 99999 gives
        // "99999".
        return if (number < WAN_THRESHOLD) {
            count.toString()
        } else {
            val decimalFormat = DecimalFormat(".0")
            decimalFormat.roundingMode = RoundingMode.FLOOR
            // Example: 123456 / 10000 = 12.3456 floors to "12.3" and becomes "12.3W"; 150000 gives
            // "15.0", whose trailing '0' makes it "15W".
            var str = decimalFormat.format(number / WAN_DIVISOR) //以万为单位，向下取整保留一位小数
            try {
                if (str[str.length - 1] == ZERO_CHAR) {
                    val strList = str.split(DECIMAL_POINT)
                    str = strList[0] + "W"
                } else {
                    str = str + "W"
                }
            } catch (err: Exception) {
                str += "W"
            }
            str
        }
    }
}
