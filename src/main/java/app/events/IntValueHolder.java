/*
 * Holds one int, fixed at construction in a public final field.
 */
package app.events;

public final class IntValueHolder {

    public final int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
