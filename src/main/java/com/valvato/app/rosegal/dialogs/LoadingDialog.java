/*
 * A loading dialog whose layout shows an optional message, built on the library's dialog fragment
 * base. onCreateView fills the message view from the text field or the string resource field.
 * onCreateDialog removes the title bar and makes the window background transparent, so only the
 * inflated layout shows.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.app.rosegal.R;

public final class LoadingDialog extends com.fenvatec.library.view.dialog.base.BaseDialogFragment {

    private String message;

    private int messageResId;

    private TextView messageView;

    public LoadingDialog() {
        super("LoadingDialog");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_loading, container, false);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_message);
        if (message != null) {
            log("message = " + message);
            messageView.setText(message);
        }
        // Applied after the plain text, so when both are set the resource string replaces it; ids
        // of 0 or below are skipped.
        if (messageResId > 0) {
            log("messageResId = " + messageResId);
            messageView.setText(messageResId);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }
}
