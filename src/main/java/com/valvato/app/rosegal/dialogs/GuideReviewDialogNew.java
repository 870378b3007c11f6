/*
 * Shows a non-cancelable review prompt with three choices: open this app's store listing, open the
 * feedback screen, or close. Each choice dismisses the dialog and then finishes the host activity
 * when shouldFinishActivity is set.
 */
package com.valvato.app.rosegal.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.valvato.app.rosegal.about.FeedbackActivity;
import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import app.network.AppApi;

public class GuideReviewDialogNew extends BaseDialogFragment {

    /**
     * False by default; package-private so code in the same package can set it before the dialog
     * is shown.
     */
    boolean shouldFinishActivity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_guide_review_layout, container, false);
        setupClickListeners(dialogView);
        return dialogView;
    }

    private void finishActivityIfNeeded() {
        if (shouldFinishActivity) {
            getActivity().finish();
        }
    }

    private void setupClickListeners(View view) {
        // Back presses and outside taps cannot close the dialog, so one of the three choices must
        // be used.
        setCancelable(false);
        view.findViewById(R.id.guide_review_to_app_store_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name from AppApi is passed so the store opens this app's own
                // listing.
                CommonUtils.openAppStore(getContext(), AppApi.getInstance().getPackageName(getContext()));
                dismiss();
                finishActivityIfNeeded();
            }
        });

        view.findViewById(R.id.guide_review_to_feedback_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(intent);
                dismiss();
                finishActivityIfNeeded();
            }
        });

        view.findViewById(R.id.guide_review_not_now_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                finishActivityIfNeeded();
            }
        });
    }
}
