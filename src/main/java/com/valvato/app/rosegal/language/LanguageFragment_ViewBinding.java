/*
 * Connects LanguageFragment to its layout. It finds the list and the button by id, assigns them to
 * the fragment's fields, and sends button clicks to onViewClick through a debouncing listener.
 * unbind reverses all of this, and a second unbind throws.
 */
package com.valvato.app.rosegal.language;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rosegal.R;

public class LanguageFragment_ViewBinding implements Unbinder {
  private LanguageFragment target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View btnUseView;

  public LanguageFragment_ViewBinding(final LanguageFragment target, View source) {
    this.target = target;

    View view;
    target.rvLang = Utils.findRequiredViewAsType(source, R.id.rv_lang, "field 'rvLang'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_use, "field 'mBtnUse' and method 'onViewClick'");
    target.mBtnUse = Utils.castView(view, R.id.btn_use, "field 'mBtnUse'", Button.class);
    btnUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LanguageFragment target = this.target;
    // The target is cleared on the first unbind, so any later call throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLang = null;
    target.mBtnUse = null;

    btnUseView.setOnClickListener(null);
    btnUseView = null;
  }
}
