/*
 * Walks the search screen through one session against the server. It checks the hot tags and
 * history at start, then a tag click that fills the input, hides the tags and lists results, then
 * opening a result and the updated history. It then types a new query, cancels, clears history,
 * and cancels again to close the screen. tag and found read the flow layouts and the results
 * adapter.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tools.qincome.model.CutTaskModel;
import com.tools.qincome.ui.activity.SearchActivity;
import com.tools.qincome.ui.activity.WebViewActivity;

import org.junit.Test;

import java.util.Arrays;

import app.helper.LocalConfig;
import app.search.SearchResultFragment;
import app.search.SearchTagFragment;

public class SearchTest extends AppTest {
    private static String tag(View flow, int i) {
        return ((TextView) ((ViewGroup) flow).getChildAt(i)).getText().toString();
    }

    /**
     * True only when there are results and each has the keyword in its title or introduction; an
     * empty list counts as not found, so await keeps waiting.
     */
    private static boolean found(SearchResultFragment result, String keyword) {
        if (result.adapter.getData().isEmpty()) return false;
        for (CutTaskModel t : result.adapter.getData()) {
            if (!t.title.contains(keyword) && !t.introduce.contains(keyword)) return false;
        }
        return true;
    }

    @Test
    public void hotTagsHistoryTypingResultsAndCancel() {
        // Seeding one history entry before launch makes the history section visible.
        LocalConfig.INSTANCE.addSearchLog("Logo");
        SearchActivity search = launch(SearchActivity.class);
        assertTrue(await(() -> search.findFragment(SearchTagFragment.class) != null));
        SearchTagFragment tags = search.findFragment(SearchTagFragment.class);
        SearchResultFragment result = search.findFragment(SearchResultFragment.class);
        View hot = tags.getView().findViewById(R.id.tfl_hot), log = tags.getView().findViewById(R.id.tfl_log);
        View history = tags.getView().findViewById(R.id.ll_historical_log);
        assertEquals(5, ((ViewGroup) hot).getChildCount());
        assertEquals("海报", tag(hot, 0));
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("Logo", tag(log, 0));

        ((ViewGroup) hot).getChildAt(0).performClick();
        EditText input = search.findViewById(R.id.et_content);
        assertEquals("海报", input.getText().toString());
        assertTrue(tags.isHidden());
        // The tag click starts the search with no submit.
        assertTrue(await(() -> found(result, "海报")));

        CutTaskModel first = result.adapter.getItem(0);
        row(result.getView().findViewById(R.id.rv), 0).performClick();
        Intent details = nextStarted();
        assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first.details_url, details.getStringExtra("url"));
        // The searched keyword is placed ahead of the older entry, and the history flow shows it
        // first.
        assertEquals(Arrays.asList("海报", "Logo"), LocalConfig.INSTANCE.getSearchLogList());
        assertEquals("海报", tag(log, 0));

        // Typing alone, with no button, refreshes the results.
        input.setText("小程序");
        assertTrue(await(() -> found(result, "小程序")));

        TextView cancel = search.findViewById(R.id.tv_cancel);
        // With text present, cancel clears the input and shows the tags again without closing.
        cancel.performClick();
        assertEquals("", input.getText().toString());
        assertFalse(tags.isHidden());
        assertFalse(search.isFinishing());

        tags.getView().findViewById(R.id.iv_clear).performClick();
        // Clearing hides the section and empties the stored log.
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(LocalConfig.INSTANCE.getSearchLogList().isEmpty());

        // With the input already empty, cancel closes the screen.
        cancel.performClick();
        assertTrue(search.isFinishing());
    }
}
