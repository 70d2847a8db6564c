/*
 * Pins down rules of the custom widgets, built directly on the Robolectric application with no
 * activity. It checks when BottomBar calls its listener relative to tab highlighting and the
 * selected position, and how it translates on hide and show. It also checks the height
 * ScaleImageView derives from a width, and that MediaModel survives a Parcel round trip field for
 * field.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.main.core.widget.BottomBarTab;
import com.google.gson.Gson;
import com.tools.qincome.model.MediaModel;
import com.tools.qincome.widget.BottomBar;
import com.tools.qincome.widget.ScaleImageView;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WidgetRulesTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Highlighted tabs as 0/1 flags, then the selected position. */
    private static String state(BottomBar bar) {
        int on = ContextCompat.getColor(bar.getContext(), R.color.bottomTabSelectedColor);
        StringBuilder s = new StringBuilder();
        // getChildAt(1) is taken as the tab's title; its colour equals bottomTabSelectedColor only
        // while the tab is highlighted.
        for (BottomBarTab t : bar.tabs) s.append(((TextView) t.getChildAt(1)).getCurrentTextColor() == on ? 1 : 0);
        // For example, "101/0" means tabs 0 and 2 are lit while the selected position is still 0.
        return s + "/" + bar.getCurrentItemPosition();
    }

    @Test
    public void bottomBarNotifiesBeforeTabsChangeMovesSelectionLastAndSlidesOnHide() {
        BottomBar bar = new BottomBar(ctx);
        for (int i = 0; i < 3; i++) bar.addTab(new BottomBarTab(ctx, R.drawable.ic_home, "t" + i));
        List<String> seen = new ArrayList<>();
        bar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override public void onTabSwitching(int n, int o) { seen.add("switch " + n + o + " " + state(bar)); }
            @Override public void onTabSelected(int p) { seen.add("selected " + p + " " + state(bar)); }
            @Override public void onTabReselected(int p) { seen.add("again " + p + " " + state(bar)); }
        });
        bar.getTab(2).performClick();
        bar.getTab(2).performClick();
        // Trace: onTabSwitching(2,0) sees nothing changed yet (100/0); onTabSelected(2) sees the
        // new tab lit but the old one still lit and position 0 (101/0); only afterwards is tab 0
        // unlit and the position 2, as the reselect shows (001/2).
        assertEquals(List.of("switch 20 100/0", "selected 2 101/0", "again 2 001/2"), seen);
        // An index past the last tab gives null instead of throwing.
        assertNull(bar.getTab(3));
        // The layout gives the bar a height of 50, and hide(false) moves it down by exactly that
        // height, with no animation.
        bar.layout(0, 0, 300, 50);
        bar.hide(false);
        assertEquals(50f, bar.getTranslationY(), 0f);
        assertFalse(bar.isVisible());
        bar.show(false);
        assertEquals(0f, bar.getTranslationY(), 0f);
        assertTrue(bar.isVisible());
    }

    @Test
    public void scaleImageViewKeepsTheRatioAtTheGivenWidth() {
        ScaleImageView v = new ScaleImageView(ctx);
        v.setOriginalSize(400, 300);
        v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1080, v.getMeasuredWidth());
        // The height keeps the 400:300 ratio: 1080 × 300 / 400 = 810.
        assertEquals(810, v.getMeasuredHeight());
    }

    @Test
    public void mediaModelParcelRoundTripKeepsEveryField() throws Exception {
        Parcel p = Parcel.obtain();
        // The empty parcel only supplies an instance to fill; every public field is then set to a
        // distinct value (1, "s2", ...).
        MediaModel m = new MediaModel(p);
        int i = 1;
        for (Field f : MediaModel.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            if (f.getType() == int.class) f.setInt(m, i++); else f.set(m, "s" + i++);
        }
        m.writeToParcel(p, 0);
        // The position must be rewound, or CREATOR would read from the end of what was written.
        p.setDataPosition(0);
        MediaModel copy = MediaModel.CREATOR.createFromParcel(p);
        p.recycle();
        // Comparing the JSON of both objects exposes any field that is not written, not read, or
        // read in the wrong order.
        assertEquals(new Gson().toJson(m), new Gson().toJson(copy));
    }
}
