/*
 * Binds each MediaModel into a row that shows the author's avatar, a picture given the item's
 * width and height, the title, the nickname, a formatted join count and a badge when is_auth is 1.
 */
package app.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.LayoutRes
import app.helper.CountFormatter
import app.helper.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tools.qincome.R
import com.tools.qincome.model.MediaModel
import com.tools.qincome.widget.ScaleImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy

class MediaAdapter(@LayoutRes val layoutResId: Int) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: MediaModel) {
        ImageLoader.loadImage(
            context, item.avatar, R.drawable.ic_login_head,
            imageView = helper.getView<ImageView>(R.id.iv_head)
        )

        val ivImage = helper.getView<ScaleImageView>(R.id.iv_image).apply {
            setOriginalSize(item.width, item.height)
        }
        // DiskCacheStrategy.ALL has Glide keep both the source data and the decoded result on
        // disk.
        ImageLoader.loadImage(
            context,
            item.picture,
            diskCacheStrategy = DiskCacheStrategy.ALL,
            imageView = ivImage
        )
        // The picture view is set GONE when picture is null or empty, after the load call above
        // was already made with that value.
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_username, item.nickname)
            .setText(R.id.tv_total, CountFormatter.formatCount(item.join_number))
            .setGone(R.id.iv_image, TextUtils.isEmpty(item.picture))
            .setVisible(R.id.iv_vip, item.is_auth == 1)

    }
}
