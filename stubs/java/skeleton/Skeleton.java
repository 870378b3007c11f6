// Stand-in for the skeleton-screen library the app imports (not served by any registry): entry
// point that starts a builder for the view to cover.
package skeleton;

import android.view.View;

public final class Skeleton {
    private Skeleton() {
    }

    public static SkeletonBuilder bind(View view) {
        return SkeletonBuilder.bind(view);
    }
}
