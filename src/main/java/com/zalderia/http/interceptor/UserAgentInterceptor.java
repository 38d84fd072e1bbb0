/*
 * Replaces the caller's User-Agent with one fixed value on every request that passes through.
 */
package com.zalderia.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request userAgentRequest;
        String headerValue = "166caipiao/android";
        // Removing first leaves exactly one User-Agent header, since addHeader alone would append
        // a second.
        userAgentRequest = originRequest.newBuilder().removeHeader("User-Agent").addHeader("User-Agent", headerValue)
            .build();
        return chain.proceed(userAgentRequest);
    }
}
