/*
 * Static pass-throughs to ButterKnife's internal Utils for finding and casting views in bindings.
 * The who argument is the description used in the exception thrown when a required view is missing
 * or has the wrong type.
 */
package binding;

import android.view.View;

import butterknife.internal.Utils;

/**
 * View lookups of the view bindings.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static View findView(View source, int id, String who) {
        // findView behaves like findRequiredView: a missing view throws instead of returning null.
        return Utils.findRequiredView(source, id, who);
    }

    public static View findOptionalView(View source, int id, String who) {
        // findOptionalView is the only method here that skips Utils; it returns null when no view
        // has the id and ignores who.
        return source.findViewById(id);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        // Like findRequiredViewAsType, this requires the view to exist.
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findOptionalViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    @SafeVarargs
    public static <T> java.util.List<T> listFilteringNull(T... views) {
        return Utils.listFilteringNull(views);
    }
}
