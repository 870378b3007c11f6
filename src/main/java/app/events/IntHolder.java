/*
 * Holds one mutable int, which starts at 0 with the default constructor.
 */
package app.events;

public final class IntHolder {

    public int value;
}
