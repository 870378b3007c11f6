/*
 * Shares one loading dialog across the app. showLoadingWithMessage creates the dialog on first use
 * and shows it on the given activity. dismissLoading closes it and drops the reference, so the
 * next show builds a fresh dialog with new settings.
 */
package com.valvato.app.rosegal.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;

public class LoadingDialogManager {

    private static volatile LoadingDialogManager instance = null;
    private LoadingDialogFragment loadingDialog;

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    public void dismissLoading() {
        try {
            DialogFragment dialog = loadingDialog;
            if (dialog != null) {
                // Dismissing while allowing state loss avoids a failure when the activity's state
                // is already saved. Any exception here is swallowed.
                dialog.dismissAllowingStateLoss();
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void showLoading(FragmentActivity activity) {
        showLoadingWithMessage(activity, true, null);
    }

    public void showLoadingWithMessage(FragmentActivity activity, boolean cancelable, String message) {
        try {
            if (!activity.isDestroyed()) {
                // An existing dialog is reused, so the cancelable flag and message from a later
                // call are ignored until dismissLoading clears it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialogFragment();
                    loadingDialog.setCancelable(cancelable);
                    loadingDialog.setMessage(message);
                }
                loadingDialog.showSafely(activity.getSupportFragmentManager(), "dialog");
            }
        } catch (Exception e) {
        }
    }
}
