/*
 * Feeds the login, feedback and nickname forms blank, whitespace-only or malformed input and
 * expects each button to refuse it. The checks run in order, so each test fixes one field at a
 * time to reach the next refusal.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.tools.qincome.ui.activity.FeedbackActivity;
import com.tools.qincome.ui.activity.LoginActivity;
import com.tools.qincome.ui.activity.NicknameActivity;

import org.junit.Test;

/** Each refusal shows its message and sends nothing (a sent request shows its loading dialog). */
public class RefusalTest extends AppTest {
    private static void refused(View button, String message) {
        button.performClick();
        assertEquals(message, toast());
        assertNull(dialog());
    }

    @Test
    public void loginRefusesEmptyOrMalformedPhoneAndEmptyCode() {
        LoginActivity a = launch(LoginActivity.class);
        EditText phone = a.findViewById(R.id.et_phone);
        View code = a.findViewById(R.id.tv_code), login = a.findViewById(R.id.tv_login);
        // A single space counts as empty.
        phone.setText(" ");
        refused(code, "请输入手机号");
        // An eleven-digit number beginning with 2 is refused as malformed by both the code button
        // and the login button.
        phone.setText("23800000001");
        refused(code, "请输入正确的手机号");
        refused(login, "请输入正确的手机号");
        phone.setText("13800000001");
        // A well-formed phone moves the check on to the empty code.
        refused(login, "请输入验证码");
    }

    @Test
    public void feedbackRefusesEmptyContentThenEmptyMail() {
        FeedbackActivity a = launch(FeedbackActivity.class);
        // Waits until tfl has a tag before filling the form.
        assertTrue(await(() -> ((View) a.findViewById(R.id.tfl)).getTag() != null));
        ((EditText) a.findViewById(R.id.et_mail)).setText("a@b.cn");
        // Content is checked before mail, so a filled mail still gets the content refusal.
        refused(a.findViewById(R.id.tv_submit), "请描述您遇到的问题");
        ((EditText) a.findViewById(R.id.et_content)).setText("闪退");
        ((EditText) a.findViewById(R.id.et_mail)).setText("  ");
        // Whitespace-only mail is refused once content is present.
        refused(a.findViewById(R.id.tv_submit), "请输入您的联系邮箱");
        settle();
        // settle runs pending work so that any send would have reached the server before the
        // check.
        assertTrue(server.opinions().isEmpty());
    }

    @Test
    public void nicknameRefusesEmpty() {
        NicknameActivity a = launch(NicknameActivity.class);
        ((EditText) a.findViewById(R.id.et_nickname)).setText("  ");
        refused(a.findViewById(R.id.tv_submit), "请输入昵称");
    }
}
