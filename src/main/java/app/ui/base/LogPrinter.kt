/*
 * Implements d_2 by passing each content string to LogHelper.log and dropping the level.
 */
package app.ui.base

import app.helper.LogHelper
import e.e.a.h.d_2

object LogPrinter : d_2 {
    override fun a(level: Int, content: String) {
        LogHelper.log(content)
    }
}
