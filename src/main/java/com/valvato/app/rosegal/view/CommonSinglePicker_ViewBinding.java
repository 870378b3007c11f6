/*
 * Binds a CommonSinglePicker. It sets the title and number picker fields from the source view,
 * routes both the cancel and OK views to the picker's single onClick, and copies two dimension
 * resources into width and height. unbind detaches both listeners and clears the view fields,
 * while width and height keep their values.
 */
package com.valvato.app.rosegal.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.valvato.app.rosegal.account.BirthNumberPicker;
import com.rosegal.R;

public class CommonSinglePicker_ViewBinding implements Unbinder {
  private CommonSinglePicker target;

  private View cancelView;

  private View okView;

  public CommonSinglePicker_ViewBinding(final CommonSinglePicker target, View source) {
    this.target = target;

    View view;
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTitle'", TextView.class);
    target.sizePicker = ViewFinder.findRequiredViewAsType(source, R.id.np_size, "field 'sizePicker'", BirthNumberPicker.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
    // Both listeners pass along the clicked view, so onClick has to tell cancel from OK by that
    // view.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    okView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });

    // Resources.getDimension returns a float already converted to pixels for the current display,
    // so width and height need no further scaling.
    Resources res = source.getContext().getResources();
    target.width = res.getDimension(R.dimen.x560);
    target.height = res.getDimension(R.dimen.x598);
  }

  @Override
  public void unbind() {
    CommonSinglePicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws at the check above.
    this.target = null;

    target.tvTitle = null;
    target.sizePicker = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
