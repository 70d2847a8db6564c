package com.tools.qincome;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tools.qincome.ui.activity.FeedbackActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;

import java.util.Map;

public class FeedbackTest extends AppTest {
    @Test
    public void questionsAsTagsAndSubmitWithSelectedTitleOrNone() {
        FeedbackActivity a = launch(FeedbackActivity.class);
        TagFlowLayout tags = a.findViewById(R.id.tfl);
        assertTrue(await(() -> tags.getChildCount() == 4));
        assertEquals("功能异常", tags.getTag().toString());
        assertEquals("新功能建议", ((TextView) tags.getChildAt(2)).getText().toString());
        // Clicking the third tag selects it, so its text becomes the submitted title.
        tags.getChildAt(2).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("闪退");
        ((EditText) a.findViewById(R.id.et_mail)).setText("a@b.cn");
        a.findViewById(R.id.tv_submit).performClick();
        assertTrue(await(a::isFinishing));
        Map<String, String> o = server.opinions().get(0);
        assertEquals("新功能建议", o.get("title"));
        assertEquals("闪退", o.get("content"));
        assertEquals("a@b.cn", o.get("contact_info"));
        assertEquals("提交成功", toast());

        // The original questions are kept and put back in the finally block, so the other tests in
        // this class see the normal list again.
        JsonElement questions = server.data().remove("questions");
        server.data().add("questions", new JsonArray());
        try {
            FeedbackActivity none = launch(FeedbackActivity.class);
            // No tags will ever appear, so settle waits a fixed time instead of waiting for a
            // condition.
            settle();
            ((EditText) none.findViewById(R.id.et_content)).setText("无题");
            ((EditText) none.findViewById(R.id.et_mail)).setText("a@b.cn");
            none.findViewById(R.id.tv_submit).performClick();
            assertTrue(await(none::isFinishing));
            // This is the second opinion recorded; with no tag selected, the title is the empty
            // string.
            assertEquals("", server.opinions().get(1).get("title"));
        } finally {
            server.data().add("questions", questions);
        }
    }
}
