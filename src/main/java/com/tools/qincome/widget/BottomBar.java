/*
 * Bottom tab bar built as a vertical LinearLayout that wraps one white horizontal container, in
 * which each added tab gets an equal share of the width. A tab click goes through the listener to
 * update selectedPosition and the tabs' selected look, and setCurrentItem reuses that click path.
 * show and hide slide the whole bar down by its own height. Tabs must be added before
 * setCurrentItem runs or state is restored, because both look up tabs by their position in the
 * container.
 */
package com.tools.qincome.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import app.main.core.widget.BottomBarTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部控制栏
 */
public class BottomBar extends LinearLayout {

    public static final int ANIMATION_DURATION = 200;

    // 动画差值器
    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    // 布局中容器LinearLayout
    public LinearLayout tabContainer;
    // 子工具栏集合
    public List<BottomBarTab> tabs = new ArrayList<>();
    // 布局参数
    public LayoutParams tabLayoutParams;
    // 工具栏隐藏与显示标识
    public boolean visible = true;

    // 当前选择的工具栏position
    public int selectedPosition = 0;

    /**
     * While this is null, tab clicks are ignored, so the selection never changes.
     */
    public OnTabSelectedListener tabSelectedListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /** 初始化布局 */
    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        tabContainer = new LinearLayout(context);
        tabContainer.setBackgroundColor(Color.WHITE);
        tabContainer.setOrientation(HORIZONTAL);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 splits the container evenly, and this single instance is shared by
        // every tab.
        tabLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1;
    }

    public BottomBar addTab(final BottomBarTab tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (tabSelectedListener == null) return;
                // 获得子工具栏的position
                int position = tab.getTabPosition();
                if (selectedPosition == position) {
                    tabSelectedListener.onTabReselected(position);
                } else {
                    // A switch from 0 to 2 runs in this order: onTabSwitching(2, 0), tab 2 is
                    // marked selected, onTabSelected(2) is called, tab 0 is unmarked, and then
                    // selectedPosition becomes 2.
                    tabSelectedListener.onTabSwitching(position, selectedPosition);
                    tab.setTabSelected(true, position);
                    tabSelectedListener.onTabSelected(position);
                    // Must run before the next line, which overwrites the old position read here.
                    tabs.get(selectedPosition).setTabSelected(false, selectedPosition);
                    selectedPosition = position;
                }
            }
        });
        // The position is the child count before the tab is added, so tabs get 0, 1, 2 in order.
        // This matches the index in tabs only while the container holds nothing else.
        tab.setTabPosition(tabContainer.getChildCount());
        tab.setLayoutParams(tabLayoutParams);
        tabContainer.addView(tab);
        tabs.add(tab);
        return this;
    }

    /** 获得指定位置的工具栏 */
    public BottomBarTab getTab(int position) {
        // Positions past the end return null, while a negative position throws from List.get.
        if (tabs.size() <= position) return null;
        return tabs.get(position);
    }

    /**
     * Posted so the click runs on the UI thread after pending work. Because it goes through the
     * normal click path, nothing changes without a listener, and an out-of-range position makes
     * getChildAt return null, so the click throws.
     */
    public void setCurrentItem(final int position) {
        tabContainer.post(new Runnable() {
            @Override public void run() {
                tabContainer.getChildAt(position).performClick();
            }
        });
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void show(boolean animate) {
        applyVisibility(false, animate, false);
    }

    public void showAnimated() {
        show(true);
    }

    public void hide(boolean animate) {
        applyVisibility(true, animate, false);
    }

    public void hideAnimated() {
        hide(true);
    }

    private void applyVisibility(final boolean hiding, final boolean animate, final boolean forced) {
        // Acts only when the request changes state, such as a hide while visible; repeating hide
        // or show does nothing. The deferred call passes forced because visible was already
        // flipped before deferring.
        if (visible == hiding || forced) {
            visible = !hiding;
            int height = getHeight();
            // 尚未完成布局时，等到绘制前再执行
            if (height == 0 && !forced) {
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                currentVto.removeOnPreDrawListener(this);
                            }
                            applyVisibility(hiding, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            // Hiding moves the bar down by its full height, for example 56 pixels for a 56-pixel
            // bar, and showing returns it to 0.
            int translationY = hiding ? height : 0;
            if (animate) {
                animate().setInterpolator(interpolator)
                    .setDuration(BottomBar.ANIMATION_DURATION)
                    .translationY(translationY);
            } else {
                ViewCompat.setTranslationY(this, translationY);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Expects the SavedState built by onSaveInstanceState, and restores the selected look directly
     * without calling the listener.
     */
    @Override public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (selectedPosition != SavedState.getSelectedPosition(savedState)) {
            ((BottomBarTab) tabContainer.getChildAt(selectedPosition)).setTabSelected(false, selectedPosition);
            ((BottomBarTab) tabContainer.getChildAt(SavedState.getSelectedPosition(savedState))).setTabSelected(true, SavedState.getSelectedPosition(savedState));
        }
        selectedPosition = SavedState.getSelectedPosition(savedState);
    }

    @Override public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only selectedPosition is added to the saved state; the visible flag is not saved.
        return new SavedState(superState, selectedPosition);
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int position);

        /**
         * Called before either tab's selected look changes, while the old position is still
         * current.
         */
        void onTabSwitching(int newPosition, int oldPosition);

        /**
         * Called when the already selected tab is clicked; the selection stays as it is.
         */
        void onTabReselected(int position);
    }

    public static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int selectedPosition;

        public SavedState(Parcelable superState, int selectedPosition) {
            super(superState);
            this.selectedPosition = selectedPosition;
        }

        /**
         * Reads selectedPosition after the super state, in the same order writeToParcel writes it.
         */
        public SavedState(Parcel in) {
            super(in);
            selectedPosition = in.readInt();
        }

        public static int getSelectedPosition(SavedState ss) {
            return ss.selectedPosition;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedPosition);
        }
    }
}
