/*
 * Collects a service rating: a star rating, a yes/no answer and optional text, reported through
 * OnEvaluateClickListener. onCreateDialog inflates the layout and wires the views in initViews.
 * onStart takes the positive button and disables it. Yes/no clicks and rating changes enable it
 * only when a choice and a non-zero rating both exist. Pressing it runs onClick, which checks the
 * same conditions again and shows a toast from the SDK text config, or a bundled string, for the
 * first one missing.
 */
package com.im.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.im.sdk.IMSdk;
import com.im.sdk.R;
import com.im.sdk.utils.IMUtils;
import network.NetworkUtil;

public class EvaluateDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    Context context;

    /**
     * Kept so that onStart can reach the positive button, which exists only once the dialog is
     * shown.
     */
    AlertDialog dialog;

    EditText contentEditText;

    OnEvaluateClickListener evaluateClickListener;

    /**
     * Null until onStart; the rating and yes/no handlers call it, so they assume the dialog has
     * already started.
     */
    TextView submitButton;
    RatingBar ratingBar;
    CheckedTextView yesCheckBox;
    CheckedTextView noCheckBox;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnEvaluateClickListener(OnEvaluateClickListener listener) {
        this.evaluateClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.IMEvaluateDialogStyle);
        View layout = inflateContentView(LayoutInflater.from(context));
        initViews(layout);
        builder.setView(layout);
        builder.setPositiveButton(R.string.im_dialog_submit, this);
        builder.setNegativeButton(R.string.im_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAllowingStateLoss();
            }
        });
        dialog = builder.create();
        return dialog;
    }

    public View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_evaluate_the_service, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != dialog) {
            // Fetched after super.onStart, which shows the dialog. Starts disabled until a choice
            // and a rating exist.
            submitButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            submitButton.setEnabled(false);
        }
    }

    /**
     * 绑定和初始化View
     * @param layout
     */
    public void initViews(@NonNull View layout) {
        ratingBar = layout.findViewById(R.id.rating_bar);
        yesCheckBox = layout.findViewById(R.id.ctvYes);
        noCheckBox = layout.findViewById(R.id.ctvNo);
        contentEditText = layout.findViewById(R.id.edtContent);
        yesCheckBox.setOnClickListener(this);
        noCheckBox.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rechecks only when a yes/no choice already exists. Example: with yes checked, a
                // rating of 3 enables submit and a rating of 0 disables it again.
                if (noCheckBox.isChecked() || yesCheckBox.isChecked()) {
                    submitButton.setEnabled(ratingBar.getRating() != 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ctvYes) {
            // The two boxes act as a radio pair: clicking the box that is already checked does
            // nothing. Clicking the other one swaps both states and sets the button from the
            // current rating.
            if (!yesCheckBox.isChecked()) {
                yesCheckBox.setChecked(true);
                noCheckBox.setChecked(false);
                submitButton.setEnabled(ratingBar.getRating() != 0);
            }
        } else if (viewId == R.id.ctvNo) {
            if (!noCheckBox.isChecked()) {
                noCheckBox.setChecked(true);
                yesCheckBox.setChecked(false);
                submitButton.setEnabled(ratingBar.getRating() != 0);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //处理事件
        if (!yesCheckBox.isChecked() && !noCheckBox.isChecked()) {
            try {
                IMUtils.showToast(IMSdk.instance().textConfig.choose_yes_no);
            } catch (Exception e) {
                e.printStackTrace();
                IMUtils.showToast(R.string.im_evaluate_selected_error);
            }
            return;
        }
        if (ratingBar.getRating() == 0) {
            try {
                IMUtils.showToast(IMSdk.instance().textConfig.rating_input_empty);
            } catch (Exception e) {
                e.printStackTrace();
                IMUtils.showToast(R.string.im_rating_input_empty);
            }
            return;
        }

        // With no network the listener is not called and the keyboard is left as it is.
        if (!NetworkUtil.isConnected(context)) {
            return;
        }
        if (null != evaluateClickListener) {
            // isSolution is true when yes is checked; one box must be checked to get here, so
            // false means no.
            evaluateClickListener.onEvaluateClick(contentEditText.getText().toString(), ratingBar.getRating(), yesCheckBox.isChecked());
        }
        //输入框收回键盘操作
        IMUtils.hideInputMethod(context,contentEditText);
        dismissAllowingStateLoss();
    }

    public interface OnEvaluateClickListener {
        void onEvaluateClick(String content, float rate, boolean isSolution);
    }

}
