/*
 * Immutable pair of ints; the constructor arguments map to first and second in order.
 */
package app.events;

public final class IntPairHolder {

    public final int first;
    public final int second;

    public IntPairHolder(int value1, int value2) {
        first = value1;
        second = value2;
    }
}
