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
 * Shown in place of SendMsgFragment when the COD code could not be sent to the phone: the shop's
 * message, a cancel button and an edit button that both close it.
 */
public class ErrorPhoneFragment extends BaseDialogFragment {
    TextView tvError;
    TextView tvCancel;
    TextView tvEdit;
    private Unbinder unbinder;

    public static ErrorPhoneFragment newInstance(String msg) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        ErrorPhoneFragment fragment = new ErrorPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error_phone, container, false);
        unbinder = ButterKnife.bind(this, view);
        tvError.setText(getArguments() != null ? getArguments().getString("msg") : "");
        tvCancel.setOnClickListener(v -> dismissAllowingStateLoss());
        tvEdit.setOnClickListener(v -> dismissAllowingStateLoss());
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
