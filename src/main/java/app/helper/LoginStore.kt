/*
 * Persists the signed-in user's session in the login_xml preference file. saveLoginInfo writes the
 * token, user id and profile fields together after login. saveUserInfo refreshes only the
 * nickname, mobile and avatar. clear wipes the whole file, which ends the session.
 */
package app.helper

import android.text.TextUtils

import com.tools.qincome.model.LoginModel
import com.tools.qincome.model.UserModel

import com.blankj.utilcode.util.SPUtils

object LoginStore {
    private const val LOGIN_FILE = "login_xml"

    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_MOBILE = "mobile"
    private const val KEY_AVATAR = "avatar"

    private fun getPrefs(): SPUtils = SPUtils.getInstance(LOGIN_FILE)

    fun saveLoginInfo(data: LoginModel){
        setToken(data.token)
        setUserId(data.user_id)
        setNickname(data.nick_name)
        setMobile(data.mobile)
        setAvatar(data.avatar)
    }

    fun getNickname() : String = getPrefs().getString(KEY_NICKNAME)

    fun setNickname(value: String){
        getPrefs().put(KEY_NICKNAME, value)
    }

    fun getToken() : String = getPrefs().getString(KEY_TOKEN)

    fun setToken(value: String?){
        getPrefs().put(KEY_TOKEN, value)
    }


    fun getUserId() : String  = getPrefs().getString(KEY_USER_ID)

    /**
     * A null or empty token counts as logged out, so clear or an empty stored token makes this
     * false.
     */
    fun isLoggedIn() = !TextUtils.isEmpty(getToken())

    /**
     * Private, so the user id is written only through saveLoginInfo; the mobile is written through
     * saveLoginInfo or saveUserInfo.
     */
    private fun setUserId(value: String){
        getPrefs().put(KEY_USER_ID, value)
    }

    fun getAvatar() : String = getPrefs().getString(KEY_AVATAR)

    fun setAvatar(value: String){
        getPrefs().put(KEY_AVATAR, value)
    }

    fun getMobile() : String = getPrefs().getString(KEY_MOBILE)

    private fun setMobile(value: String){
        getPrefs().put(KEY_MOBILE, value)
    }

    fun saveUserInfo(data: UserModel) {
        setNickname(data.nick_name)
        setMobile(data.mobile)
        setAvatar(data.avatar)
    }

    fun clear(){
        getPrefs().clear()
    }
}
