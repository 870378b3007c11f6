/*
 * Builds a single-choice list of every EnvironmentType with the saved one checked, plus a text
 * field holding the saved custom host. OK stores the checked type, and the trimmed host too when
 * CUSTOM is checked, then calls the listener. Cancel changes nothing.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.network.AppApi;

/**
 * Debug-build choice of the server environment. The chosen type (and, for CUSTOM, the typed
 * host) is saved through AppApi; the listener then restarts the app so the hosts are read again.
 */
public class SwitchEnvironmentDialog extends DialogFragment {

    public interface OnEnvironmentSwitch {
        void onSwitch(View view);
    }

    private OnEnvironmentSwitch onEnvironmentSwitch;

    /**
     * Returns this, so the setter can be chained right after construction.
     */
    public SwitchEnvironmentDialog setOnEnvironmentSwitch(OnEnvironmentSwitch listener) {
        this.onEnvironmentSwitch = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EnvironmentType[] types = EnvironmentType.values();
        String[] names = new String[types.length];
        // Stays 0, the first constant, when no constant equals the saved type.
        int checked = 0;
        EnvironmentType current = AppApi.getInstance().getEnvironmentType();
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].name();
            if (types[i] == current) {
                checked = i;
            }
        }
        // A one-element array, because the lambdas can capture only effectively final locals. A
        // row tap writes it and the OK handler reads it.
        final int[] selected = {checked};
        final EditText customHost = new EditText(requireContext());
        customHost.setHint("https://");
        // The field is shown whatever row is checked, but its text is stored only when CUSTOM is
        // checked on OK.
        customHost.setText(AppApi.getInstance().getCustomEnvironment());
        LinearLayout content = new LinearLayout(requireContext());
        content.addView(customHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names, checked, (dialog, which) -> selected[0] = which)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    EnvironmentType type = types[selected[0]];
                    if (type == EnvironmentType.CUSTOM) {
                        AppApi.getInstance().saveCustomEnvironment(customHost.getText().toString().trim());
                    }
                    // The type is saved after the host, and both are saved before the listener
                    // runs.
                    AppApi.getInstance().saveEnvironmentType(type);
                    if (onEnvironmentSwitch != null) {
                        onEnvironmentSwitch.onSwitch(getView());
                    }
                })
                .create();
    }
}
