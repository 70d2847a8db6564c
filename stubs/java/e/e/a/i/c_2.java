// Stand-in for the one-key (carrier) sign-in SDK's sign-in page config; its builder b_2 accepts
// every setting ShanYanUiConfigFactory chains and keeps none (no page is drawn here).
package e.e.a.i;

import android.graphics.drawable.Drawable;
import android.view.View;

public class c_2 {
    public static class b_2 {
        public b_2 a(boolean v) { return this; }
        public b_2 a(int v) { return this; }
        public b_2 a(int a, int b) { return this; }
        public b_2 a(String a, String b, String c, String d, String e) { return this; }
        public b_2 a(View view, boolean a, int l, int t, int r, int b, View.OnClickListener listener) { return this; }
        public b_2 a(View view, boolean a, boolean b, View.OnClickListener listener) { return this; }
        public b_2 b(String name, String url) { return this; }
        public b_2 c(boolean v) { return this; }
        public b_2 c(String v) { return this; }
        public b_2 c(Drawable v) { return this; }
        public b_2 d(int v) { return this; }
        public b_2 d(Drawable v) { return this; }
        public b_2 d(String name, String url) { return this; }
        public b_2 f(int v) { return this; }
        public b_2 g(int v) { return this; }
        public b_2 g(boolean v) { return this; }
        public b_2 h(int v) { return this; }
        public b_2 k(int v) { return this; }
        public b_2 k(boolean v) { return this; }
        public b_2 l(int v) { return this; }
        public b_2 l(boolean v) { return this; }
        public b_2 s(boolean v) { return this; }
        public b_2 u(boolean v) { return this; }
        public b_2 x(int v) { return this; }
        public b_2 z(int v) { return this; }
        public b_2 A(int v) { return this; }
        public b_2 J(int v) { return this; }
        public b_2 M(int v) { return this; }
        public b_2 V(int v) { return this; }
        public b_2 W(int v) { return this; }
        public b_2 X(int v) { return this; }

        /**
         * Builds a config with no settings, so a page config passed to the manager's a(c_2, c_2)
         * carries nothing, whereas the SDK's build gives one holding every value set on the
         * builder.
         */
        public c_2 a() { return new c_2(); }
    }
}
