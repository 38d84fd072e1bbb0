/*
 * Lets I/O failures from the rest of the chain pass unchanged and turns any other throwable into a
 * plain IOException, so callers see only IOException.
 */
package com.zalderia.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ExceptionInterceptor implements Interceptor {

    public ExceptionInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            // ConnectException、SocketTimeoutException继承于IOException
            // 抛异常
            if (e instanceof IOException) {
                throw e;
            } else {
                throw new IOException();
            }
        }
    }
}
