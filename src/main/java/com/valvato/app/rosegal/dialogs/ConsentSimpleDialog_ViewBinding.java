/*
 * Binds ConsentSimpleDialog's content text and accept button and forwards the button's clicks to
 * the dialog's onClick. unbind reverses all of it and throws if called twice.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;
import android.widget.TextView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class ConsentSimpleDialog_ViewBinding implements Unbinder {
  private ConsentSimpleDialog target;

  private View iAgreeView;

  public ConsentSimpleDialog_ViewBinding(ConsentSimpleDialog target, View source) {
    this.target = target;

    target.tvContent = ViewFinder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    view = ViewFinder.findView(source, R.id.btn_i_agree, "field 'btnIagree' and method 'onClick'");
    target.btnIagree = ViewFinder.castView(view, R.id.btn_i_agree, "field 'btnIagree'", TextView.class);
    // The button view is kept only so that unbind can reach it.
    iAgreeView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConsentSimpleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.btnIagree = null;

    // The anonymous listener captures target, so it is detached before the view reference is
    // dropped.
    iAgreeView.setOnClickListener(null);
    iAgreeView = null;
  }
}
