package com.tools.qincome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.tools.qincome.ui.activity.BusinessActivity;

import org.junit.Test;

public class BusinessTest extends AppTest {
    @Test
    public void contactShowsNumberAndIconByType() {
        BusinessActivity a = launch(BusinessActivity.class);
        TextView number = a.findViewById(R.id.tv_contact);
        assertTrue(await(() -> "400-800-1234".contentEquals(number.getText())));
        ImageView icon = a.findViewById(R.id.iv_icon);
        assertEquals(R.drawable.ic_wechat, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
