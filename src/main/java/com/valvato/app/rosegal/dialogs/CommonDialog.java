/*
 * Collects a dialog's texts, colours, cancel rules and buttons through chained setters, then
 * applies them all at once when the dialog_common view is created. A text resource id wins over
 * plain text set for the same slot, and 0 means unset for ids and colours. The confirm button is
 * always shown; the cancel button only while a resource is set. A button with a listener leaves
 * closing to that listener.
 */
package com.valvato.app.rosegal.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rosegal.R;

/**
 * 通用提示对话框：标题、内容和最多两个按钮。按钮没有监听器时点击即关闭；
 * 有监听器时由监听器决定是否关闭。
 */
public class CommonDialog extends BaseDialogFragment {
    TextView tvTitle;
    TextView tvMessage;
    TextView tvCancel;
    TextView tvConfirm;

    private Unbinder unbinder;
    /**
     * 0 means unset. A non-zero titleRes is shown in place of title, even if both were given.
     */
    private int titleRes;
    private CharSequence title;
    private int messageRes;
    private CharSequence message;
    /**
     * 0 keeps the layout's message colour.
     */
    private int contentColor;
    private boolean showTitle = true;
    /**
     * Both cancel rules default to true and take effect only in onViewCreated.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean showCloseButton;
    private int positiveRes;
    private View.OnClickListener positiveListener;
    private int negativeRes;
    private View.OnClickListener negativeListener;
    private int buttonColor;

    public CommonDialog setTitle(int resId) {
        this.titleRes = resId;
        return this;
    }

    /**
     * Same as setTitle(int).
     */
    public CommonDialog setTitleRes(int resId) {
        return setTitle(resId);
    }

    public CommonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public CommonDialog setMessage(int resId) {
        this.messageRes = resId;
        return this;
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog setContent(CharSequence content) {
        return setMessage(content);
    }

    public CommonDialog setContentColor(int color) {
        this.contentColor = color;
        return this;
    }

    public CommonDialog setBackCancelable(boolean cancelable) {
        return setDialogCancelable(cancelable);
    }

    public CommonDialog setOutsideCancelable(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    public CommonDialog setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * Shows the close mark in the corner; tapping it only dismisses the dialog.
     */
    public CommonDialog setShowCloseButton(boolean show) {
        this.showCloseButton = show;
        return this;
    }

    /**
     * Text colour of both buttons; 0 keeps the layout's colours.
     */
    public CommonDialog setButtonColor(int color) {
        this.buttonColor = color;
        return this;
    }

    public CommonDialog setPositiveButton(int resId, View.OnClickListener listener) {
        this.positiveRes = resId;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Shows the cancel button (which only closes the dialog) when no negative button was set.
     */
    public CommonDialog setShowNegativeButton(boolean show) {
        // Order matters here. A resource set earlier is kept when show is true. A later
        // setNegativeButton turns the button back on, even after show was false.
        if (show && negativeRes == 0) {
            negativeRes = R.string.common_txt_cancel;
        } else if (!show) {
            negativeRes = 0;
        }
        return this;
    }

    public CommonDialog setNegativeButton(int resId, View.OnClickListener listener) {
        this.negativeRes = resId;
        this.negativeListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Settings are read only here, so setters called after the view exists do nothing until
        // the view is recreated.
        setCancelable(cancelable);
        // getDialog() is null when the fragment is shown without a dialog, and then the
        // touch-outside rule is skipped.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        CharSequence titleText = titleRes != 0 ? getText(titleRes) : title;
        tvTitle.setText(titleText);
        // The title hides when it is switched off or when the resolved text is empty, for example
        // when no title was set at all.
        tvTitle.setVisibility(showTitle && !TextUtils.isEmpty(titleText) ? View.VISIBLE : View.GONE);
        CharSequence messageText = messageRes != 0 ? getText(messageRes) : message;
        tvMessage.setText(messageText);
        if (contentColor != 0) {
            tvMessage.setTextColor(contentColor);
        }
        tvMessage.setVisibility(TextUtils.isEmpty(messageText) ? View.GONE : View.VISIBLE);
        View close = view.findViewById(R.id.tv_dialog_close);
        close.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        // The close mark only dismisses and never calls the button listeners.
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        // With no positive resource, the confirm button reads base_ok.
        bindButton(tvConfirm, positiveRes != 0 ? positiveRes : R.string.base_ok, positiveListener);
        // A button with a 0 resource hides, so setShowNegativeButton(false) removes it.
        tvCancel.setVisibility(negativeRes != 0 ? View.VISIBLE : View.GONE);
        if (negativeRes != 0) {
            bindButton(tvCancel, negativeRes, negativeListener);
        }
    }

    private void bindButton(TextView button, int textRes, final View.OnClickListener listener) {
        button.setText(textRes);
        // 0 leaves the layout's button colour unchanged.
        if (buttonColor != 0) {
            button.setTextColor(buttonColor);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the default dismissal, so it must close the dialog itself
                // when the dialog should close.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unbinding, so a later call does not unbind a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
