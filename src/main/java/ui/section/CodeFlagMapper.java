/*
 * Maps the codes 100 to 105 to single bit flags, doubling at each step.
 */
package ui.section;

import android.util.SparseIntArray;

public final class CodeFlagMapper {

    private static final SparseIntArray FLAG_MAP = new SparseIntArray();

    static {
        FLAG_MAP.put(100, 1);
        FLAG_MAP.put(101, 2);
        FLAG_MAP.put(102, 4);
        FLAG_MAP.put(103, 8);
        FLAG_MAP.put(104, 16);
        FLAG_MAP.put(105, 32);
    }

    public static int mapCodeToFlag(int code) {
        // An unknown code gives Integer.MIN_VALUE; for example, 103 gives 8.
        return FLAG_MAP.get(code, Integer.MIN_VALUE);
    }

}
