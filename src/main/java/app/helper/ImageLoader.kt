/*
 * Loads images into ImageViews through Glide. Three loadImage overloads, bound to a Fragment, an
 * Activity or a Context, share one flow. Each returns early on a null host or view. It then builds
 * a request from the url, or from the placeholder resource when the url is empty, and applies an
 * optional disk cache strategy, a placeholder and a center-crop plus rounded-corners transform.
 * Finally into starts the load. loadBitmap instead fetches a Bitmap synchronously and returns null
 * on empty input or failure.
 */
package app.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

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
        diskCacheStrategy: DiskCacheStrategy? = null
    ) {
        // A null host or view makes the call a no-op, so not even the placeholder is shown.
        if (fragment == null || imageView == null) return
        // Glide.with(fragment) ties the request to the fragment's lifecycle.
        val requestBuilder = Glide.with(fragment)
        // With a null or empty url nothing is loaded unless placeholder is non-zero. In that case
        // the placeholder id goes to requestBuilder.load in place of the url.
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                // placeholder is a resource id here, so load(Int) decodes that resource as the
                // image itself.
                val rb = requestBuilder.load(placeholder)
                if (diskCacheStrategy != null) {
                    rb.diskCacheStrategy(diskCacheStrategy)
                }
                // A radius of 0 or less leaves the image untransformed. With a radius of 16, the
                // image is first cropped to fill the view and then its corners are rounded by 16
                // pixels, in that order.
                if (radius > 0) {
                    rb.apply(
                        RequestOptions().transform(
                            CenterCrop(),
                            RoundedCorners(radius)
                        )
                    )
                }
                rb.into(imageView)
            }
        } else {
            val rb = requestBuilder.load(url)
            if (diskCacheStrategy != null) {
                rb.diskCacheStrategy(diskCacheStrategy)
            }
            // Here the placeholder goes to rb.placeholder and the url is the request itself.
            if (placeholder != 0) {
                // The placeholder is displayed while the url is still loading.
                rb.placeholder(placeholder)
            }
            if (radius > 0) {
                rb.apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(radius)
                    )
                )
            }
            // Every branch calls rb.into(imageView) last, after all options are set.
            rb.into(imageView)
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
        diskCacheStrategy: DiskCacheStrategy? = null
    ) {
        // Same flow as the Fragment overload; only the value passed to Glide.with differs.
        if (activity == null || imageView == null) return
        // Glide.with(activity) binds the request to the activity's lifecycle.
        val requestBuilder = Glide.with(activity)
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                val rb = requestBuilder.load(placeholder)
                if (diskCacheStrategy != null) {
                    rb.diskCacheStrategy(diskCacheStrategy)
                }
                if (radius > 0) {
                    rb.apply(
                        RequestOptions().transform(
                            CenterCrop(),
                            RoundedCorners(radius)
                        )
                    )
                }
                rb.into(imageView)
            }
        } else {
            val rb = requestBuilder.load(url)
            if (diskCacheStrategy != null) {
                rb.diskCacheStrategy(diskCacheStrategy)
            }
            if (placeholder != 0) {
                rb.placeholder(placeholder)
            }
            if (radius > 0) {
                rb.apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(radius)
                    )
                )
            }
            rb.into(imageView)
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
        diskCacheStrategy: DiskCacheStrategy? = null
    ) {
        // Unlike the other overloads, this one takes a nullable plain Context, which may be an
        // application context.
        if (context == null || imageView == null) return
        // Uses Glide.with(Context) for a plain Context, where the other overloads pass a fragment or activity.
        val requestBuilder = Glide.with(context)
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                val rb = requestBuilder.load(placeholder)
                if (diskCacheStrategy != null) {
                    rb.diskCacheStrategy(diskCacheStrategy)
                }
                if (radius > 0) {
                    rb.apply(
                        RequestOptions().transform(
                            CenterCrop(),
                            RoundedCorners(radius)
                        )
                    )
                }
                rb.into(imageView)
            }
        } else {
            val rb = requestBuilder.load(url)
            if (diskCacheStrategy != null) {
                rb.diskCacheStrategy(diskCacheStrategy)
            }
            if (placeholder != 0) {
                rb.placeholder(placeholder)
            }
            if (radius > 0) {
                rb.apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(radius)
                    )
                )
            }
            rb.into(imageView)
        }
    }

    /**
     * 获取bitmap
     */
    fun loadBitmap(context: Context?, url: String?): Bitmap? {
        // Returns null without calling Glide when context is null or url is null or empty.
        return if (context == null || TextUtils.isEmpty(url)) null else try {
            // Int.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the image is decoded at
            // full size. get() blocks until the image is ready, and Glide refuses this call on the
            // main thread, which lands in the catch.
            Glide.with(context).asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                .get()
        } catch (e: Exception) {
            // Network, decode and interruption failures are printed and logged, and the caller
            // only sees null.
            e.printStackTrace()
            LogUtils.e(e.message)
            null
        }
    }
}
