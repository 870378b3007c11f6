/*
 * Base dialog fragment that finds callback receivers by type and shows itself without being added
 * twice. Callers look up the target fragment and then the host activity for a given interface. The
 * request code is read from the "REQUEST_CODE" argument once the activity is created. show
 * proceeds only when the fragment is not yet added and hands off to showSafely, which sets
 * DialogFragment's shown flags by field name and commits a remove-then-add transaction.
 */
package com.valvato.app.rosegal.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.app.rosegal.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseDialogFragment extends DialogFragment {
    protected int requestCode;

    protected <T> T getActivityOfType(Class<T> clazz) {
        if (getActivity() != null && clazz.isAssignableFrom(getActivity().getClass())) {
            return (T) getActivity();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Runs only when arguments exist; otherwise requestCode keeps its previous value,
            // which is 0 for a fresh instance.
            requestCode = getRequestCode();
        }
    }

    protected <T> T getTargetFragmentOfType(Class<T> clazz) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && clazz.isAssignableFrom(targetFragment.getClass())) {
            return (T) targetFragment;
        }
        return null;
    }

    /**
     * Holds at most two entries, the target fragment first and then the activity; it is empty when
     * neither implements clazz, and callers cannot modify it.
     */
    protected <T> List<T> getCallbacksOfType(Class<T> clazz) {
        List<T> callbacks = new ArrayList<>(2);

        T targetCallback = getTargetFragmentOfType(clazz);
        if (targetCallback != null) {
            callbacks.add(targetCallback);
        }

        targetCallback = getActivityOfType(clazz);
        if (targetCallback != null) {
            callbacks.add(targetCallback);
        }

        return Collections.unmodifiableList(callbacks);
    }

    protected int getRequestCode() {
        return getArguments().getInt("REQUEST_CODE", 0);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isAdded()) {
            showSafely(manager, tag);
        }
    }

    public void showSafely(FragmentManager manager, String tag) {
        try {
            if (!isAdded()) {
                // The flags are set by name through CommonUtils.setFieldValue before committing,
                // as DialogFragment.show would set them. Any exception, including one from a
                // commit after the host saved its state, is caught, and the dialog simply does not
                // appear.
                CommonUtils.setFieldValue(this, "mDismissed", false);
                CommonUtils.setFieldValue(this, "mShownByMe", true);

                // Removing first within the same transaction keeps this instance from being added
                // twice.
                FragmentTransaction ft = manager.beginTransaction().remove(this);
                ft.add(this, tag);
                ft.commit();
            }
        } catch (Exception e) {
        }
    }
}
