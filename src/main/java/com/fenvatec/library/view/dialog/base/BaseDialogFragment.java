/*
 * Dialog fragment base that writes a debug line for each lifecycle callback under a per-instance
 * tag, which is "BaseDialogFragment" when none is given. Both dismiss paths catch any exception
 * from the superclass, such as the IllegalStateException DialogFragment raises once the host's
 * state is saved, and log its message instead of letting it reach the caller. Subclasses keep the
 * logging by calling super in their overrides.
 */
package com.fenvatec.library.view.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.support.AppLog;

/**
 * 打印基类对话框
 */

public abstract class BaseDialogFragment extends DialogFragment {
    //标签
    private String tag;

    public BaseDialogFragment() {
        // Delegates to the tagged constructor, so this path never leaves the tag null.
        this("BaseDialogFragment");
    }

    public BaseDialogFragment(String tag) {
        this.tag = tag;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // Only the message is logged, prefixed with "---"; the stack trace is lost, and a null
            // message prints as "---null".
            log("---" + e.getMessage());
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            log("---" + e.getMessage());
        }
    }

    /**
     * 打印日志
     */
    protected final void log(String message) {
        AppLog.debug(tag, message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log("onActivityCreated...");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log("onAttach...");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        log("onCancel...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate...");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log("onCreateDialog...");
        // Logs before delegating, so the line appears even if dialog creation fails.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log("onDestroyView...");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log("onDetach");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        log("onDismiss...");
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart...");
    }

    @Override
    public void onStop() {
        super.onStop();
        log("onStop...");
    }
}
