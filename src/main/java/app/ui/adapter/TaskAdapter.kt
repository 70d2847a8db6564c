/*
 * Binds each TaskModel into a task row with text fields and formatted counts, a badge when is_auth
 * is 1, the avatar and a rounded cover picture. It also sets a collect icon showing whether the
 * task is followed, a line of overlapping participant avatars and a strip of tag labels. The
 * collect and share views are registered for child clicks, so the screen using this adapter
 * handles them through its child click listener. Each container that gets views added is emptied
 * first, because rows are recycled.
 */
package app.ui.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.helper.CountFormatter
import app.helper.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tools.qincome.R
import com.tools.qincome.model.TaskModel
import de.hdodenhof.circleimageview.CircleImageView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils

class TaskAdapter(@LayoutRes val layoutResId: Int) :
    BaseQuickAdapter<TaskModel, BaseViewHolder>(layoutResId) {
    init {
        // Without this registration, taps on these two views would not reach the child click
        // listener.
        addChildClickViewIds(R.id.tv_collect, R.id.tv_share)
    }

    override fun convert(helper: BaseViewHolder, item: TaskModel) {
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_money, item.remuneration)
            .setText(R.id.tv_unit, item.unit)
            .setText(R.id.tv_text, item.introduce)
            .setText(R.id.tv_username, item.nickname)
            .setText(R.id.tv_time, item.publish_date_text)
            .setText(R.id.tv_gps, item.service_region)
            .setText(R.id.tv_total, CountFormatter.formatCount(item.join_number))
            .setText(R.id.tv_collect, CountFormatter.formatCount(item.follow_number))
            .setText(R.id.tv_share, CountFormatter.formatCount(item.forward_number))
            .setVisible(R.id.iv_vip, item.is_auth == 1)
            .setGone(R.id.iv_image, TextUtils.isEmpty(item.picture))
        ImageLoader.loadImage(
            context,
            item.avatar,
            R.drawable.ic_login_head,
            imageView = helper.getView<ImageView>(R.id.iv_head)
        )
        // The cover gets a 5dp corner radius converted to pixels; an empty picture still reaches
        // this call after the view was set GONE above.
        ImageLoader.loadImage(
            context,
            item.picture,
            radius = ConvertUtils.dp2px(5f),
            imageView = helper.getView<ImageView>(R.id.iv_image)
        )
        val textView = helper.getView<TextView>(R.id.tv_collect)
        // An is_follow of 1 picks the filled collect icon, and any other value picks the outline
        // one.
        val drawable =
            if (item.is_follow == 1) context.resources.getDrawable(R.drawable.ic_collect_s, null) else context.resources.getDrawable(R.drawable.ic_collect, null)
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
        // width and height and placed left of the count.
        drawable.setBounds(
            0, 0,
            drawable.minimumWidth, drawable.minimumHeight
        )
        textView.setCompoundDrawables(drawable, null, null, null)

        val heads = helper.getView<LinearLayout>(R.id.heads).apply {
            removeAllViews()
            // The strip is hidden for a null or empty list so it leaves no blank space.
            visibility = if (item.user_avatars == null || item.user_avatars!!.isEmpty()) View.GONE else View.VISIBLE
        }
        item.user_avatars?.forEachIndexed { index, url ->
            val imageView = CircleImageView(heads.context)
            // A 1dp white border keeps the overlapping circles visually apart.
            imageView.setBorderWidth(ConvertUtils.dp2px(1f))
            imageView.setBorderColor(ContextCompat.getColor(imageView.context,R.color.white))
            ImageLoader.loadImage(
                imageView.context,
                url,
                R.drawable.ic_login_head,
                imageView = imageView
            )
            // Each avatar is 15dp square and every later one overlaps the previous by 3dp, so
            // three avatars span 15 + 12 + 12 = 39dp.
            val params = ViewGroup.MarginLayoutParams(
                ConvertUtils.dp2px(15f),
                ConvertUtils.dp2px(15f)
            )
            // The first avatar keeps no start margin; each later one gets ConvertUtils.dp2px(-3f).
            if (index != 0) {
                params.marginStart = ConvertUtils.dp2px(-3f)
            }
            imageView.layoutParams = params
            heads.addView(imageView)
        }
        val tags = helper.getView<LinearLayout>(R.id.tags)
        // As with the avatars, old tag views are removed before this item's tags are added.
        tags.removeAllViews()
        item.tags?.forEach {
            val tagView = TextView(tags.context)
            tagView.text = it.name
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tagView.setPadding(
                ConvertUtils.dp2px(6f),
                ConvertUtils.dp2px(2f),
                ConvertUtils.dp2px(6f),
                ConvertUtils.dp2px(2f)
            )
            tagView.setBackgroundResource(R.drawable.task_tag)
            tagView.setTextColor(ColorUtils.getColor(R.color.tagTextColor))
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.marginEnd = ConvertUtils.dp2px(8f)
            tagView.layoutParams = params
            tags.addView(tagView)
        }


    }


}
