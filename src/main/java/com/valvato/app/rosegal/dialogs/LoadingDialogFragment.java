/*
 * Shows a full-width, transparent, title-less loading overlay with an optional message. The style
 * is set in onCreate before the dialog is built, the window background and flags in
 * onCreateDialog, and the layout is inflated in onCreateView. In onActivityCreated the window is
 * sized to the screen height minus the status bar. Call setMessage before the view is created,
 * since onViewCreated reads it once.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valvato.app.rosegal.util.DeviceUtil;
import com.rosegal.R;

import app.support.StatusBarUtils;

public class LoadingDialogFragment extends BaseDialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        int screenHeight = DeviceUtil.getScreenHeightFor(getContext());
        // Example: a 2340 px screen with an 80 px status bar gives 2260; a result of 0 falls back
        // to MATCH_PARENT.
        int dialogHeight = screenHeight - statusBarHeight;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dialogHeight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before onCreateDialog builds the dialog with this theme.
        setStyle(STYLE_NO_TITLE, R.style.DefaultLoadingDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets the loading layout itself decide what is drawn behind
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This flag lets the window draw the backgrounds of the system bars itself.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.dialog_fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView messageView = view.findViewById(R.id.dialog_message);

        // A null message hides the view with GONE so it takes no space; a later setMessage does
        // not update a view already shown.
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }else{
            messageView.setVisibility(View.GONE);
        }

    }

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
