package binding.setup;

import butterknife.Unbinder;

public final class UnbinderLoader {
    // Touches Unbinder so that the class is loaded.
    static {
        Unbinder unbinder = Unbinder.EMPTY;
    }

    /**
     * Calling this empty method forces the static block above to run once.
     */
    public static void load() {
    }
}
