/*
 * Subclasses supply a layout and, optionally, setup code and a peek height. The base inflates the
 * layout, hands the created view to initViews, and on each start pushes the peek height into the
 * Material sheet behaviour.
 */
package com.valvato.app.rosegal.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet whose content comes from getLayoutId; initViews runs once the view exists. A
 * positive getPeekHeight sets the collapsed height in pixels.
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected abstract int getLayoutId();

    protected void initViews(View layout) {
    }

    protected int getPeekHeight() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the dialog fragment adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Zero or a negative value leaves the library's default peek height. The sheet view is
        // looked up only once the dialog exists, which is why this waits for onStart.
        if (getPeekHeight() > 0 && dialog instanceof BottomSheetDialog) {
            FrameLayout sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (sheet != null) {
                // Runs on every start, so a changed getPeekHeight takes effect the next time the
                // sheet is shown.
                BottomSheetBehavior.from(sheet).setPeekHeight(getPeekHeight());
            }
        }
    }
}
