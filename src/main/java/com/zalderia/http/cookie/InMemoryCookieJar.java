package com.zalderia.http.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies live only in memory and are lost with the process. Each save is appended as given, so a
 * cookie saved twice is kept and returned twice.
 */
public final class InMemoryCookieJar implements CookieJar {
  private final List<Cookie> cookies = new ArrayList<>();

  /**
   * Synchronized because calls can come from several request threads at once.
   */
  @Override public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
    cookies.addAll(list);
  }

  /**
   * Returns a new list, so callers never see the shared list itself.
   */
  @Override public synchronized List<Cookie> loadForRequest(HttpUrl url) {
    List<Cookie> list = new ArrayList<>();
    for (Cookie cookie : cookies) {
      if (cookie.matches(url)) list.add(cookie);
    }
    return list;
  }
}
