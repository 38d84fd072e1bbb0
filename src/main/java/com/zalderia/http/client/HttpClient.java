/*
 * Process-wide holder of OkHttp clients with one shared setup: an in-memory cookie jar, a 15 s
 * connect timeout, a 10 MiB cache in the app cache directory and two application interceptors.
 * Three more clients derive from the default one and differ only by a network interceptor that
 * forces cache lifetimes of 30, 600 or 1800 seconds. newBuilder keeps the default client's
 * dispatcher, so cancelRequests reaches calls made on any of them.
 */
package com.zalderia.http.client;

import android.os.Looper;

import com.zalderia.MyApplication;
import com.zalderia.common.core.SafeHandler;
import com.zalderia.common.util.Logger;
import com.zalderia.http.cookie.InMemoryCookieJar;
import com.zalderia.http.interceptor.CacheInterceptor;
import com.zalderia.http.interceptor.ExceptionInterceptor;
import com.zalderia.http.interceptor.UserAgentInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public class HttpClient {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpClient instance;

    private String tag = "";
    private boolean debugMode = Logger.isLoggable();
    private SafeHandler mainHandler;

    private OkHttpClient defaultClient;
    private OkHttpClient shortClient;
    private OkHttpClient mediumClient;
    private OkHttpClient longClient;

    private HttpClient() {
        mainHandler = new SafeHandler(Looper.getMainLooper());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new InMemoryCookieJar());
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);// 设置超时

        // 设置缓存10M
        builder.cache(new Cache(MyApplication.getInstances().getCacheDir(), 10 * 1024 * 1024));

        // Application interceptors run in the order added, so the User-Agent rewrite wraps the
        // exception mapping.
        builder.addInterceptor(new UserAgentInterceptor());// 设置统一Header
        builder.addInterceptor(new ExceptionInterceptor());// 监听异常

        // Must be assigned before buildClient runs, since each derived client starts from
        // defaultClient.newBuilder().
        defaultClient = builder.build();
        shortClient = buildClient(30);
        mediumClient = buildClient(600);// 10 mins
        longClient = buildClient(1800);// 30 mins
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) instance = new HttpClient();
            }
        }
        return instance;
    }

    private OkHttpClient buildClient(int networkInterceptorMaxAgeSeconds) {
        OkHttpClient.Builder builder = defaultClient.newBuilder();
        try {
            builder.addNetworkInterceptor(new CacheInterceptor(networkInterceptorMaxAgeSeconds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Matches each request's tag by equals, cancelling queued calls before running ones; a null
     * tag cancels nothing.
     */
    public void cancelRequests(Object tag) {
        if (tag == null) return;

        for (Call call : defaultClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : defaultClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
