// Stand-in for the Fragmentation library's SupportActivity: root fragments kept under their class
// names, shown and hidden in place; back goes through onBackPressedSupport.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class SupportActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    // Adds every fragment in one transaction, committed at once, and hides all but showPosition.
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment f = toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        getSupportFragmentManager().beginTransaction()
                .show(showFragment).hide(hideFragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    // Default: the normal back behaviour.
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
