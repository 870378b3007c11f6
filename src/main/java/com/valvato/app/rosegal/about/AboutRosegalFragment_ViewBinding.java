/*
 * Binds the views of the about-screen fragment from a source view hierarchy and routes their
 * clicks. The constructor looks up four text views, a logout button and a RecyclerView into the
 * target's fields. It also finds twelve clickable views, and each gets a listener that passes the
 * clicked view to target.onBtnClick, so the fragment tells them apart by id. Every clickable view
 * is kept in a field of this class so unbind can detach its listener later. unbind may run only
 * once per instance; it nulls the target's bound fields and every held view.
 */
package com.valvato.app.rosegal.about;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public final class AboutRosegalFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private AboutRosegalFragment target;

  /**
   * Each View field below holds one clickable view, kept only so unbind can remove its listener
   * and drop the reference.
   */
  private View checkForUpdateView;

  private View feedbackView;

  private View currencyView;

  private View countryView;

  private View clearCacheView;

  private View contactUsView;

  private View rateUsView;

  private View notificationSettingView;

  private View languageView;

  private View consentModeView;

  private View pwdSettingView;

  private View logoutView;

  public AboutRosegalFragment_ViewBinding(final AboutRosegalFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup; its value is copied into the matching field before the
    // next lookup replaces it.
    View view;
    target.currentVersionTextView = ViewFinder.findViewAsType(source, R.id.current_version_text_view, "field 'currentVersionTextView'", TextView.class);
    // The logout button is both a target field and a click source, so it is found once, cast to
    // Button for loginOut, and reused for the listener.
    view = ViewFinder.findView(source, R.id.btn_logout, "method 'onBtnClick'");
    target.loginOut = ViewFinder.castView(view, R.id.btn_logout, "field 'loginOut'", Button.class);
    logoutView = view;
    // Every listener calls the same onBtnClick with the clicked view, which leaves dispatch on the
    // view id to the fragment.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.tvCountry = ViewFinder.findViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
    target.tvCurrency = ViewFinder.findViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", TextView.class);
    target.tvLanguage = ViewFinder.findViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.rvArticle = ViewFinder.findViewAsType(source, R.id.rv_article, "field 'rvArticle'", RecyclerView.class);
    // The country, currency and language rows are bound only as click sources; their displayed
    // values live in the tv fields bound above.
    view = ViewFinder.findView(source, R.id.ll_country, "method 'onBtnClick'");
    countryView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.ll_currency, "method 'onBtnClick'");
    currencyView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.ll_language, "method 'onBtnClick'");
    languageView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_notification_setting, "method 'onBtnClick'");
    notificationSettingView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_feedback, "method 'onBtnClick'");
    feedbackView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.check_for_update_linear_layout, "method 'onBtnClick'");
    checkForUpdateView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.rate_us_text_view, "method 'onBtnClick'");
    rateUsView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.clear_cache_text_view, "method 'onBtnClick'");
    clearCacheView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_pwd_setting, "method 'onBtnClick'");
    pwdSettingView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.contact_us_text_view, "method 'onBtnClick'");
    contactUsView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.consent_mode_text_view, "method 'onBtnClick'");
    consentModeView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local first, so the null check and the clearing both work on one
    // snapshot of it.
    AboutRosegalFragment target = this.target;
    // A second call finds the target already null and throws, so each binding must be paired with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's references to the bound views, so it holds none of them after
    // unbinding.
    target.currentVersionTextView = null;
    target.loginOut = null;
    target.tvCountry = null;
    target.tvCurrency = null;
    target.tvLanguage = null;
    target.rvArticle = null;

    // Each held view has its listener set to null before its field is cleared, which removes the
    // anonymous listener that captured the target.
    logoutView.setOnClickListener(null);
    logoutView = null;
    countryView.setOnClickListener(null);
    countryView = null;
    currencyView.setOnClickListener(null);
    currencyView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    notificationSettingView.setOnClickListener(null);
    notificationSettingView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    checkForUpdateView.setOnClickListener(null);
    checkForUpdateView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    pwdSettingView.setOnClickListener(null);
    pwdSettingView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    consentModeView.setOnClickListener(null);
    consentModeView = null;
  }
}
