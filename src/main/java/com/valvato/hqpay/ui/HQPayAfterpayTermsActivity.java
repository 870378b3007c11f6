/*
 * Shows the payment provider's terms page for one of four country codes (US, AU, CA, NZ) in a
 * WebView, and closes the screen when the code matches none of them. onCreate restores the country
 * code, the just-terms flag and the config, configures the WebView, then loads the page. When the
 * just-terms flag is set, a navigation away from a terms page is intercepted. A background thread
 * fetches the target with Jsoup, hides its navigation bars and footers through inline styles, and
 * hands the edited HTML back to the WebView on the UI thread. The loading indicator is hidden by
 * handlePageFinished, by a fetch failure, or by a delayed message after edited content is loaded.
 */
package com.valvato.hqpay.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.utils.AppConfig;
import com.valvato.hqpay.utils.ViewUtils;

import logging.Logger;
import com.valvato.hqpay.config.HQPayManager;
import support.WebViewUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HQPayAfterpayTermsActivity extends HQPayBaseWebViewActivity {
  private WebView webView;
  private String countryCode;
  /**
   * When true, pages other than the four terms pages are fetched and stripped before display, and
   * finishing such a page does not hide the loading indicator by itself.
   */
  private boolean justTermsContent;
  private HQPayConfig config;
  /**
   * Created on the main looper by the first intercepted navigation and reused afterwards; its
   * message hides the loading indicator unless the activity is finishing.
   */
  private Handler handler2;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initPageViews();
    pageStateView.setContentLayoutId(R.layout.hqpay_afterpay_terms_activity).setRetryListener(new
        View.OnClickListener() {
          @Override public void onClick(View v) {

          }
        }).attachViews();
    pageStateView.setState(PageStateView.PageState.DATA);
    titleView.setText("Afterpay");

    // Must run before setupWebView and loadTermsUrl, since they read config and countryCode.
    restoreState(savedInstanceState);

    setupWebView();

    loadTermsUrl();

    onInitFinished();
  }

  private void loadTermsUrl() {
    // The url stays empty when the country code matches none of the four branches, e.g. "GB" or
    // null (equals on a literal returns false for null), and the screen then finishes without
    // loading anything.
    String url = "";

    if ("US".equals(countryCode)) {
      url = "https://static.afterpay.com/modal/en_US.html";
    } else if ("AU".equals(countryCode)) {
      url = "https://static.afterpay.com/modal/en_AU.html";
    } else if ("CA".equals(countryCode)) {
      url = "https://static.afterpay.com/modal/en_CA.html";
    } else if ("NZ".equals(countryCode)) {
      url = "https://static.afterpay.com/modal/en_NZ.html";
    }

    if (!TextUtils.isEmpty(url)) {
      setLoadingVisible(true);
      webView.loadUrl(url);
    } else {
      finish();
    }
  }

  /**
   * Prefers the saved-state bundle over the intent extras, so a recreated activity keeps its
   * country and flag. Only a saved bundle replaces the config and pushes it back into
   * HQPayManager; a fresh start reads the config from HQPayManager.
   */
  private void restoreState(Bundle bundle) {
    Bundle data = bundle;
    if (data == null) {
      data = getIntentExtras();
    }
    countryCode = data.getString("country_code");
    justTermsContent = data.getBoolean("just_terms_content", false);

    if (bundle != null) {
      Logger.debug("HQPayAfterpayTermsActivity", "bundle:");
      config = (HQPayConfig) bundle.getSerializable("config");
      if (config != null) {
        HQPayManager.setConfig(context, config);
      }
    } else {
      config = HQPayManager.getConfig();
    }
  }

  private void setupWebView() {
    webView = (WebView) findViewById(R.id.webView);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    // applyConfig runs again in onConfigurationChanged, so whatever it sets from config is
    // reapplied after a configuration change.
    WebViewUtils.applyConfig(webView, config);
    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

    if (AppConfig.isDebug) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    webView.setWebViewClient(handler);
  }

  /**
   * Returns null when ViewUtils.isSupportedCountry rejects the code, so callers must check before
   * starting the activity. The extras keys match those read by restoreState and written by
   * onSaveInstanceState.
   */
  public static Intent createIntent(Context context, String countryCode, boolean justTermsContent) {
    if (!ViewUtils.isSupportedCountry(countryCode)) {
      return null;
    }

    Intent intent = new Intent(context, HQPayAfterpayTermsActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("country_code", countryCode);
    bundle.putBoolean("just_terms_content", justTermsContent);
    intent.putExtras(bundle);
    return intent;
  }

  @Override protected HQPayUrlLoadingClient createHandler() {
    return new HQPayUrlLoadingClient(this) {
      @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("HQPayAfterpayTermsActivity", "shouldOverrideUrlLoading=" + url);
        setLoadingVisible(true);
        // Intercepts only in just-terms mode and only for URLs outside the four terms pages.
        // Returning true stops the WebView from loading the URL itself; the thread below loads the
        // edited copy instead.
        if (justTermsContent && !isTermsPageUrl(url)) {
          // Load the page ourselves so the navigation bars and footers can be hidden
          new Thread(new Runnable() {
            @Override public void run() {
              try {
                // Jsoup.connect(...).get() makes a blocking network request, which is why this
                // runs on a new thread and not on the UI thread.
                Document document = Jsoup.connect(url).get();

                Element navbarWrapperFixed = document.getElementById("navbar-wrapper-fixed");
                if (navbarWrapperFixed != null) {
                  hideElement(navbarWrapperFixed);
                }
                Element navbarGhost = document.getElementById("navbar-ghost");
                if (navbarGhost != null) {
                  hideElement(navbarGhost);
                }
                Elements elements = document.getElementsByTag("footer");
                if (elements != null) {
                  for (org.jsoup.nodes.Element element : elements) {
                    hideElement(element);
                  }
                }
                // WebView methods must be called on the UI thread, so the edited document is
                // posted back with runOnUiThread.
                runOnUiThread(new Runnable() {
                  @Override public void run() {
                    // Using document.location() as the base URL keeps relative links, scripts and
                    // styles resolving against the fetched page.
                    webView.loadDataWithBaseURL(document.location(), document.html(), "text/html", "utf-8", null);
                    if (handler2 == null) {
                      handler2 = new Handler(Looper.getMainLooper()) {
                        @Override public void handleMessage(@NonNull Message msg) {
                          if (!isFinishing()) {
                            hideLoading();
                          }
                        }
                      };
                    }
                    // Every intercepted load queues another hide after 3500 ms; messages queued
                    // earlier are not removed.
                    handler2.sendEmptyMessageDelayed(0, 3500);
                  }
                });
              } catch (Exception e) {
                e.printStackTrace();
                // On any failure the edited load is dropped and the WebView loads the original URL
                // unchanged.
                runOnUiThread(new Runnable() {
                  @Override public void run() {
                    hideLoading();
                    webView.loadUrl(url);
                  }
                });
              }
            }
          }).start();
          return true;
        } else {
          return super.shouldOverrideUrlLoading(view, url);
        }
      }

      @Override public void onPageFinished(WebView view, String url) {
        Logger.debug("HQPayAfterpayTermsActivity", "onPageFinished=" + url);
        super.onPageFinished(view, url);
        handlePageFinished(url);
      }

      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
          SslError error) {
        Logger.debug("HQPayAfterpayTermsActivity", "onReceivedSslError");

        super.onReceivedSslError(view, handler, error);
      }
    };
  }

  /**
   * In just-terms mode, a finished non-terms page leaves the indicator to the delayed handler2
   * message, which gives the edited HTML time to render. In the other mode every finished page
   * hides it.
   */
  private void handlePageFinished(String url) {
    if (justTermsContent) {
      if (isTermsPageUrl(url)) {
        hideLoading();
      }
    } else {
      hideLoading();
    }
  }

  private boolean isTermsPageUrl(String url) {
    // Uses a prefix match, so a terms page URL followed by a query string or fragment still counts
    // as a terms page.
    return url.startsWith("https://static.afterpay.com/modal/en_US.html")||url.startsWith("https://static.afterpay.com/modal/en_AU.html")||url.startsWith("https://static.afterpay.com/modal/en_CA.html")||url.startsWith("https://static.afterpay.com/modal/en_NZ.html");
  }

  /**
   * Appends display:none to any existing inline style and does not replace it. The leading
   * semicolon keeps the result valid when the old style has no trailing semicolon, e.g.
   * "color:red" becomes "color:red;display:none;".
   */
  private void hideElement(Element navbarWrapperFixed) {
    if (navbarWrapperFixed != null) {
      if (navbarWrapperFixed.hasAttr("style")) {
        String attrValue = navbarWrapperFixed.attr("style");
        navbarWrapperFixed.attr("style", attrValue + ";display:none;");
      } else {
        navbarWrapperFixed.attr("style", "display:none;");
      }
    }
  }

  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Only the config is read here; the country code and flag come from the same bundle earlier,
    // through restoreState in onCreate.
    config = (HQPayConfig) savedInstanceState.getSerializable("config");
  }

  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Writes the same three keys that restoreState reads, so a recreated activity comes back in
    // the same mode with the same config.
    savedInstanceState.putSerializable("config", config);
    savedInstanceState.putString("country_code", countryCode);
    savedInstanceState.putBoolean("just_terms_content", justTermsContent);
  }

  @Override public void onBackPressed() {
    // Back steps through the WebView history first, so pages reached by links return to the terms
    // page before the screen closes.
    if (webView.canGoBack()) {
      Logger.debug("HQPayAfterpayTermsActivity", "canGoBack");
      //进行goBack
      webView.goBack();
    } else {
      //在mWebView中不能在返回，直接finish
      Logger.debug("HQPayAfterpayTermsActivity", "finish");
      super.onBackPressed();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    WebViewUtils.applyConfig(webView, config);
  }
}
