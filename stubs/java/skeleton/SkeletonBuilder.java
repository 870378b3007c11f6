// Stand-in for the skeleton-screen library the app imports (not served by any registry): show()
// puts the placeholder layout in the place of the bound view in its parent, hide() puts the view
// back. The shimmer settings are kept but not animated.
package skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SkeletonBuilder implements SkeletonScreen {
    private final View target;
    private int layoutId;
    private boolean shimmer = true;
    private int angle;
    private int duration;
    private int colorId;
    private View skeletonView;

    private SkeletonBuilder(View target) {
        this.target = target;
    }

    public static SkeletonBuilder bind(View view) {
        return new SkeletonBuilder(view);
    }

    public SkeletonBuilder load(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SkeletonBuilder layout(int layoutId) {
        return load(layoutId);
    }

    public SkeletonBuilder shimmer(boolean shimmer) {
        this.shimmer = shimmer;
        return this;
    }

    public SkeletonBuilder animate(boolean animate) {
        return shimmer(animate);
    }

    public SkeletonBuilder angle(int angle) {
        this.angle = angle;
        return this;
    }

    public SkeletonBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    public SkeletonBuilder color(int colorId) {
        this.colorId = colorId;
        return this;
    }

    @Override
    public SkeletonBuilder show() {
        if (skeletonView != null || target == null || !(target.getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        skeletonView = LayoutInflater.from(target.getContext()).inflate(layoutId, parent, false);
        skeletonView.setLayoutParams(target.getLayoutParams());
        parent.removeViewAt(index);
        parent.addView(skeletonView, index);
        return this;
    }

    @Override
    public void hide() {
        if (skeletonView == null || !(skeletonView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) skeletonView.getParent();
        int index = parent.indexOfChild(skeletonView);
        parent.removeViewAt(index);
        parent.addView(target, index);
        skeletonView = null;
    }
}
