/*
 * Builds an AppCompat AlertDialog for a DialogFragment from an AlertParams holder. onCreateDialog
 * creates the holder with sentinel defaults and passes it through buildParams, which fills in
 * title, message, button texts, cancel flags and list items from the fragment's getters. It then
 * reads the holder back to configure an AlertDialog.Builder. After create(), it sets the window's
 * size, gravity, animations and background from the same holder and attaches dismissListener. A
 * subclass overriding buildParams can preset the title and button texts before calling the base
 * version, which keeps non-empty ones.
 */
package com.fz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Alert dialog fragment
 */
public abstract class BaseAlertDialogFragment extends BaseDialogFragment {

    /**
     * Mutable option holder whose private fields the enclosing fragment reads directly. Sentinels:
     * checkedItem -1 means no single-choice selection, gravity -1 keeps the window's gravity,
     * width and height 0 keep the window's size, and backgroundColor Integer.MAX_VALUE means no
     * color is applied.
     */
    protected static class AlertParams {

        private final Context                                   context;

        private final LayoutInflater                            inflater;

        private final DialogFragment                            fragment;

        private CharSequence                                    title           = null;

        private CharSequence                                    positiveButtonText;

        private CharSequence                                    negativeButtonText;

        private CharSequence                                    neutralButtonText;

        private CharSequence                                    message;

        private boolean                                         cancelable        = true;

        private boolean                                         canceledOnTouchOutside;

        private View                                            view;

        private CharSequence[]                                  items;

        private boolean[]                                       checkedItems;

        private int                                             checkedItem          = -1;

        private int                                             gravity;

        private int                                             width;

        private int                                             height;

        private int                                             backgroundRes;

        /**
         * Because Integer.MAX_VALUE marks the unset state, that exact value can never be applied
         * as a background color through this holder.
         */
        private int                                             backgroundColor          = Integer.MAX_VALUE;

        private DialogInterface.OnClickListener                 neutralButtonListener;

        private DialogInterface.OnClickListener                 positiveButtonListener;

        private DialogInterface.OnClickListener                 negativeButtonListener;

        private DialogInterface.OnClickListener                 itemClickListener;

        private DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener;

        /**
         * canceledOnTouchOutside and gravity get their defaults only here, since their
         * declarations have no initializer; the checkedItem and backgroundColor assignments repeat
         * the field initializers.
         */
        public AlertParams(@NonNull DialogFragment fragment, @NonNull Context context, @NonNull LayoutInflater inflater) {
            this.canceledOnTouchOutside = true;
            this.checkedItem = -1;
            this.gravity = -1;
            this.backgroundColor = Integer.MAX_VALUE;
            this.fragment = fragment;
            this.context = context;
            this.inflater = inflater;
        }

