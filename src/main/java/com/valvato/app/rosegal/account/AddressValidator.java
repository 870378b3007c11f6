/*
 * Static checks for the fields of an address form. Each validate method tests the entered text and
 * returns whether it passed. On failure it writes a message onto the AddressListItem through
 * setError; on success it calls setError(null). validateName serves both the first and last name
 * methods, and the private regex helpers back the name and zip rules. validatePhone can also write
 * to a separate tips TextView, depending on the strict flag and the allowed lengths in cod_number.
 */
package com.valvato.app.rosegal.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.view.AddressListItem;
import com.rosegal.R;

import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressValidator {
    /**
     * The leading and trailing .* let matches() accept the whole string when any one listed
     * character appears anywhere, so "Ann-Marie" returns true because of its hyphen.
     */
    public static boolean hasSpecialChars(String str) {
        // 检查姓名中是否包含特殊字符 ~`#$%^*()=[]{}\|‘“;<>-'.,/@&!+:
        String regex2 = ".*[~`#$%^*()=\\[\\]{}\\\\|‘“;<>\\-'.,/@&!+:]+.*";
        Pattern pattern = Pattern.compile(regex2);
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) return true;
        return false;
    }

    private static boolean containsChinese(String str) {
        String rgx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(rgx);
        Matcher matcher = pat.matcher(str);
        if (matcher.matches()) return true;
        return false;
    }

    /**
     * Allows only spaces, digits, backslash, plus, hyphen and parentheses; because of the *
     * quantifier, the empty string also returns true.
     */
    public static boolean isValidPhone(String phone) {
        Pattern pattern = Pattern.compile("^[ 0-9\\\\+\\-()]*$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Accepts six to nine characters, each a letter, digit, hyphen or space; "AB1 2CD" passes and
     * "12345" fails on length.
     */
    private static boolean matchesAlphanumericZip(String zipCode) {
        String rx = "[a-zA-Z\\d\\- ]{6,9}";
        Pattern pattern = Pattern.compile(rx);
        Matcher matcher = pattern.matcher(zipCode);
        if (matcher.matches()) return true;
        return false;
    }

    /**
     * Accepts five to ten characters, each a digit, hyphen or space, so "12345-6789" passes and
     * "A1234" fails.
     */
    private static boolean matchesNumericZip(String zipCode) {
        String rx = "[\\d\\- ]{5,10}";
        Pattern pattern = Pattern.compile(rx);
        Matcher matcher = pattern.matcher(zipCode);
        if (matcher.matches()) return true;
        return false;
    }

    public static void setErrorRes(AddressListItem et, int res) {
        et.setError(res);
    }

    public static void setErrorText(AddressListItem et, String errorText) {
        et.setError(errorText);
    }

    private static void clearError(AddressListItem et) {
        et.setError(null);
    }

    /**
     * Checks stop at the first failure: blank, under 2 characters, over 35, or containing a double
     * quote. This check reuses the name length messages.
     */
    public static boolean validateAddressLine(AddressListItem et, String text) {
        if (StringUtils.isBlank(text)) {
            setErrorRes(et, R.string.shipping_address_empty);
            return false;
        } else if (text.length() < 2) {
            setErrorRes(et, R.string.name_too_short);
            return false;
        } else if (text.length() > 35) {
            setErrorRes(et, R.string.name_too_long);
            return false;
        } else if (text.contains("\"")) {
            setErrorRes(et, R.string.can_not_enter_speech_marks);
            return false;
        }
        clearError(et);
        return true;
    }

    /**
     * Rejects blank text and any text that StringUtils.isDigitsPattern accepts.
     */
    public static boolean validateCity(AddressListItem et, String text) {
        if (StringUtils.isBlank(text)) {
            setErrorRes(et, R.string.city_empty);
            return false;
        } else if (StringUtils.isDigitsPattern(text)) {
            setErrorRes(et, R.string.valid_city);
            return false;
        }
        clearError(et);
        return true;
    }

    public static boolean validateCountry(AddressListItem et, AddressBean.CountryBean countryBean, String text) {
        boolean valid;
        if (StringUtils.isBlank(text)) {
            valid = false;
            setErrorRes(et, R.string.pls_select_a_country);
        } else {
            valid = true;
            clearError(et);
        }
        return valid;
    }

    /**
     * Blank text and text refused by CommonUtils.isValidEmail get the same message.
     */
    public static boolean validateEmail(AddressListItem et, String text) {
        if (StringUtils.isBlank(text) || !CommonUtils.isValidEmail(text)) {
            setErrorRes(et, R.string.illegal_email);
            return false;
        }
        clearError(et);
        return true;
    }

    public static boolean validateFirstName(AddressListItem et, String text) {
        return validateName(et, text, R.string.first_name_empty, R.string.first_name_can_not_enter_invalid_char);
    }

    /**
     * When optional is true the check always passes. Otherwise any text under 10 characters fails,
     * including "", and content is never inspected.
     */
    public static boolean validateIdCard(AddressListItem et, String text, boolean optional) {
        if (text.length() < 10 && !optional) {
            setErrorRes(et, R.string.id_card_toast);

            return false;
        }

        clearError(et);

        return true;
    }

    public static boolean validateLastName(AddressListItem et, String text) {
        return validateName(et, text, R.string.last_name_empty, R.string.last_name_can_not_enter_invalid_char);
    }

    /**
     * The first failing rule picks the message: blank, too short, over 35, contains a digit, then
     * special characters. A one-character name is too short unless it is a single CJK character,
     * since containsChinese matches only one-character strings. Callers supply the empty and
     * invalid-character messages.
     */
    private static boolean validateName(AddressListItem et, String text, int emptyError, int invalidCharsError) {
        if (StringUtils.isBlank(text)) {
            setErrorRes(et, emptyError);
            return false;
        } else if (text.length() < 2 && !containsChinese(text)) {
            setErrorRes(et, R.string.name_too_short);
            return false;
        } else if (text.length() > 35) {
            setErrorRes(et, R.string.name_too_long);
            return false;
        } else if (CommonUtils.getInstance().containsDigit(text)) {
            setErrorRes(et, R.string.can_not_contain_number);
            return false;
        } else if (hasSpecialChars(text)) {
            setErrorRes(et, invalidCharsError);
            return false;
        }

        clearError(et);

        return true;
    }

    public static boolean hasInvalidChars(String lastName) {
        return hasSpecialChars(lastName);
    }

    /**
     * 验证电话号码是否有效
     *
     * @param et  电话号码输入框
     * @param cod_number  允许的号码长度，多个以逗号分隔
     * @return 返回 true 表示有效 false 则无效
     */
    public static boolean validatePhone(AddressListItem et, String text, boolean strict, LinearLayout layout, TextView tips, String cod_number) {
        // The tips view is hidden first, so a message from an earlier call does not linger.
        tips.setVisibility(View.GONE);

        // Non-strict mode checks only blankness and a 7-character minimum. A blank number shows in
        // the tips view when the layout is visible, otherwise on the field.
        if ((StringUtils.isBlank(text)) && !strict) {
            String errorText = et.getResources().getString(R.string.phone_number_empty);
            if (layout.getVisibility() == View.VISIBLE) {
                tips.setVisibility(View.VISIBLE);
                tips.setText(errorText);
            } else {
                setErrorText(et, errorText);
            }
            return false;
        } else if (text.length() < 7 && !strict) {
            String errorText = et.getResources().getString(R.string.phone_number_too_short);
            setErrorText(et, errorText);
            return false;
        }

        boolean match = true;

        // Strict mode takes its length rules only from cod_number; with "0" or an empty value, any
        // non-blank number passes.
        if (strict) {
            if ("0".equals(cod_number) || TextUtils.isEmpty(cod_number)) {
                if (StringUtils.isBlank(text)) {
                    match = false;
                    tips.setVisibility(View.VISIBLE);
                    tips.setText(R.string.phone_number_empty);
                }
            } else {
                // A comma list gives several allowed exact lengths. With "9,10", a 10-character
                // number returns true at once, while an 8-character one shows the cod_number
                // message containing "9,10".
                if (cod_number.contains(",")) {
                    String[] codNumbers = cod_number.split(",");
                    for (String s : codNumbers) {
                        int min = NumberUtils.toInt(s);
                        if (text.length() == min) return true;
                    }
                    match = false;
                    tips.setVisibility(View.VISIBLE);
                    tips.setText(et.getResources().getString(R.string.cod_number, cod_number));
                } else {
                    // A single value demands exactly that length; with "11", a 10-character number
                    // fails.
                    int codNumber = NumberUtils.toInt(cod_number);
                    if (text.length() != codNumber) {
                        match = false;
                        tips.setVisibility(View.VISIBLE);
                        tips.setText(et.getResources().getString(R.string.cod_number, cod_number));
                    }
                }
            }
        }

        if (match) {
            clearError(et);
        }

        return match;
    }

    public static boolean validateState(AddressListItem et, AddressBean.ProvinceBean provinceBean, String text) {
        boolean valid;
        if (StringUtils.isBlank(text)) {
            valid = false;
            setErrorRes(et, R.string.pls_select_a_state);
        } else {
            valid = true;
            clearError(et);
        }
        return valid;
    }

    /**
     * 验证Zip Code
     *
     * @param country 部分国家的zip code需要做特殊处理
     * @return 返回 true 表示有效 false 则无效
     */
    public static boolean validateZip(AddressListItem et, String text, AddressBean.CountryBean country) {
        boolean valid = false;
        String message = null;

        // Three region ids have their own zip rules; every other country, and a null country, uses
        // the generic length rule.
        boolean isSpecialCountry = country != null && ("21".equals(country.getRegion_id()) || "41".equals(country.getRegion_id()) || "13".equals(country.getRegion_id()));

        if (isSpecialCountry) {
            if ("21".equals(country.getRegion_id())) {
                // Requires exactly six characters that isDigitsPattern accepts; "12345" fails, and
                // the message shows the length 6.
                if (text.length() != 6 || !StringUtils.isDigitsPattern(text)) {
                    message = et.getResources().getString(R.string.zip_code_specified_length, String.valueOf(6));
                } else {
                    valid = true;
                }
            } else if ("41".equals(country.getRegion_id())) {
                if (!matchesNumericZip(text)) {
                    message = et.getResources().getString(R.string.zip_code_error_tips);
                } else {
                    valid = true;
                }
            } else if ("13".equals(country.getRegion_id())) {
                if (!matchesAlphanumericZip(text)) {
                    message = et.getResources().getString(R.string.zip_code_error_tips);
                } else {
                    valid = true;
                }
            }
        } else {
            // The generic rule accepts 2 to 10 characters of any kind. Empty text gets the empty
            // message, one character the too-short message, and 11 or more the general error.
            if (text.length() < 2) {
                message = et.getResources().getString(text.length() < 1 ? R.string.zip_code_empty : R.string.zip_code_too_short);
            } else if (text.length() > 10) {
                message = et.getResources().getString(R.string.zip_code_error_tips);
            } else {
                valid = true;
            }
        }

        // Every failing branch sets message, so a failure always writes non-null text to the
        // field.
        if (valid) {
            clearError(et);
        } else {
            setErrorText(et, message);
        }

        return valid;
    }
}
