/*
 * Network interceptor that replaces the Cache-Control of successful responses so the OkHttp cache
 * keeps them for a chosen time, whatever the server sent.
 */
package com.zalderia.http.interceptor;

import com.zalderia.common.util.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    private final int maxAge;

    public CacheInterceptor(int maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Status 400 and above keeps the server's own headers, so errors never get the forced
        // lifetime.
        if (response.code() >= 400) return response;// 请求出错

        CacheControl.Builder builder = new CacheControl.Builder();
        // Example: maxAge 600 online yields max-age=600; offline the header holds only-if-cached
        // with a max-stale of 86400 s.
        if (NetworkUtil.isNetworkAvailable(false)) {
            builder.maxAge(maxAge, TimeUnit.SECONDS);// 有网络连接时，缓存maxAge秒
        } else {
            builder.onlyIfCached().maxStale(86400, TimeUnit.SECONDS);// 无网络连接时,24小时内都从Cache取数据
        }
        CacheControl cacheControl = builder.build();

        return response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control",
            cacheControl.toString()).build();
    }
}
