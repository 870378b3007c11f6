/*
 * Hosts MessageMainFragment and adds a clear button to the inherited ConstraintLayout. A tap shows
 * a loading dialog and asks the activity-scoped MessageViewModel to clear messages. The clear
 * result dismisses the dialog, shows its message, and on success makes the fragment reload. The
 * fragment field comes from getFragment on a fresh start and from the fragment manager after
 * recreation, and it must be set before a clear result arrives.
 */
package com.valvato.app.rosegal.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.entitys.MessageNetResult;
import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import app.events.TrackingEvents;
import app.support.ToastHelper;
import app.message.MessageViewModel;

public class MessageMainActivity extends RGBaseActivity {
    private MessageMainFragment fragment;
    private MessageViewModel viewModel;

    @Override
    protected Fragment getFragment() {
        // Keeps the created instance so that onClearResult can call refreshData on it.
        return (fragment = new MessageMainFragment());
    }

    @Override
    protected int getTitleRes() {
        return R.string.label_messages;
    }

    /**
     * When mConstraintLayout is null, no clear button is added.
     */
    private void addClearButton() {
        if (mConstraintLayout != null) {
            ImageView imageView = new ImageView(this);
            // ConstraintSet addresses views by id, so the new view needs one.
            imageView.setId(R.id.message_clear);
            // The view is added before clone so the cloned set includes it.
            mConstraintLayout.addView(imageView);
            imageView.setBackgroundResource(R.drawable.icon_msg_clear);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mConstraintLayout);
            // Any default constraints are dropped first. The button is then pinned 16 dp from the
            // end, centered vertically by its top and bottom links, and sized 24x24 dp.
            constraintSet.clear(R.id.message_clear);
            constraintSet.connect(R.id.message_clear, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, CommonUtils.dpToPx(16.0F));
            constraintSet.connect(R.id.message_clear, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.message_clear, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.constrainHeight(R.id.message_clear, CommonUtils.dpToPx(24.0F));
            constraintSet.constrainWidth(R.id.message_clear, CommonUtils.dpToPx(24.0F));
            constraintSet.applyTo(mConstraintLayout);
            imageView.setOnClickListener(v -> onClearClick(v));
        }
    }

    private void onClearClick(View v) {
        showProgressLoadingDialog();
        viewModel.clearMessages(1, null);
    }

    public static void launch(Context context, String mediaSource) {
        context.startActivity(new Intent(context, MessageMainActivity.class));
        // The media source is tracked after the start request, whatever value it has.
        TrackingEvents.trackMediaSource(mediaSource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated with a saved state, the restored fragment is kept and getFragment is not called.
        if (savedInstanceState != null) fragment = (MessageMainFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
        // This is the same activity-scoped instance that both fragments get through
        // ViewModelProviders.of(mActivity).
        viewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        addClearButton();
        observeClear();
    }

    private void onClearResult(MessageNetResult result) {
        dismissLoadingDialog();
        // A null result only dismisses the dialog, with no toast and no reload.
        if (result != null) {
            ToastHelper.showLong(result.getMsg());
            if (result.isSuccess()) {
                fragment.refreshData();
            }
        }
    }

    private void observeClear() {
        viewModel.getClearResultLiveData().observe(this, result -> onClearResult(result));
    }
}
