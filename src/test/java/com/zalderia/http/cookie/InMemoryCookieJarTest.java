/*
 * Checks that InMemoryCookieJar keeps one cookie per name for a URL, so a second save of token
 * replaces the first value instead of adding to it, and that a later save with Max-Age=0 leaves
 * nothing for loadForRequest to return.
 */
package com.zalderia.http.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class InMemoryCookieJarTest {
    private static final HttpUrl URL = HttpUrl.get("http://lottery.test/");

    @Test
    public void aNewValueReplacesTheOldAndAnExpiredCookieIsNoLongerSent() {
        InMemoryCookieJar jar = new InMemoryCookieJar();
        jar.saveFromResponse(URL, Collections.singletonList(Cookie.parse(URL, "token=old")));
        jar.saveFromResponse(URL, Collections.singletonList(Cookie.parse(URL, "token=new")));
        assertEquals(Collections.singletonList(Cookie.parse(URL, "token=new")), jar.loadForRequest(URL));

        // Max-Age=0 makes a cookie that is already expired, so the jar must return an empty list
        // for the URL, not the older token.
        jar.saveFromResponse(URL, Collections.singletonList(Cookie.parse(URL, "token=gone; Max-Age=0")));
        assertTrue(jar.loadForRequest(URL).isEmpty());
    }
}
