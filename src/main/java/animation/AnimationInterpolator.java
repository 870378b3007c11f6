package animation;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Interpolator of the slide animations: starts and ends slowly.
 */
public class AnimationInterpolator extends AccelerateDecelerateInterpolator {
}
