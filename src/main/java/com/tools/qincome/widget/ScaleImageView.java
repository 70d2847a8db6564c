/*
 * ImageView that, once given an original size, measures itself to the available width and a height
 * that keeps that size's aspect ratio.
 */
package com.tools.qincome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 在 OnMeasure 中重新计算 ImageView 的 Width 和 Height
 */
@SuppressLint("AppCompatCustomView")
public class ScaleImageView extends ImageView {
    public int originalWidth;
    public int originalHeight;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not request a new layout, so the sizes take effect on the next measure pass.
     */
    public void setOriginalSize(int originalWidth, int originalHeight) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (originalWidth > 0 && originalHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, an original size of 400 by 300 and a width of 800 give a scale of 0.75
            // and a height of 600.
            float scale = originalHeight / (float) originalWidth;
            // When no width is available, the height from the spec is kept.
            height = width > 0 ? (int) (width * scale) : height;
            this.setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
