/*
 * Fluent builder for a two-button confirm dialog. AlertDialogBuilder holds the activity and an
 * optional theme, and getBuilder hands out an inner Builder that collects the title, button texts
 * and listeners. create then turns them into an androidx AlertDialog.
 */
package com.valvato.hqpay.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirm dialog of the payment SDK, themed per host app.
 */
public class AlertDialogBuilder {
    private final Activity activity;
    /**
     * 0 means the activity's default dialog theme is used.
     */
    private int theme;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlertDialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public Builder getBuilder() {
        return new Builder();
    }

    /**
     * An inner, non-static class, so create reads the outer activity and theme as they are when it
     * runs.
     */
    public class Builder {
        private String title;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        /** Not cancelable by touching outside: the user picks one of the two buttons. */
        private boolean cancelable = true;

        /**
         * Turns off closing by an outside touch, so only a button or the back key closes the
         * dialog.
         */
        public Builder setDefaults() {
            cancelable = false;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public AlertDialog create() {
            // A theme of 0 takes the one-argument builder rather than passing 0 as a theme id.
            AlertDialog.Builder builder = theme == 0 ? new AlertDialog.Builder(activity) : new AlertDialog.Builder(activity, theme);
            AlertDialog dialog = builder.setTitle(title)
                    .setNegativeButton(negativeText, negativeListener)
                    .setPositiveButton(positiveText, positiveListener)
                    .create();
            // Set on the built dialog, since AlertDialog.Builder has no outside-touch setting.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
