/*
 * Asks for an email address in an AlertDialog with Submit and Cancel, showing a clear icon while
 * the field has text and an optional error line. Callers set the listener, title resource and
 * initial email before the dialog is created, because onCreateDialog reads them once. Submit
 * closes only when EmailInputListener.validate accepts the field, then reports 2 with the trimmed
 * text; Cancel always closes and reports 1. When the field starts blank, a timer posts a message
 * to the handler after 400 ms, which raises the soft keyboard on the thread that owns the handler.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import app.support.KeyboardUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class InputEmailDialog extends com.fenvatec.library.view.dialog.base.BaseDialogFragment {

    private EditText emailEdit;
    private View clearView;
    private TextView errorView;
    private TextView titleView;
    private String title;

    private EmailInputListener listener;
    private int titleResId;

    private String email;
    public InputEmailDialog() {
        // Passes a fixed tag string to the library base dialog.
        super("InputEmailDialog");
    }

    private void updateTitle() {
        try {
            // A titleResId of 0 keeps the layout's own title; any exception from setText, such as
            // an unknown resource id, is swallowed.
            if (titleView != null && titleResId != 0) {
                titleView.setText(titleResId);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void bindListeners() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility is read from the whole field, so typing, pasting and deleting all
                // update it; INVISIBLE keeps the icon's layout space.
                clearView.setVisibility(TextUtils.isEmpty(emailEdit.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearView.setOnClickListener(view -> clearInput(view));
    }

    /**
     * Focus returns to the field so the user can type again at once.
     */
    private void clearInput(View view) {
        emailEdit.setText("");
        emailEdit.requestFocus();
        clearView.setVisibility(View.INVISIBLE);
    }

    public interface EmailInputListener {

        /**
         * Returning false leaves the dialog open, since the Submit handler dismisses only on true.
         */
        boolean validate(EditText v);

        // which is 2 when submitted and 1 when cancelled
        void onResult(int which, String email);
    }

    public void setListener(EmailInputListener listener) {
        this.listener = listener;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * The focusable flags are set first because showSoftInput acts only on a view that holds
     * focus.
     */
    public void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * A Handler built with no Looper uses the thread that creates the fragment, so the Timer
     * thread can hand work back to it instead of touching views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showKeyboard(emailEdit);
            }
        }

    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View contentView = layoutInflater.inflate(R.layout.dialog_forgot_password, null);
        emailEdit = contentView.findViewById(R.id.email_edittext);
        clearView = contentView.findViewById(R.id.img_delete);
        errorView = contentView.findViewById(R.id.tv_error);
        titleView = contentView.findViewById(R.id.tv_title);
        updateTitle();
        bindListeners();

        if (email != null) {
            emailEdit.setText(email.trim());
            emailEdit.setSelection(emailEdit.length());
        }

        // The keyboard is raised only for an empty field, and only after the delay, so the request
        // comes once the dialog is on screen.
        if (StringUtils.isBlank(emailEdit.getText().toString().trim())) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the timer thread after this single run.
                    timer.cancel();
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }, 400);
        }

        // Buttons are created with null listeners and replaced after show(), since getButton
        // returns null before showing and AlertDialog's own button handling would always dismiss,
        // even when validation fails.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(contentView, 0, 0, 0, CommonUtils.dpToPx(10))
                .setPositiveButton(R.string.submit, null)
                .setNegativeButton(R.string.common_txt_cancel, null)
                .create();

        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.validate(emailEdit)) {
                    dialog.dismiss();
                    KeyboardUtils.hideKeyboard(getActivity(),emailEdit);
                    listener.onResult(2,emailEdit.getText().toString().trim());
                }
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(),emailEdit);
                dialog.dismiss();
                if (listener != null) {
                    listener.onResult(1,emailEdit.getText().toString().trim());
                }
            }
        });
        TypefaceManager.getInstance().applyTypeface(dialog.getButton(AlertDialog.BUTTON_POSITIVE), Typeface.BOLD);
        return dialog;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * errorView is assigned in onCreateDialog, so this must be called only after the dialog has
     * been created.
     */
    public void setErrorMessage(String error) {
        if (TextUtils.isEmpty(error)) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
