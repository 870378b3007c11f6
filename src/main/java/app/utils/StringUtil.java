package app.utils;

public class StringUtil {

    /**
     * Trims the target string and compare it with null value to see if it's an empty string.
     *
     * @param str The string to be trimmed and compared.
     * @return If the target is null or trimmed empty string.
     */
    public static boolean isBlankOrNull(String str) {
        return ObjectUtil.isNull(str) || str.trim().length() == 0;
    }

    /**
     * Same check as {@link #isBlankOrNull(String)}, with an additional null check.
     *
     * @param str The string to be judged.
     * @return If the string is null or blank.
     */
    public static boolean isEmptyOrNull(String str) {
        // Gives the same result as isBlankOrNull for every input, because that method already
        // returns true for null.
        return isBlankOrNull(str) || ObjectUtil.isNull(str);
    }

    /**
     * Opposite logic to {@link #isBlankOrNull(String)}.
     *
     * @param str The string to be judged.
     * @return If the string is NOT blank or not null.
     */
    public static boolean hasText(String str) {
        // Whitespace-only input counts as having no text, so "  " returns false.
        return !(str == null || str.trim().length() == 0);
    }
}
