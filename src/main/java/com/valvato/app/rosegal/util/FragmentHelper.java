package com.valvato.app.rosegal.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fragments of a tabbed screen in one container: one is shown, the others are hidden.
 * The fragments are tagged by index, so after a re-creation they are found again in the
 * FragmentManager instead of being created twice.
 */
public class FragmentHelper {

    private static final String KEY_COUNT = "fragment_helper_count";
    private static final String KEY_INDEX = "fragment_helper_index";

    public interface Listener {
        int getFragmentContainerId();

        String getFragmentTagForIndex(int index);
    }

    private final FragmentManager fragmentManager;
    private final Listener listener;
    private final List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = -1;

    public FragmentHelper(FragmentManager fragmentManager, Bundle savedInstanceState, Listener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        if (savedInstanceState != null) {
            restore(savedInstanceState);
        }
    }

    private void restore(Bundle savedInstanceState) {
        int count = savedInstanceState.getInt(KEY_COUNT, 0);
        for (int i = 0; i < count; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(listener.getFragmentTagForIndex(i));
            if (fragment == null) {
                // A deferred tab that was never shown is not in the manager: start over with
                // none, so the screen adds its tabs again.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment found : fragments) {
                    transaction.remove(found);
                }
                for (int j = i + 1; j < count; j++) {
                    Fragment later = fragmentManager.findFragmentByTag(listener.getFragmentTagForIndex(j));
                    if (later != null) {
                        transaction.remove(later);
                    }
                }
                transaction.commitNowAllowingStateLoss();
                fragments.clear();
                return;
            }
            fragments.add(fragment);
        }
        currentIndex = savedInstanceState.getInt(KEY_INDEX, -1);
    }

    public List<Fragment> fragments() {
        return fragments;
    }

    /** Adds a tab and puts its fragment into the container at once, hidden. */
    public void add(Fragment fragment) {
        int index = fragments.size();
        fragments.add(fragment);
        fragmentManager.beginTransaction()
                .add(listener.getFragmentContainerId(), fragment, listener.getFragmentTagForIndex(index))
                .hide(fragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Adds a tab. When deferred, its fragment goes into the container only when the tab is first
     * selected, so it does no work before it is shown.
     */
    public void addReplacing(Fragment fragment, boolean deferred) {
        if (deferred) {
            fragments.add(fragment);
        } else {
            add(fragment);
        }
    }

    public void selectIndex(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(listener.getFragmentContainerId(), fragment, listener.getFragmentTagForIndex(i));
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
    }

    public Fragment currentFragment() {
        return currentIndex >= 0 && currentIndex < fragments.size() ? fragments.get(currentIndex) : null;
    }

    public int currentIndex() {
        return currentIndex;
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_COUNT, fragments.size());
        outState.putInt(KEY_INDEX, currentIndex);
    }

    /** Pops every entry of the back stack, leaving the tabs themselves in place. */
    public void clearBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
