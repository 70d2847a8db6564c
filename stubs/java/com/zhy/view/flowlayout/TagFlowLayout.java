// Stand-in for the flow-layout library's TagFlowLayout: a FlowLayout holding one view per adapter
// item, with single selection (a tap selects that tag) and a tag click listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private int mSelectedPosition = -1;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mSelectedPosition = -1;
        removeAllViews();
        int margin = Math.round(5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(tagView, lp);
            final int position = i;
            tagView.setOnClickListener(v -> {
                select(position);
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, this);
                }
            });
        }
        // Only the last position in mCheckedPoss stays selected, because select keeps a single
        // tag.
        for (int pos : adapter.mCheckedPoss) {
            select(pos);
        }
    }

    /**
     * Only one tag stays selected, and tapping it again does nothing, unlike the library, whose
     * default allows any number of selected tags and deselects a selected tag that is tapped.
     */
    private void select(int position) {
        if (position == mSelectedPosition) {
            return;
        }
        if (mSelectedPosition >= 0) {
            mTagAdapter.unSelected(mSelectedPosition, getChildAt(mSelectedPosition));
        }
        mSelectedPosition = position;
        mTagAdapter.onSelected(position, getChildAt(position));
    }
}
