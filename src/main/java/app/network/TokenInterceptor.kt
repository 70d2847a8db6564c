/*
 * Passes each request on unchanged, and when the response has a non-empty Authorization header,
 * stores that value through LoginStore.setToken before returning the response.
 */
package app.network

import android.text.TextUtils
import app.helper.LoginStore
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val token = response.header("Authorization")
        if (!TextUtils.isEmpty(token)) {
            LoginStore.setToken(token!!)
        }
        return response
    }
}
