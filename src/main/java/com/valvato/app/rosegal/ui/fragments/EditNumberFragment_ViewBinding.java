/*
 * Binds EditNumberFragment's plus, minus and edit views from the layout, and routes clicks on all
 * five ids, cancel and submit included, into the fragment's single onClick. Each listener is a
 * ButterKnife DebouncingOnClickListener, so taps in quick succession are dropped rather than each
 * handled. The click views are kept in fields so that unbind can detach their listeners; unbind
 * also nulls the fragment's view fields and throws if it is called twice.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rosegal.R;

public class EditNumberFragment_ViewBinding implements Unbinder {
    private EditNumberFragment target;

    private View plusView;
    private View minusView;
    private View editView;
    private View cancelView;
    private View submitView;

    public EditNumberFragment_ViewBinding(final EditNumberFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and castView throws if the
        // view is not the expected type.
        view = Utils.findRequiredView(source, R.id.iv_plus, "field 'ivPlus' and method 'onClick'");
        target.ivPlus = Utils.castView(view, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_minus, "field 'ivMinus' and method 'onClick'");
        target.ivMinus = Utils.castView(view, R.id.iv_minus, "field 'ivMinus'", ImageView.class);
        minusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_edit, "field 'etEdit' and method 'onClick'");
        target.etEdit = Utils.castView(view, R.id.et_edit, "field 'etEdit'", EditText.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Cancel and submit have no field on the fragment, so only the view and its click listener
        // are kept.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EditNumberFragment target = this.target;
        // target is nulled right after this check, so a second unbind fails here.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPlus = null;
        target.ivMinus = null;
        target.etEdit = null;

        // Listeners are removed so the views no longer hold a reference to the fragment after
        // unbinding.
        plusView.setOnClickListener(null);
        plusView = null;
        minusView.setOnClickListener(null);
        minusView = null;
        editView.setOnClickListener(null);
        editView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
