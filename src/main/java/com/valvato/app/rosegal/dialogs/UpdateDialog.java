/*
 * Shows an app-upgrade prompt as a full-window dialog fragment that back presses and outside taps
 * cannot close. The "ForceUpgrade" and "UpgradeDesc" argument keys set its text and buttons.
 * onCreateView inflates the layout, binds the annotated views, then fills them from the arguments.
 * The "upgrade now" button opens the app store for this package, then either calls clearActivities
 * on the application (forced) or dismisses. "Later" only dismisses and is hidden when the upgrade
 * is forced.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import app.network.AppApi;

public class UpdateDialog extends BaseDialogFragment {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_upgrade_now)
    TextView btnUpgradeNow;
    @BindView(R.id.btn_upgrade_later)
    TextView btnUpgradeLater;

    /**
     * Stays false when no arguments were supplied, so a dialog built without a Bundle behaves as
     * an optional upgrade.
     */
    private boolean forceUpgrade;
    private String upgradeDesc;

    /**
     * Must run after ButterKnife.bind, because it writes to the bound TextViews, which are null
     * before binding.
     */
    private void populateFromArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            forceUpgrade = bundle.getBoolean("ForceUpgrade", false);
            upgradeDesc = bundle.getString("UpgradeDesc");
        }

        // For example, ForceUpgrade true hides "later" entirely (GONE, so it takes no space),
        // leaving "upgrade now" as the only button.
        btnUpgradeLater.setVisibility(forceUpgrade ? View.GONE : View.VISIBLE);
        // With no "UpgradeDesc" key this passes null, which TextView shows as empty text.
        tvContent.setText(upgradeDesc);
    }

    private void exitApp() {
        RosegalApplication.getInstance2().clearActivities();
    }

    @OnClick({R.id.btn_upgrade_now, R.id.btn_upgrade_later})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upgrade_now:
                CommonUtils.openAppStore(getContext(), AppApi.getInstance().getPackageName(getContext()));
                // A forced upgrade never dismisses the dialog; the store is opened and
                // clearActivities is called instead.
                if (forceUpgrade) {
                    exitApp();
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_upgrade_later:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        // Together with the fragment-level setCancelable(false) in onCreateView, this keeps back
        // presses and outside taps from closing the prompt.
        dialog.setCancelable(false);
        Window win = dialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            // MATCH_PARENT in both directions with a fully transparent background lets the
            // inflated layout draw its own centred card over the whole window.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setBackgroundDrawable(new ColorDrawable(0x00000000));
            win.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_update, container, false);
        // The order matters: bind, then setCancelable, then populateFromArguments, which relies on
        // the views bound here.
        ButterKnife.bind(this, view);
        setCancelable(false);
        populateFromArguments();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
