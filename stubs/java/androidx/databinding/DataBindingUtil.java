// Stand-in for AndroidX data binding's lookup: no layout here is a binding layout, so bind finds none.
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T bind(View root) {
        return null;
    }
}
