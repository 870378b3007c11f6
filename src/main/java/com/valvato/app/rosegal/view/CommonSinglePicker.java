/*
 * newInstance stores the values and listener on the instance and keeps the title and start index
 * in the arguments. onCreateView binds the views, fills the wheel and selects the clamped index,
 * and onStart sizes the window. onClick reports the pick for OK and always dismisses, and
 * onDestroyView releases the binding.
 */
package com.valvato.app.rosegal.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvato.app.rosegal.account.BirthNumberPicker;
import com.rosegal.R;

/**
 * A dialog with one wheel of values: arguments "Title" and "selected_index"; OK reports the chosen
 * index and value, Cancel only closes.
 */
public class CommonSinglePicker extends DialogFragment {
    /**
     * Bound from the dialog layout by ButterKnife.
     */
    TextView tvTitle;
    BirthNumberPicker sizePicker;
    /**
     * Window size in pixels, passed to setLayout in onStart.
     */
    float width;
    float height;

    private String[] values;
    private OnPickListener listener;
    private Unbinder unbinder;

    public interface OnPickListener {
        void onPick(int index, String value);
    }

    public static CommonSinglePicker newInstance(Bundle args, String[] values, OnPickListener listener) {
        CommonSinglePicker picker = new CommonSinglePicker();
        picker.setArguments(args);
        picker.values = values;
        picker.listener = listener;
        return picker;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_single_picker, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Missing arguments give an empty title and index 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        tvTitle.setText(args.getString("Title", ""));
        // With null or empty values, the wheel is left as the layout built it.
        if (values != null && values.length > 0) {
            sizePicker.setDisplayedValues(values);
            sizePicker.setMinValue(0);
            sizePicker.setMaxValue(values.length - 1);
            // Clamping keeps the start index inside the list; with five values, 7 selects 4 and -2
            // selects 0.
            sizePicker.setValue(Math.max(0, Math.min(values.length - 1, args.getInt("selected_index", 0))));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout((int) width, (int) height);
        }
    }

    void onClick(View view) {
        // The value is looked up by the wheel's index in the same array the wheel displays.
        if (view.getId() == R.id.tv_ok && listener != null && values != null && values.length > 0) {
            int index = sizePicker.getValue();
            listener.onPick(index, values[index]);
        }
        // Uses the state-loss variant, so dismissing after the state is saved does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onDestroyView does not unbind twice.
            unbinder = null;
        }
    }
}
