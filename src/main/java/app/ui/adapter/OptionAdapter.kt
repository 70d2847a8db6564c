/*
 * Shows settings option labels and reports one item fewer when no user is logged in, so the last
 * label is not shown. Each row's arrow, description text and divider are chosen by position, and
 * the third row shows the combined size of the app's cache directories.
 */
package app.ui.adapter

import androidx.annotation.LayoutRes
import app.helper.LoginStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tools.qincome.R
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils

class OptionAdapter(@LayoutRes val layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    // the last option is only shown to logged-in users
    override fun getDefItemCount(): Int =
        if (LoginStore.isLoggedIn()) super.getDefItemCount() else data.size - 1

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.name, item)
        // Positions 0, 1 and 3 show an arrow instead of a description, and only position 3 has no
        // divider.
        when (helper.layoutPosition) {
            0 -> {
                helper.setVisible(R.id.arrow, true)
                    .setVisible(R.id.tv_describe, false)
                    .setVisible(R.id.line, true)
            }
            1 -> {
                helper.setVisible(R.id.arrow, true)
                    .setVisible(R.id.tv_describe, false)
                    .setVisible(R.id.line, true)
            }
            // The size is recomputed on every bind by adding the external and internal cache
            // lengths, so 1,048,576 + 524,288 bytes shows as about 1.5MB.
            2 -> {
                helper.setVisible(R.id.arrow, false)
                    .setVisible(R.id.tv_describe, true)
                    .setText(R.id.tv_describe, ConvertUtils.byte2FitMemorySize(FileUtils.getLength(PathUtils.getExternalAppCachePath()) + FileUtils.getLength(PathUtils.getInternalAppCachePath())))
                    .setVisible(R.id.line, true)
            }
            3 -> {
                helper.setVisible(R.id.arrow, true)
                    .setVisible(R.id.tv_describe, false)
                    .setVisible(R.id.line, false)
            }
        }
    }
}
