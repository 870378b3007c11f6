/*
 * Maps a saved card's type code to the brand name shown to the user; both numeric codes and
 * upper-case brand words are keys, so either form resolves to the same name.
 */
package com.valvato.hqpay.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Card brands by the card type code of a saved card.
 */
public class CardTypeNames {
    /**
     * The map is public and mutable, so a put anywhere changes lookups everywhere; a code that is
     * not listed gives null from get.
     */
    public static final Map<String, String> names = new HashMap<>();

    static {
        names.put("1", "Visa");
        names.put("3", "MasterCard");
        names.put("2", "American Express");
        names.put("128", "Discover");
        names.put("125", "JCB");
        names.put("132", "Diners Club");
        names.put("VISA", "Visa");
        names.put("MASTERCARD", "MasterCard");
        names.put("AMEX", "American Express");
        names.put("DISCOVER", "Discover");
        names.put("JCB", "JCB");
    }
}