        public AlertParams setMessage(@NonNull CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertParams setNegativeButtonText(@NonNull CharSequence negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public AlertParams setNeutralButtonText(@NonNull CharSequence neutralButtonText) {
            this.neutralButtonText = neutralButtonText;
            return this;
        }

        public AlertParams setPositiveButtonText(@NonNull CharSequence positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public AlertParams setTitle(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * No AlertParams setter assigns view, and onCreateDialog treats a null result as no custom
         * view, which is what allows the items list to be shown.
         */
        @NonNull
        public View getView() {
            return this.view;
        }

        public AlertParams setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertParams setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlertParams setItems(@NonNull CharSequence[] items) {
            this.items = items;
            return this;
        }

        /**
         * A checkedItem above -1 is what later selects single-choice mode; passing -1 makes this
         * behave as a plain list.
         */
        public AlertParams setSingleChoiceItems(@NonNull CharSequence[] items, int checkedItem) {
            this.items = items;
            this.checkedItem = checkedItem;
            return this;
        }

        /**
         * The flags array is used only when checkedItem is not above -1 and the array has at least
         * one entry.
         */
        public AlertParams setMultiChoiceItems(@NonNull CharSequence[] items, boolean[] checkedItemsMulti) {
            this.items = items;
            this.checkedItems = checkedItemsMulti;
            return this;
        }

    }

    /**
     * Title and button texts are filled from the getters only when empty, so preset values
     * survive; message, cancelable and canceledOnTouchOutside are always overwritten.
     */
    protected AlertParams buildParams(AlertParams params) {
        if (TextUtils.isEmpty(params.title)) {
            params.setTitle(getTitle());
        }

        params.setMessage(getMessage());

        if (TextUtils.isEmpty(params.positiveButtonText)) {
            params.setPositiveButtonText(getPositiveButtonText());
        }
        if (TextUtils.isEmpty(params.negativeButtonText)) {
            params.setNegativeButtonText(getNegativeButtonText());
        }
        if (TextUtils.isEmpty(params.neutralButtonText)) {
            params.setNeutralButtonText(getNeutralButtonText());
        }

        // cancelable
        params.setCancelable(isCancelable());

        // canceled on touch outside
        params.setCanceledOnTouchOutside(isCanceledOnTouchOutside());

        // items
        String[] items = getItems();
        // When getItems() returns null, params.items is left as it was.
        if (items != null) {
            // Precedence: a checkedItem of 0 or more wins, then a non-null checked array,
            // otherwise a plain list; for example, getCheckedItem() returning 2 gives a
            // single-choice list with the third item selected.
            if (getCheckedItem() > -1) { // single choice items
                params.setSingleChoiceItems(items, getCheckedItem());
            } else if (getCheckedItems() != null) { // multi choice items
                boolean[] checkedItemsMulti = getCheckedItems();
                params.setMultiChoiceItems(items, checkedItemsMulti);
            } else {
                params.setItems(items);
            }
        }

        return params;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int theme = getDialogTheme();
        if (theme == 0) {
            theme = R.style.EightyFivePercentDialogStyle;
        }
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);

        // A new holder is made on every call, so nothing set on an earlier dialog's params carries
        // over when the dialog is recreated.
        AlertParams params = new AlertParams(this, context, layoutInflater);

        // fill the params and get the view
        view = buildParams(params).getView();

        if (view != null) {
            // view
            builder.setView(view);
        }

        // title
        if (!TextUtils.isEmpty(params.title)) {
            builder.setTitle(params.title);
        }

        // message
        if (!TextUtils.isEmpty(params.message)) {
            builder.setMessage(params.message);
        }

        // resource
        int resId = resourceId;
        // This runs before builder.create(), so applyResource is called while the dialog is still
        // being configured.
        if (resId != 0) {
            applyResource(resId);
        }

        // set items
        if (view == null && params.items != null && params.items.length > 0) {
            // A list appears only with no custom view and at least one item; single choice needs
            // checkedItem above -1, multi choice a non-empty flags array, and otherwise a plain
            // list gets getItemClickListener() without wrapping.
            if (params.checkedItem > -1) {
                // single click items
                builder.setSingleChoiceItems(params.items, params.checkedItem, wrapClickListener(getItemClickListener()));
            } else if (params.checkedItems != null && params.checkedItems.length > 0) {
                // multi choice items
                builder.setMultiChoiceItems(params.items, params.checkedItems, wrapMultiChoiceClickListener(params.multiChoiceClickListener));
            } else {
                // normal clickable items
                builder.setItems(params.items, getItemClickListener());
            }
        }

        // positive button listener
        if (!TextUtils.isEmpty(params.positiveButtonText)) {
            // Each button is added only when its text is non-empty, so a getter returning null or
            // an empty string hides that button.
            builder.setPositiveButton(params.positiveButtonText, wrapClickListener(params.positiveButtonListener));
        }

        // negative button listener
        if (!TextUtils.isEmpty(params.negativeButtonText)) {
            builder.setNegativeButton(params.negativeButtonText, wrapClickListener(params.negativeButtonListener));
        }

        // neutral button listener
        if (!TextUtils.isEmpty(params.neutralButtonText)) {
            builder.setNeutralButton(params.neutralButtonText, wrapClickListener(params.neutralButtonListener));
        }

        // cancelable
        builder.setCancelable(params.cancelable);

        // create dialog
        Dialog dialog = builder.create();

        // get window
        Window window = dialog.getWindow();

        // get layout param
        WindowManager.LayoutParams lp = window.getAttributes();

        // width
        if (params.width == -1 || params.width > 0) {
            // match parent or fixed width
            lp.width = params.width;
        }

        // height
        if (params.height == -1 || params.height > 0) {
            // match parent or fixed height
            lp.height = params.height;
        }

        // gravity
        if (params.gravity != -1) {
            // Like width and height above, which are copied only when -1 (MATCH_PARENT) or
            // positive, so 0 or -2 keep the window's value and 600 sets 600 px, gravity -1 leaves
            // the window's own gravity; these edits to lp take effect when setAttributes writes it
            // back below.
            lp.gravity = params.gravity;
        }

        // Zero means no animation style is given, so the theme's window animations stay in place.
        int animations = getWindowAnimations();
        if (animations != 0) {
            window.setWindowAnimations(animations);
        }

        // A positive backgroundRes takes precedence; the color is used only when no resource is
        // given and it differs from the MAX_VALUE sentinel.
        if (params.backgroundRes > 0) {
            window.setBackgroundDrawableResource(params.backgroundRes);
        } else if (params.backgroundColor != Integer.MAX_VALUE) {
            window.setBackgroundDrawable(new ColorDrawable(params.backgroundColor));
        }

        // set layout params
        window.setAttributes(lp);

        // set listener
        dialog.setOnDismissListener(dismissListener);

        // canceledOnTouchOutside
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);

        return dialog;
    }

}
