// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar, not served by any
// registry): the in-memory cookies of a PersistentCookieJar.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies; one with the same name, domain and path replaces the old one. */
    void addAll(Collection<Cookie> cookies);
}
