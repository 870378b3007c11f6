/*
 * Abstract dialog fragment that builds an AlertDialog from a DialogParams object. onCreateDialog,
 * which subclasses cannot override, passes a fresh DialogParams through configureParams. The
 * default configureParams fills it from argument keys such as "TEXT_TITLE", "LIST_ITEMS" and
 * "CANCELABLE", and subclasses can override it to supply a custom view, gravity or animation. Only
 * the values that were set reach the builder, and the window is adjusted after the dialog is
 * created. Click listeners come from the target fragment or else the host activity, and showing
 * and dismissing both catch their exceptions.
 */
package com.valvato.app.rosegal.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.utils.LogUtil;

import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.StringUtils;

/**
 * 使用builder模式来对dialog的创建进行配置。
 */
public abstract class BaseDialogFragmentForShare extends DialogFragment {
    protected int requestCode;

    /**
     * Set in onAttach; onCreateDialog builds the inflater and builder from it, so the fragment
     * must be attached first.
     */
    protected Context context;

    /**
     * Returns -1 when the key is missing, which configureParams treats as no single-choice
     * selection.
     */
    protected int getSingleChoiceItem() {
        return getArguments().getInt("SINGLE_CHOICE_ITEM", -1);
    }

    protected String getTextTitle() {
        return getArguments().getString("TEXT_TITLE");
    }

    /**
     * getBoolean returns false for an absent key, so an outside touch does not cancel unless the
     * argument enables it.
     */
    protected boolean isCancelableOnTouchOutsideArg() {
        Bundle args = getArguments();
        return args.getBoolean("CANCELABLE_ON_TOUCH_OUTSIDE ");
    }

