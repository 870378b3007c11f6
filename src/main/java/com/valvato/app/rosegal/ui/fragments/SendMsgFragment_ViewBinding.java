/*
 * Assigns SendMsgFragment's seven view fields from views found by id in its layout and clears them
 * again on unbind; ButterKnife.bind in SendMsgFragment creates this binding and returns it as the
 * Unbinder.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rosegal.R;

public class SendMsgFragment_ViewBinding implements Unbinder {
  private SendMsgFragment target;

  public SendMsgFragment_ViewBinding(SendMsgFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type.
    target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_pay_amount, "field 'tvPayAmount'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvPaymentDesc = Utils.findRequiredViewAsType(source, R.id.payment_desc, "field 'tvPaymentDesc'", TextView.class);
    target.tvSendCode = Utils.findRequiredViewAsType(source, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    target.etMsgCode = Utils.findRequiredViewAsType(source, R.id.et_msg_code, "field 'etMsgCode'", EditText.class);
    target.tvCheckOut = Utils.findRequiredViewAsType(source, R.id.tv_check_out, "field 'tvCheckOut'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    SendMsgFragment target = this.target;
    // Unbinding works once: target is cleared first, so a second call throws instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPayAmount = null;
    target.tvPhone = null;
    target.tvPaymentDesc = null;
    target.tvSendCode = null;
    target.etMsgCode = null;
    target.tvCheckOut = null;
    target.ivClose = null;
  }
}
