package com.valvato.app.rosegal.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The tap animation of like and wish buttons: the view pops up to 1.3 times its size and back,
 * then the listener runs.
 */
public class AnimUtil {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public static void playAnimation(View view, AnimationEndListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 1f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        set.start();
    }

    public static void animate(View view, AnimationEndListener listener) {
        playAnimation(view, listener);
    }
}
