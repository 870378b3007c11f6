/*
 * A persistent cookie jar that keeps server cookies in shared preferences. On each request it also
 * adds a staging=true cookie when the URL's host is one of three fixed hosts. HttpClientFactory
 * installs it only for the pre-release environment.
 */
package app.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public final class StagingCookieJar extends PersistentCookieJar {

    public StagingCookieJar(Context context) {
        super(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }

    /**
     * hostOnlyDomain makes the cookie match that exact host only, not its subdomains; path / lets
     * it match every path on that host.
     */
    public Cookie stagingCookie(String domain) {
        return new Cookie.Builder()
                .hostOnlyDomain(domain)
                .path("/")
                .name("staging")
                .value("true").build();
    }

    /**
     * Starts from the persisted cookies, then tests each staging cookie against the URL with
     * Cookie.matches. Because the three hosts differ, at most one is added per request. These
     * cookies are built on each call and are never saved.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = super.loadForRequest(url);

        // 为这些域名附加 staging cookie
        Cookie cookie = stagingCookie("app.store.example");
        if (cookie.matches(url)) {
            cookies.add(cookie);
        }

        Cookie cmsCookie = stagingCookie("cms.shop.example");
        if (cmsCookie.matches(url)) {
            cookies.add(cmsCookie);
        }

        Cookie leanCloudCookie = stagingCookie("leancloud.api.example");
        if (leanCloudCookie.matches(url)) {
            cookies.add(leanCloudCookie);
        }

        return cookies;
    }
}
