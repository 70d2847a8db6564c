/*
 * Binds each CutTaskModel into a list row whose layout id the caller supplies. It fills in the
 * title, pay, unit and introduction text, shows a badge only when is_auth is 1, loads the avatar
 * with a placeholder, and rebuilds a strip of tag labels as styled TextViews.
 */
package app.ui.adapter

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.helper.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tools.qincome.R
import com.tools.qincome.model.CutTaskModel
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils

class CutTaskAdapter(@LayoutRes val layoutResId: Int) :
    BaseQuickAdapter<CutTaskModel, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder, item: CutTaskModel) {
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_money, item.remuneration)
            .setText(R.id.tv_unit, item.unit)
            .setText(R.id.tv_text, item.introduce)
            .setVisible(R.id.iv_vip, item.is_auth == 1)


        ImageLoader.loadImage(
            context,
            item.avatar,
            R.drawable.ic_login_head,
            imageView = helper.getView<ImageView>(R.id.iv_head)
        )

        val tags = helper.getView<LinearLayout>(R.id.tags)
        // Rows are recycled, so the previous item's tag views are removed first; otherwise a
        // reused row would show its old tags followed by the new ones.
        tags.removeAllViews()
        // A null tags list leaves the strip empty; each tag gets 11sp text, 6dp by 2dp padding and
        // an 8dp gap after it.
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
