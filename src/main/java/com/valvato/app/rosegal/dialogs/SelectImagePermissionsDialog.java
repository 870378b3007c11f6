/*
 * Shows the permission message with retry and cancel buttons and forwards the choice to a Callback
 * set through setListener; either button closes the dialog after the call.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rosegal.R;

/**
 * Explains that picking a picture needs the storage (and, for the camera, camera) permission and
 * offers to ask again.
 */
public class SelectImagePermissionsDialog extends DialogFragment {

    public interface Callback {
        void onRetry();

        void onCancel();
    }

    /**
     * Held only in this field, so a re-created dialog has no callback until one is set again.
     */
    private Callback callback;

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.need_write_permission)
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    if (callback != null) {
                        callback.onRetry();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .create();
    }
}
