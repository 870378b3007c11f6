/*
 * Wraps one mutable boolean flag in a public field.
 */
package app.events;

public final class BooleanHolder {

    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
