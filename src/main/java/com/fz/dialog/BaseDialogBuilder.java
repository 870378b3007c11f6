package com.fz.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Builds and shows a dialog fragment of class F: the fragment is created from its class, gets the
 * arguments of createArguments and is shown on the given fragment manager under its class name.
 * Subclasses add their setters (B is the subclass itself) and may hand the fragment more in
 * show(F) before calling super.
 */
public abstract class BaseDialogBuilder<F extends DialogFragment, B extends BaseDialogBuilder<F, B>> {
    protected final Context context;
    protected final FragmentManager fragmentManager;
    private final Class<F> clazz;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<F> clazz) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.clazz = clazz;
    }

    protected abstract Bundle createArguments();

    protected F getFragment() {
        try {
            return clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    public F show() {
        return show(getFragment());
    }

    public F show(F fragment) {
        fragment.setArguments(createArguments());
        fragment.show(fragmentManager, clazz.getName());
        return fragment;
    }
}
