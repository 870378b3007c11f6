package com.valvato.app.rosegal.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * Builds a BaseDialogFragmentForShare of the given class: the subclass puts its settings into the
 * arguments, and show() creates the dialog with them and shows it.
 */
public abstract class DialogFragmentBuilder<T extends DialogFragmentBuilder<T>> {
    protected final Context context;
    private final FragmentManager fragmentManager;
    private final Class<? extends BaseDialogFragmentForShare> clazz;
    private final String tag;

    protected DialogFragmentBuilder(Context context, FragmentManager fragmentManager,
                                    Class<? extends BaseDialogFragmentForShare> clazz) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.clazz = clazz;
        this.tag = clazz.getSimpleName();
    }

    @NonNull
    protected abstract Bundle buildArguments();

    /**
     * Creates the dialog with the built arguments and shows it; null when the class cannot be
     * created.
     */
    public BaseDialogFragmentForShare show() {
        try {
            BaseDialogFragmentForShare fragment = clazz.newInstance();
            fragment.setArguments(buildArguments());
            fragment.show(fragmentManager, tag);
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
