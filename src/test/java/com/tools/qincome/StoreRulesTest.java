/*
 * Checks the rules of the two singleton stores. The search log keeps entries newest first, drops
 * empty strings and repeats, holds ten entries and can be cleared. Login status depends on the
 * token alone, and clearing the login store leaves what LocalConfig holds untouched.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import app.helper.LocalConfig;
import app.helper.LoginStore;
import java.util.List;
import org.junit.Test;

public class StoreRulesTest extends AppTest {
    @Test
    public void searchLogIsNewestFirstWithoutRepeatsEmptiesAtMostTenAndClears() {
        LocalConfig c = LocalConfig.INSTANCE;
        assertEquals(List.of(), c.getSearchLogList());
        c.addSearchLog("a");
        // An empty entry is not stored, so the log is still just "a".
        c.addSearchLog("");
        assertEquals(List.of("a"), c.getSearchLogList());
        c.addSearchLog("b");
        c.addSearchLog("c");
        // Adding "b" again moves it to the front instead of storing it twice, so the log reads b,
        // c, a.
        c.addSearchLog("b");
        assertEquals(List.of("b", "c", "a"), c.getSearchLogList());
        // Ten new entries push out all three earlier ones: k9 is newest at index 0 and k0 oldest
        // at index 9.
        for (int i = 0; i < 10; i++) c.addSearchLog("k" + i);
        List<String> log = c.getSearchLogList();
        assertEquals(10, log.size());
        assertEquals("k9", log.get(0));
        assertEquals("k0", log.get(9));
        c.clearSearchLog();
        assertEquals(List.of(), c.getSearchLogList());
    }

    @Test
    public void loggedInMeansNonEmptyTokenAndClearKeepsLocalConfig() {
        LoginStore s = LoginStore.INSTANCE;
        s.setNickname("n");
        // A nickname alone does not count as logged in; only a non-empty token does.
        assertFalse(s.isLoggedIn());
        s.setToken("");
        assertFalse(s.isLoggedIn());
        s.setToken("t");
        assertTrue(s.isLoggedIn());
        LocalConfig.INSTANCE.setPhoneNumber("13800000000");
        LocalConfig.INSTANCE.addSearchLog("a");
        s.clear();
        assertFalse(s.isLoggedIn());
        assertEquals("", s.getNickname());
        assertEquals("13800000000", LocalConfig.INSTANCE.getPhoneNumber());
        assertEquals(List.of("a"), LocalConfig.INSTANCE.getSearchLogList());
    }
}
