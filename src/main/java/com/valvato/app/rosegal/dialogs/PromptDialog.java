/*
 * Shows an alert built from a title resource and a message that callers set before showing it. The
 * OK button only closes the dialog. Both values go into the saved state and are read back on
 * re-creation, so the text survives rotation or process death.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A prompt with a title, an optional message and one OK button (e.g. "check your email" after a reset mail was sent).
 */
public class PromptDialog extends DialogFragment {
    private static final String KEY_TITLE_RES_ID = "titleResId";
    private static final String KEY_MESSAGE = "message";

    @StringRes
    private int titleResId;
    private CharSequence message;

    public void setTitle(@StringRes int titleResId) {
        this.titleResId = titleResId;
    }

    public void setTitleRes(@StringRes int titleResId) {
        setTitle(titleResId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A re-created fragment starts with empty fields, so the saved values take over; the field
        // value is used only when a key is missing.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt(KEY_TITLE_RES_ID, titleResId);
            message = savedInstanceState.getCharSequence(KEY_MESSAGE, message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setPositiveButton(android.R.string.ok, null);
        // 0 means no title was set, and the dialog is then built without one.
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TITLE_RES_ID, titleResId);
        outState.putCharSequence(KEY_MESSAGE, message);
    }
}
