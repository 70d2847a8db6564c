/*
 * Checks through HttpHelper how requests affect the stored token. A request that returns no new
 * token, here the SMS request, leaves "old" in LoginStore. A login replaces the stored token with
 * the one it returns.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tools.qincome.http.HttpHelper;
import com.tools.qincome.http.callback.HttpCallback;
import com.tools.qincome.model.LoginModel;
import com.tools.qincome.model.LzyResponse;
import com.tools.qincome.model.SimpleResponse;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import app.helper.LoginStore;

public class TokenTest extends AppTest {
    @Test
    public void authorizationHeaderReplacesStoredTokenAndItsAbsenceKeepsIt() {
        LoginStore.INSTANCE.setToken("old");
        HttpParams phone = new HttpParams();
        phone.put("mobile", "13800001111");
        // done starts as null, becomes "sms" after the first answer, and then holds the login's
        // token.
        AtomicReference<String> done = new AtomicReference<>();
        HttpHelper.INSTANCE.sendGet("loginSms", new HttpCallback<SimpleResponse>() {
            @Override public void onSuccess(Response<SimpleResponse> r) { done.set("sms"); }
        }, null, phone);
        assertTrue(await(() -> done.get() != null));
        assertEquals("old", LoginStore.INSTANCE.getToken());

        // The same params are reused, so the login sends both the mobile number and the code the
        // server issued for it.
        phone.put("code", server.smsCode("13800001111"));
        HttpHelper.INSTANCE.sendPost("login", new HttpCallback<LzyResponse<LoginModel>>() {
            @Override public void onSuccess(Response<LzyResponse<LoginModel>> r) { done.set(r.body().data.token); }
        }, null, phone);
        // Waiting until done stops being "sms" means the login callback has run. Its token is then
        // compared with the stored token.
        assertTrue(await(() -> !"sms".equals(done.get())));
        assertEquals(done.get(), LoginStore.INSTANCE.getToken());
    }
}
