package com.valvato.hqpay.model;

import java.util.regex.Pattern;

/**
 * One check of an input field: the text must match the pattern, or the message shows; type names
 * the check in the error reports.
 */
public class NullSafeEquality {
    public final String regex;
    public final String type;
    public final String message;

    public NullSafeEquality(String regex, String type, String message) {
        this.regex = regex;
        this.type = type;
        this.message = message;
    }

    public boolean matches(String text) {
        return text != null && Pattern.matches(regex, text);
    }
}
