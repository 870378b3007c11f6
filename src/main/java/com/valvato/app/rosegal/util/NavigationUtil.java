/*
 * Helpers for moving between screens: they set shared transition names, start an activity with a
 * scale-up animation from a view, and replace a fragment in a container. isTransitionEnabled
 * returns true, so the transition branches run whenever a view is supplied.
 */
package com.valvato.app.rosegal.util;

import app.utils.StringUtil;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class NavigationUtil {

    public static boolean isTransitionEnabled(){
        return true;
    }

    public static void setTransitionName(View view, String transitionName){
        if (!isTransitionEnabled())
            return;
        ViewCompat.setTransitionName(view, transitionName);
    }

    public static void startActivityWithTransition(Context context, Intent intent, View view){
        // With a null context the method returns without starting anything.
        if(context == null)
            return;

        try {
            if (isTransitionEnabled() && view != null) {
                // The animation grows from the view's centre with zero start size; e.g. a 200x100
                // view starts at (100,50).
                ContextCompat.startActivity(context, intent, ActivityOptionsCompat
                        .makeScaleUpAnimation(view,view.getWidth()/2,view.getHeight()/2,0, 0).toBundle());
            } else {
                context.startActivity(intent);
            }
        }catch (Exception e){
            // Any failure to start is printed and swallowed, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Fragment 替换方法
     */
    public static void replaceFragment(
            FragmentManager fragmentManager, int containerId,
            Fragment fragment, String tag, String backStackName,
            boolean addToBackStack) {
        // Without a tag the back stack entry is named; with a tag the backStackName argument is
        // ignored.
        if (StringUtil.isEmpty(tag)) {
            if (addToBackStack) {
                if(StringUtil.isEmpty(backStackName)){
                    // Falls back to the fragment's simple class name, e.g. "ProductFragment", so
                    // the fragment must be non-null here.
                    backStackName = fragment.getClass().getSimpleName();
                }
                fragmentManager.beginTransaction().replace(containerId, fragment)
                        .addToBackStack(backStackName)
                        .commit();
            } else {
                fragmentManager.beginTransaction().replace(containerId, fragment)
                        .commit();
            }
        } else {
            if (addToBackStack) {
                // The entry is added unnamed (null), so it cannot be popped by name.
                fragmentManager.beginTransaction().replace(containerId, fragment, tag)
                        .addToBackStack(null)
                        .commit();
            } else {
                fragmentManager.beginTransaction().replace(containerId, fragment, tag)
                        .commit();
            }
        }
    }

}