    /**
     * configureParams runs before the builder is touched, so every step below reads only the
     * filled params. The argument getters it calls dereference getArguments() directly, so a
     * Bundle must have been set.
     */
    @NonNull
    @Override
    public final AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // 这里使用context而不是getActivity()函数对inflater进行创建。
        LayoutInflater inflater = LayoutInflater.from(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogParams params = new DialogParams(this, getActivity(), inflater);
        View customView = configureParams(params).getCustomView();
        if (customView != null) {
            builder.setView(customView);
        }
        if (!StringUtils.isEmptySequence(params.title)) {
            builder.setTitle(params.title);
        }
        if (!StringUtils.isEmptySequence(params.message)) {
            builder.setMessage(params.message);
        }

        // A nonzero "REQUEST_CODE" argument is stored here; onActivityCreated runs afterwards and
        // replaces it with the target fragment's request code when a target exists.
        int requestCodeArg = getRequestCodeArg();
        if (requestCodeArg != 0) {
            setRequestCode(requestCodeArg);
        }
        // List items are used only without a custom view, so a custom view and a list cannot be
        // combined.
        if (customView == null) {
            if (params.items != null && params.items.length > 0) {
                // Choice order: checkedItem above -1 gives single choice, so checkedItem 2 marks
                // the third item. Otherwise a non-empty checkedItems array gives multi choice, and
                // otherwise a plain clickable list.
                if (params.checkedItem > -1) {
                    builder.setSingleChoiceItems(params.items, params.checkedItem, getPositiveClickListener());
                } else if (params.checkedItems != null && params.checkedItems.length > 0) {
                    builder.setMultiChoiceItems(params.items, params.checkedItems, getMultiChoiceClickListener());
                } else {
                    builder.setItems(params.items, getPositiveClickListener());
                }
            }
        }
        // Each button is added only when its text is non-empty; with a null listener from
        // getListenerOfType, AlertDialog still dismisses on the click.
        if (!StringUtils.isEmptySequence(params.positiveButtonText)) {
            builder.setPositiveButton(params.positiveButtonText, getPositiveClickListener());
        }
        if (!StringUtils.isEmptySequence(params.negativeButtonText)) {
            builder.setNegativeButton(params.negativeButtonText, getPositiveClickListener());
        }
        if (!StringUtils.isEmptySequence(params.neutralButtonText)) {
            builder.setNeutralButton(params.neutralButtonText, getPositiveClickListener());
        }

        builder.setCancelable(params.cancelable);

        AlertDialog dialog = builder.create();

        // Changes to these attributes take effect only through the setAttributes call below.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Width applies only for MATCH_PARENT (-1) or a positive pixel size, so the default 0 and
        // WRAP_CONTENT (-2) keep the window's own width. For example, width 600 gives a 600-pixel
        // window. Height follows the same rule.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT || params.width > 0) {
            wlp.width = params.width;
        }
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT || params.height > 0) {
            wlp.height = params.height;
        }
        // -1 is the unset value for both gravity and animation style.
        if (params.gravity != -1) {
            wlp.gravity = params.gravity;
        }
        if (params.animationStyle != -1) {
            wlp.windowAnimations = params.animationStyle;
        }

        // A positive drawable resource wins; otherwise any color other than the Integer.MAX_VALUE
        // marker is drawn as the background.
        if (params.backgroundResId > 0) {
            window.setBackgroundDrawableResource(params.backgroundResId);
        } else if (params.backgroundColor != Integer.MAX_VALUE) {
            window.setBackgroundDrawable(new ColorDrawable(params.backgroundColor));
        }
        window.setAttributes(wlp);
        // This comes from params rather than the argument directly, so an overriding
        // configureParams can change it.
        dialog.setCanceledOnTouchOutside(params.cancelableOnTouchOutside);

        return dialog;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Serves list items and all three buttons; the pressed item or button arrives as the
     * listener's which argument.
     */
    protected DialogInterface.OnClickListener getPositiveClickListener() {
        return getListenerOfType(DialogInterface.OnClickListener.class);
    }

    protected DialogInterface.OnMultiChoiceClickListener getMultiChoiceClickListener() {
        return getListenerOfType(DialogInterface.OnMultiChoiceClickListener.class);
    }

    @Deprecated
    @Override
    public final int show(FragmentTransaction transaction, String tag) {
        throw new IllegalArgumentException("只能调用show(FragmentManager manager, String tag)这个方法");
    }

    /**
     * Resets the dismissed and shown-by-me flags by field name, logs their values read back, then
     * commits a remove-then-add of this instance under tag. Any exception, such as from commit
     * after the host saved its state, is printed and swallowed, so the dialog may not appear.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            CommonUtils.setFieldValue(this, "mDismissed", false);
            CommonUtils.setFieldValue(this, "mShownByMe", true);
            LogUtil.logInfo("showAllowingStateLoss>>>>mDismissed:" + CommonUtils.getFieldValue(this, "mDismissed"));
            LogUtil.logInfo("showAllowingStateLoss>>>>mShownByMe:" + CommonUtils.getFieldValue(this, "mShownByMe"));
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            ft.add(this, tag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 这样的话，我们只需要调用dismiss就好了
    @Override
    public void dismiss() {
        // Redirecting here means every dismiss call gets the exception handling of
        // dismissAllowingStateLoss.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Exceptions from the framework dismissal are logged at debug level and dropped.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.logDebug("message", e.getMessage());
        }
    }

    // isCancelable()函数这样写，只针对使用setArguments(Bundle args)配置Dialog的场景；读取的是"CANCELABLE"这个key。
    @Override
    public boolean isCancelable() {
        // With arguments present, a missing "CANCELABLE" key yields false, so the dialog is not
        // cancelable by default. Without arguments, DialogFragment's own value is used.
        if (getArguments() != null) {
            return getArguments().getBoolean("CANCELABLE");
        }
        return super.isCancelable();
    }

    /**
     * Every getter here dereferences getArguments(), so it fails without a Bundle. A single-choice
     * index above -1 takes precedence over a multi-choice array, matching the order in
     * onCreateDialog.
     */
    protected DialogParams configureParams(DialogParams params) {
        params.setTitle(getTextTitle());
        params.setMessage(getTextMessage());
        params.setPositiveButton(getPositiveButtonText());
        params.setNegativeButton(getNegativeButtonText());
        params.setNeutralButton(getNeutralButtonText());

        params.setCancelable(isCancelable());
        params.setCancelableOnTouchOutside(isCancelableOnTouchOutsideArg());

        String[] items = getListItems();
        if (items != null) {
            if (getSingleChoiceItem() > -1) {
                params.setSingleChoiceItems(items, getSingleChoiceItem());
            } else if (getMultiChoiceItems() != null) {
                params.setMultiChoiceItems(items, getMultiChoiceItems());
            } else {
                params.setItems(items);
            }
        }
        return params;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A target fragment's request code wins over the "REQUEST_CODE" argument; with neither,
        // requestCode keeps any value set in onCreateDialog.
        if (getTargetFragment() != null) {
            requestCode = getTargetRequestCode();
        } else {
            Bundle args = getArguments();
            if (args != null) {
                requestCode = args.getInt("REQUEST_CODE", 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that onCreateDialog can build the inflater and builder from the attached
        // context.
        this.context = context;
    }

    protected String getPositiveButtonText() {
        return getArguments().getString("TEXT_POSITIVE_BUTTON");
    }

    protected String getNegativeButtonText() {
        return getArguments().getString("TEXT_NEGATIVE_BUTTON");
    }

    protected String getNeutralButtonText() {
        return getArguments().getString("TEXT_NEUTRAL_BUTTON");
    }

    protected String[] getListItems() {
        return getArguments().getStringArray("LIST_ITEMS");
    }

    protected boolean[] getMultiChoiceItems() {
        return getArguments().getBooleanArray("MULTI_CHOICE_ITEMS");
    }

    protected CharSequence getTextMessage() {
        return getArguments().getString("TEXT_MESSAGE");
    }

    protected int getRequestCodeArg() {
        return getArguments().getInt("REQUEST_CODE", 0);
    }

    /**
     * Checks the target fragment first and then the host activity, and returns null if neither
     * implements clazz. For example, when both implement OnClickListener, only the target fragment
     * receives clicks.
     */
    protected <T> T getListenerOfType(Class<T> clazz) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && clazz.isAssignableFrom(targetFragment.getClass())) {
            return (T) targetFragment;
        }
        if (getActivity() != null && clazz.isAssignableFrom(getActivity().getClass())) {
            return (T) getActivity();
        }
        return null;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
            showAllowingStateLoss(manager, tag);
        } catch (Exception e) {
            LogUtil.logDebug("message", e.getMessage());
        }
    }

    /**
     * Mutable configuration filled by configureParams and read field by field in onCreateDialog;
     * the setters return this for chaining.
     */
    protected static class DialogParams {
        private final DialogFragment fragment;
        private final Context context;
        private final LayoutInflater inflater;

        private CharSequence title = null;
        private CharSequence message;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private CharSequence neutralButtonText;
        private CharSequence[] items;
        private boolean[] checkedItems;
        private boolean cancelable = true;
        private boolean cancelableOnTouchOutside = true;
        /**
         * Unset markers: checkedItem -1 means no single choice, and backgroundColor
         * Integer.MAX_VALUE means no color. Gravity and animationStyle -1 keep the window's own
         * values, and width and height 0 leave the window size alone.
         */
        private int checkedItem = -1;
        private int backgroundColor = Integer.MAX_VALUE;
        private int backgroundResId;

        private int width;
        private int height;
        private int gravity = -1;
        private int animationStyle = -1;

        private View customView;

        /**
         * Use this constructor to create an {@link DialogParams} instance.
         *
         * @param fragment the {@link DialogFragment} being configured.
         * @param context  the {@link Context} of the dialog.
         * @param inflater the {@link LayoutInflater} of the dialog.
         */
        public DialogParams(@NonNull DialogFragment fragment, @NonNull Context context,
                            @NonNull LayoutInflater inflater) {
            this.fragment = fragment;
            this.context = context;
            this.inflater = inflater;
        }

        /**
         * Returns null until setContentView is called; onCreateDialog checks for that case.
         */
        @NonNull
        public View getCustomView() {
            return customView;
        }

        public DialogParams setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogParams setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public DialogParams setItems(@NonNull CharSequence[] items) {
            this.items = items;
            return this;
        }

        public DialogParams setSingleChoiceItems(@NonNull CharSequence[] items, int checkedItem) {
            this.items = items;
            this.checkedItem = checkedItem;
            return this;
        }

        public DialogParams setMultiChoiceItems(@NonNull CharSequence[] items, boolean[] checkedItems) {
            this.items = items;
            this.checkedItems = checkedItems;
            return this;
        }

        public DialogParams setMessage(@NonNull CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogParams setNegativeButton(@NonNull CharSequence negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public DialogParams setNeutralButton(@NonNull CharSequence neutralButtonText) {
            this.neutralButtonText = neutralButtonText;
            return this;
        }

        public DialogParams setPositiveButton(@NonNull CharSequence positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public DialogParams setTitle(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        /**
         * A non-null view here makes onCreateDialog skip any list items.
         */
        public DialogParams setContentView(View customView) {
            this.customView = customView;
            return this;
        }

        public DialogParams setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Only MATCH_PARENT or a positive pixel value has an effect in onCreateDialog.
         */
        public DialogParams setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * The window animation style; -1 (the default) keeps the window's own.
         */
        public DialogParams setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

    }
}
