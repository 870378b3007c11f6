/*
 * Combines two required classes and an optional third into one value for use as a map key, with
 * equality and hash code over all three. The no-argument constructor leaves the fields null, so
 * set must run before equals or hashCode, which call methods on first and second and would throw
 * on null. set changes a key in place, so a key must not be reset while it is stored in a
 * hash-based map.
 */
package app.util.multikey;

import androidx.annotation.NonNull;

public class MultiClassKey {
    private Class<?> first;
    private Class<?> second;
    private Class<?> third;

    public MultiClassKey() {
    }

    public void set(@NonNull Class<?> first, @NonNull Class<?> second, Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MultiClassKey that = (MultiClassKey) o;

        if (!first.equals(that.first)) {
            return false;
        }
        if (!second.equals(that.second)) {
            return false;
        }
        if (!NullSafeEquality.bothNullOrEqual(third, that.third)) {
            return false;
        }

        return true;

    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }

    public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second, Class<?> third) {
        set(first, second, third);
    }
}
