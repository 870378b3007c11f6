package app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.util.Patterns;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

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

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * A usable value: not blank and not the text "null".
     */
    public static boolean isValid(String str) {
        return hasText(str) && !"null".equalsIgnoreCase(str.trim());
    }

    public static boolean isFloat(String str) {
        return str != null && str.matches("^[+-]?[0-9]+[.][0-9]+$");
    }

    public static boolean isInteger(String str) {
        return str != null && str.matches("^[+-]?[0-9]+$");
    }

    public static boolean isEmail(String str) {
        return hasText(str) && Patterns.EMAIL_ADDRESS.matcher(str.trim()).matches();
    }

    public static String getText(TextView view) {
        return view == null || view.getText() == null ? null : view.getText().toString().trim();
    }

    public static byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static void copyToClipboard(CharSequence text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Copies every key of source into target, replacing values already there.
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) throws JSONException {
        if (target != null && source != null) {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        }
        return target;
    }
}
