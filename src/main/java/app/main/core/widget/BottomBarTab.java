/*
 * A vertical, centered tab of a 22dp icon over 10sp text whose colors switch between two color
 * resources. The constructor draws it unselected. setTabPosition records its slot and selects it
 * when the slot is 0. setTabSelected tints icon and title with the same color.
 */
package app.main.core.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.tools.qincome.R;

/**
 * 底部工具栏的一项：图标 + 标题
 */
public class BottomBarTab extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    /**
     * Stays -1 until setTabPosition runs, so a tab never placed reports -1.
     */
    private int tabPosition = -1;

    public BottomBarTab(Context context, int iconRes, String text) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        // 22dp converted to pixels, used for both width and height of the icon.
        int size = ConvertUtils.dp2px(22f);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setText(text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Tints with the normal color, whatever the position passed.
        setTabSelected(false, tabPosition);
    }

    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * BottomBar starts at position 0 and only unselects it on the first switch, so the tab placed
     * there shows selected from the start.
     */
    public void setTabPosition(int position) {
        tabPosition = position;
        if (position == 0) {
            setTabSelected(true, position);
        }
    }

    public void setTabSelected(boolean selected, int position) {
        int color = ContextCompat.getColor(getContext(),
            selected ? R.color.bottomTabSelectedColor : R.color.bottomTabNormalColor);
        // The color filter recolors the icon's drawable with the same color the title gets.
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
