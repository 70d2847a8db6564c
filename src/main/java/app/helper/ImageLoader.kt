package app.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import e.b.a.d.g0
import e.c.a.b_2
import e.c.a.n.k.h_2
import e.c.a.n.m.d.b0
import e.c.a.n.m.d.l_2
import e.c.a.r.g_2

/**
 * 图片加载
 */
object ImageLoader {

    /**
     * 图片加载
     */
    fun loadImage(
        fragment: Fragment?,
        url: String?,
        placeholder: Int = 0,
        radius: Int = 0,
        imageView: ImageView?,
        diskCacheStrategy: h_2? = null
    ) {
        // Returns silently when there is no fragment or no view to load into.
        if (fragment == null || imageView == null) return
        val requestBuilder = b_2.a(fragment)
        // With a null or empty url nothing is loaded unless placeholder is non-zero. In that case
        // the placeholder id goes to requestBuilder.a in place of the url.
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                val rb = requestBuilder.a(placeholder)
                if (diskCacheStrategy != null) {
                    rb.a(diskCacheStrategy)
                }
                // Radius is applied only when positive; zero or a negative value skips this step.
                if (radius > 0) {
                    rb.a(
                        g_2().b(
                            l_2(),
                            b0(radius)
                        )
                    )
                }
                rb.a(imageView)
            }
        } else {
            val rb = requestBuilder.a(url)
            if (diskCacheStrategy != null) {
                rb.a(diskCacheStrategy)
            }
            // Here the placeholder goes to rb.e and the url is the request itself.
            if (placeholder != 0) {
                rb.e(placeholder)
            }
            if (radius > 0) {
                rb.a(
                    g_2().b(
                        l_2(),
                        b0(radius)
                    )
                )
            }
            // Every branch calls rb.a(imageView) last, after all options are set.
            rb.a(imageView)
        }
    }


    /**
     * 图片加载
     */
    fun loadImage(
        activity: Activity?,
        url: String?,
        placeholder: Int = 0,
        radius: Int = 0,
        imageView: ImageView?,
        diskCacheStrategy: h_2? = null
    ) {
        // Same flow as the Fragment overload; only the value passed to b_2 differs.
        if (activity == null || imageView == null) return
        val requestBuilder = b_2.a(activity)
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                val rb = requestBuilder.a(placeholder)
                if (diskCacheStrategy != null) {
                    rb.a(diskCacheStrategy)
                }
                if (radius > 0) {
                    rb.a(
                        g_2().b(
                            l_2(),
                            b0(radius)
                        )
                    )
                }
                rb.a(imageView)
            }
        } else {
            val rb = requestBuilder.a(url)
            if (diskCacheStrategy != null) {
                rb.a(diskCacheStrategy)
            }
            if (placeholder != 0) {
                rb.e(placeholder)
            }
            if (radius > 0) {
                rb.a(
                    g_2().b(
                        l_2(),
                        b0(radius)
                    )
                )
            }
            rb.a(imageView)
        }
    }

    /**
     * 图片加载
     */
    fun loadImage(
        context: Context?,
        url: String?,
        placeholder: Int = 0,
        radius: Int = 0,
        imageView: ImageView?,
        diskCacheStrategy: h_2? = null
    ) {
        if (context == null || imageView == null) return
        // Uses b_2.e for a plain Context, where the other overloads use b_2.a.
        val requestBuilder = b_2.e(context)
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                val rb = requestBuilder.a(placeholder)
                if (diskCacheStrategy != null) {
                    rb.a(diskCacheStrategy)
                }
                if (radius > 0) {
                    rb.a(
                        g_2().b(
                            l_2(),
                            b0(radius)
                        )
                    )
                }
                rb.a(imageView)
            }
        } else {
            val rb = requestBuilder.a(url)
            if (diskCacheStrategy != null) {
                rb.a(diskCacheStrategy)
            }
            if (placeholder != 0) {
                rb.e(placeholder)
            }
            if (radius > 0) {
                rb.a(
                    g_2().b(
                        l_2(),
                        b0(radius)
                    )
                )
            }
            rb.a(imageView)
        }
    }

    /**
     * 获取bitmap
     */
    fun loadBitmap(context: Context?, url: String?): Bitmap? {
        // A null context or an empty url returns null without any request. Any exception during
        // the load is logged and also gives null.
        return if (context == null || TextUtils.isEmpty(url)) null else try {
            return b_2.e(context).c()
                .a(url)
                .a(h_2.a)
                .f(Int.MIN_VALUE, Int.MIN_VALUE)
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
            g0.c(e.message)
            return null
        }
    }
}
