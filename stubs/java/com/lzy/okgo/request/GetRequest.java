// Stand-in for OkGo's com.lzy.okgo.request.GetRequest: a GET with the params in the query.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder builder() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) query.addQueryParameter(entry.getKey(), value);
        }
        return new okhttp3.Request.Builder().url(query.build()).get();
    }
}
