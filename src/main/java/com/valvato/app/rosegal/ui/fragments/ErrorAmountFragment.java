package com.valvato.app.rosegal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.rosegal.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Tells the user that the order amount does not allow cash on delivery (the text of tv_info); the
 * cancel button closes it.
 */
public class ErrorAmountFragment extends BaseDialogFragment {
    TextView tvCancel;
    TextView tvInfo;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error_amount, container, false);
        unbinder = ButterKnife.bind(this, view);
        tvCancel.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
