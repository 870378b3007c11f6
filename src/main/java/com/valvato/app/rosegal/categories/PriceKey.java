package com.valvato.app.rosegal.categories;

/**
 * One price range of a goods list: key is what the request sends back as the price filter, words
 * the label the price tab shows.
 */
public class PriceKey {
    private final String key;
    private final String words;

    public PriceKey(String key, String words) {
        this.key = key;
        this.words = words;
    }

    public String getKey() {
        return key;
    }

    public String getWords() {
        return words;
    }
}
