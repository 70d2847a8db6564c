/*
 * Pins two rules without launching the app: how counts are shortened with a W suffix, and how
 * request parameters are signed.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import app.helper.CountFormatter;
import com.tools.qincome.http.HttpHelper;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class RulesTest {
    @Test
    public void countsBelow100000StayAndLargerOnesFloorToOneDecimalW() {
        CountFormatter f = CountFormatter.INSTANCE;
        // Up to 99999 a count stays as digits; from 100000 it is divided by 10000 and floored to
        // one decimal, so 129999 gives 12.9, and a zero decimal is dropped, as in 10W and 15W.
        assertEquals("99999", f.formatCount(99999));
        assertEquals("10W", f.formatCount(100000));
        assertEquals("12.3W", f.formatCount(123456));
        assertEquals("12.9W", f.formatCount(129999));
        assertEquals("15W", f.formatCount(150000));
    }

    @Test
    public void signIsMd5OfSortedParamsWithoutSign() {
        Map<String, List<String>> a = new LinkedHashMap<>();
        a.put("token", List.of("abc"));
        a.put("timestamp", List.of("1000"));
        Map<String, List<String>> b = new LinkedHashMap<>();
        b.put("sign", List.of("x"));
        b.put("timestamp", List.of("1000"));
        b.put("token", List.of("abc"));
        String sign = HttpHelper.INSTANCE.getSignParams(a);
        assertEquals("e6ae18d21a3304f55248f56f05d6c2d5", sign);
        // The same parameters in another order, plus a sign entry, give the same digest, so order
        // does not matter and sign is left out; changing timestamp changes the digest.
        assertEquals(sign, HttpHelper.INSTANCE.getSignParams(b));
        b.put("timestamp", List.of("1001"));
        assertNotEquals(sign, HttpHelper.INSTANCE.getSignParams(b));
    }
}
