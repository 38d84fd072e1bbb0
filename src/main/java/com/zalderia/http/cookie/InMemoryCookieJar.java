package com.zalderia.http.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies live only in memory and are lost with the process. A saved cookie replaces the one of the
 * same name, domain and path; expired cookies are dropped when cookies are loaded.
 */
public final class InMemoryCookieJar implements CookieJar {
  private final List<Cookie> cookies = new ArrayList<>();

  /**
   * Synchronized because calls can come from several request threads at once.
   */
  @Override public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
    for (Cookie cookie : list) {
      for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
        Cookie old = it.next();
        if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
            && old.path().equals(cookie.path())) it.remove();
      }
    }
    cookies.addAll(list);
  }

  /**
   * Returns a new list, so callers never see the shared list itself.
   */
  @Override public synchronized List<Cookie> loadForRequest(HttpUrl url) {
    List<Cookie> list = new ArrayList<>();
    for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
      Cookie cookie = it.next();
      if (cookie.expiresAt() < System.currentTimeMillis()) it.remove();
      else if (cookie.matches(url)) list.add(cookie);
    }
    return list;
  }
}
