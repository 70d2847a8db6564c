/*
 * Implements the two-argument callback by logging the result string and ignoring the code.
 */
package com.tools.qincome.ui.activity

import app.helper.LogHelper
import e.e.a.h.d_2

object LogoutCallback : d_2 {

    override fun a(code: Int, result: String?) {
        LogHelper.log(result)
    }

}
