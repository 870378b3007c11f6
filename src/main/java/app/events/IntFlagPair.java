/*
 * Immutable pair of an int count and a boolean flag, both public.
 */
package app.events;

public final class IntFlagPair {

    public final int count;
    public final boolean enabled;

    public IntFlagPair(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }
}
