/*
 * Binds ConsentModeToBeConfirmDialog's content text and its two buttons. Both button clicks go to
 * the dialog's single onClick, which tells them apart by view id. unbind detaches the listeners
 * and nulls the fields.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;
import android.widget.TextView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class ConsentModeToBeConfirmDialog_ViewBinding implements Unbinder {
  private ConsentModeToBeConfirmDialog target;

  private View iAgreeView;
  private View confirmView;

  public ConsentModeToBeConfirmDialog_ViewBinding(ConsentModeToBeConfirmDialog target,
      View source) {
    this.target = target;

    target.tvContent = ViewFinder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    view = ViewFinder.findView(source, R.id.btn_i_agree, "field 'btnIagree' and method 'onClick'");
    target.btnIagree = ViewFinder.castView(view, R.id.btn_i_agree, "field 'btnIagree'", TextView.class);
    // The raw button views are kept in fields only so that unbind can later remove their click
    // listeners.
    iAgreeView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.btn_to_setting_consent, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = ViewFinder.castView(view, R.id.btn_to_setting_consent, "field 'btnConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConsentModeToBeConfirmDialog target = this.target;
    // The target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.btnIagree = null;
    target.btnConfirm = null;

    // Each anonymous listener captures target, so listeners are removed before the view references
    // are dropped, and the buttons no longer point back to the dialog.
    iAgreeView.setOnClickListener(null);
    iAgreeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
