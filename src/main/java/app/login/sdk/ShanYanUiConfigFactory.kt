/*
 * Builds the portrait config for the login page as one long builder chain. It inflates two custom
 * layouts and wires their buttons to the listeners below. The close icon runs preLogin and then
 * quit. The other-login entry runs the caller's block and then preLogin. The built config is
 * returned for ShanYanLogin to install before it opens the page.
 */
package app.login.sdk

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tools.qincome.R
import e.e.a.i.c_2

object ShanYanUiConfigFactory {

    /**
     * 创建竖屏授权页UiConfig
     *
     */
    fun createPortraitUiConfig(
        context: Context,
        agreement_user_html: String,
        agreement_privacy_html: String,
        block: () -> Unit
    ): c_2 {
        // Inflated without a parent, so each call makes new views that only the built config
        // holds.
        val customView = View.inflate(
            context,
            R.layout.custom_layout, null
        )
        //设置自定义其他登录控件
        val otherLoginView = View.inflate(
            context,
            R.layout.other_login_layout, null
        )
        val mLoginOther = otherLoginView.findViewById<TextView>(R.id.login_phone)
        // The caller's block runs when this entry is tapped, followed by a fresh preLogin.
        mLoginOther.setOnClickListener(BlockClickListener.by(block))
        val mClose = customView.findViewById<ImageView>(R.id.iv_back)
        // One shared listener serves every page, since it keeps no state.
        mClose.setOnClickListener(DismissClickListener.instance)
        val oneKeyTextColor = ContextCompat.getColor(context, R.color.oneKeyTextColor)
        // The agreement titles and the caller's HTML strings are passed in here, so each config
        // shows this call's pages.
        val builder = c_2.b_2()
            .a(true)
            .d(context.getDrawable(android.R.color.transparent))
            //授权页logo控件
            .l(0)
            .h(0)
            .k(0)
            //授权页号码栏字体颜色
            .z(
                oneKeyTextColor
            )
            .A(32)
            .k(true)
            //授权页号码栏距离顶部的距离
            .x(147)
            //授权页号码栏字体粗体
            .k(true)
            //授权页登录按钮文本
            .c("一键登录")
            //授权页登录按钮背景(支持selector)
            .c(context.getDrawable(R.drawable.one_key_button_bg))
            //授权页登录按钮高度
            .a(50)
            //授权页登录按钮宽度
            .g(295)
            //授权页登录按钮距离底部距离
            .d(239)
            //授权页登录按钮textSize
            .f(18)
            //登录按钮字体是否加粗
            .g(true)
            //授权页slogan标识
            .W(
                ContextCompat.getColor(context, R.color.oneKeySloganTextColor)
            )
            //Slogan文字大小
            .X(14)
            //Slogan的位置
            .V(195)
            //授权页隐私栏距离底部的距离
            .M(12)
            .a(
                ContextCompat.getColor(context, R.color.oneKeyTipTextColor),
                ContextCompat.getColor(context, R.color.oneKeyTextColor)
            )
            .c(true)
            //协议栏- 协议内容
            .b("示例应用用户协议", agreement_user_html)
            .d("隐私政策", agreement_privacy_html)
            //协议栏- 协议头部文字
            .a(
                "登录注册即表明同意", "以及", "和",
                "", ""
            )
            //授权页隐私条款内容顶部是否显示标题栏
            .s(true)
            .l(false)
            //授权页"协议页面"返回键距离左上角的距离
            .J(42)
            //协议页面返回键图片是否显示
            .u(true)
            .a(otherLoginView, false, 0, 10, 0, 10, null)
            .a(customView, false, false, null)
            .a()
        // The config is returned without being installed, so the caller must pass it to the SDK.
        return builder
    }

    /**
     * Holds no fields, so the single instance below can be reused across pages.
     */
    class DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Closing calls preLogin again, then quits the page.
            ShanYanLogin.preLogin()
            ShanYanLogin.quit()
        }

        companion object {
            val instance = DismissClickListener()
        }
    }

    /**
     * The private constructor means instances come only from by.
     */
    class BlockClickListener private constructor(private val block: () -> Unit) :
        View.OnClickListener {
        /**
         * The block runs before preLogin, so work it starts begins before the new preLogin
         * request.
         */
        override fun onClick(view: View) {
            block.invoke()
            ShanYanLogin.preLogin()
        }

        companion object {
            fun by(block: () -> Unit) =
                BlockClickListener(block)
        }
    }
}
