// Stand-in for the Fragmentation library's SupportFragment: _mActivity / mContext, and
// onLazyInitView called once when the fragment is first seen (resumed, not hidden up its parent
// chain, and the selected page if it sits in a ViewPager).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
    public SupportActivity _mActivity;
    public Context mContext;
    private Bundle mSavedInstanceState;
    private boolean mLazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchVisible();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchVisible();
        }
    }

    // Fires this fragment's lazy init if it is now seen, then gives its children the same chance.
    private void dispatchVisible() {
        if (!isResumed() || !isShownToUser()) {
            return;
        }
        if (!mLazyInitDone) {
            mLazyInitDone = true;
            onLazyInitView(mSavedInstanceState);
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).dispatchVisible();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isShownToUser() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }
}
