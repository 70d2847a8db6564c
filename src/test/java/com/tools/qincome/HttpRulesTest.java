package com.tools.qincome;

import static org.junit.Assert.*;

import app.helper.LoginStore;
import app.network.TokenInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tools.qincome.http.HttpHelper;
import com.tools.qincome.http.callback.HttpCallback;
import com.tools.qincome.model.LoginModel;
import com.tools.qincome.model.LzyResponse;
import com.tools.qincome.model.TabModel;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import org.junit.Test;

public class HttpRulesTest extends AppTest {
    @Test
    public void failingCodeReachesOnErrorWithItsStatusAndSuccessPassesTheParsedBody() {
        List<Throwable> errors = new ArrayList<>();
        HttpParams p = new HttpParams();
        p.put("mobile", "13800000000");
        p.put("code", "000000");
        HttpHelper.INSTANCE.sendPost("login", new HttpCallback<LzyResponse<LoginModel>>() {
            @Override public void onSuccess(Response<LzyResponse<LoginModel>> r) { fail(); }
            @Override public void onError(Response<LzyResponse<LoginModel>> r) {
                errors.add(r.getException());
                // super.onError keeps the callback's default error handling in the path.
                super.onError(r);
            }
        }, null, p);
        assertTrue(await(() -> !errors.isEmpty()));
        assertEquals("验证码错误", errors.get(0).getMessage());
        assertEquals("验证码错误", toast());

        List<LzyResponse<List<TabModel>>> bodies = new ArrayList<>();
        HttpHelper.INSTANCE.sendGet("categorys", new HttpCallback<LzyResponse<List<TabModel>>>() {
            @Override public void onSuccess(Response<LzyResponse<List<TabModel>>> r) { bodies.add(r.body()); }
        }, null, new HttpParams());
        assertTrue(await(() -> !bodies.isEmpty()));
        // The body is already parsed: code, data size and the first tab's name come straight from
        // the typed model.
        assertEquals(200, bodies.get(0).code);
        assertEquals(4, bodies.get(0).data.size());
        assertEquals("设计", bodies.get(0).data.get(0).name);
    }

    @Test
    public void emptyAuthorizationHeaderKeepsTheToken() throws Exception {
        // A known token is set first, so any overwrite would show.
        LoginStore.INSTANCE.setToken("t0");
        Request req = new Request.Builder().url("http://127.0.0.1/").build();
        okhttp3.Response res = new okhttp3.Response.Builder().request(req).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").header("Authorization", "").build();
        // The chain is a dynamic proxy: request() returns req, and every other method, proceed
        // included, returns res. The interceptor therefore sees a 200 response carrying an empty
        // Authorization header.
        new TokenInterceptor().intercept((Interceptor.Chain) Proxy.newProxyInstance(Interceptor.class.getClassLoader(),
                new Class<?>[]{Interceptor.Chain.class}, (o, m, a) -> m.getName().equals("request") ? req : res));
        // The stored token is still t0 and was not replaced by the empty header value.
        assertEquals("t0", LoginStore.INSTANCE.getToken());
    }
}
