/*
 * Fills SoaPaymentFragment's three view fields from the inflated view by id, with WebView and
 * ProgressBar type checks through ViewFinder. unbind clears those fields and drops the target.
 * Calling it a second time throws IllegalStateException, because the target is already null.
 */
package com.valvato.app.rosegal.soa;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class SoaPaymentFragment_ViewBinding implements Unbinder {
  private SoaPaymentFragment target;

  public SoaPaymentFragment_ViewBinding(SoaPaymentFragment target, View source) {
    this.target = target;

    target.mWebView = ViewFinder.findViewAsType(source, R.id.progress_WebView, "field 'mWebView'", WebView.class);
    target.mProgressBar = ViewFinder.findViewAsType(source, R.id.custom_web_view_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLlSecurity = ViewFinder.findView(source, R.id.ll_security, "field 'mLlSecurity'");
  }

  @Override
  public void unbind() {
    SoaPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mLlSecurity = null;
  }
}
