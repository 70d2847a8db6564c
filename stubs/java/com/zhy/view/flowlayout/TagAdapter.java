// Stand-in for the flow-layout library's TagAdapter: the items of a TagFlowLayout, the view made
// for each, selection callbacks and the positions to select when the adapter is set.
package com.zhy.view.flowlayout;

import android.view.View;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    int[] mCheckedPoss = new int[0];

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    // Positions selected when the adapter is next set on a TagFlowLayout.
    public void setSelectedList(int... poss) {
        mCheckedPoss = poss;
    }
}
