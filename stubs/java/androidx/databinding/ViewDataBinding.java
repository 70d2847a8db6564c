// Stand-in for AndroidX data binding's generated-binding base class.
package androidx.databinding;

public abstract class ViewDataBinding {
}
