/*
 * An InputFilter that rejects an edit if the result would not be a valid decimal or would exceed a
 * maximum. Returning an empty string drops the edit, and returning source keeps it.
 */
package ui.section;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    private final Pattern pattern;
    private final double maxValue;

    /**
     * 数字输入框输入控制
     * @param minValue 小于0时允许输入负号
     * @param maxValue 允许的最大值
     * @param length 小数点位数
     */
    public DecimalInputFilter(double minValue, double maxValue, int length) {
        // With minValue -1 and length 2 the pattern is ^-?[0-9]*\.?[0-9]{0,2}$, so "12.34" passes
        // and "12.345" fails. A length of 0 or less allows any number of digits after the point.
        this.pattern = Pattern.compile(
                "^" + (minValue < 0 ? "-?" : "") + "[0-9]*\\.?[0-9]" + (length > 0 ? "{0," + length + "}$" : "*"));
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 判断输入是否是小数点，小数点前是否有数字，且内容不以0开头
        if (".".equals(source) && (dstart == 0 || dest.charAt(dstart - 1) < '0' || dest.charAt(dstart - 1) > '9'
                || dest.charAt(0) == '0')) {
            // The charAt(0) test runs only when dstart is above 0, so dest is never empty there.
            return "";
        }
        // 判断是否在小数的开头插入零
        if ("0".equals(source) && dest.toString().contains(".") && dstart == 0) {
            return "";
        }
        // 输入后内容
        StringBuilder builder = new StringBuilder(dest);
        builder.delete(dstart, dend);
        builder.insert(dstart, source);
        if (!pattern.matcher(builder.toString()).matches()) {
            return "";
        }
        // 验证最大值
        if (!TextUtils.isEmpty(builder)) {
            try {
                if (Double.parseDouble(builder.toString()) > maxValue) {
                    return "";
                }
            } catch (NumberFormatException e) {
                // 仅有负号等不完整的数字时跳过最大值校验
            }
        }
        return source;
    }

}
