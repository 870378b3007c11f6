package model;

/**
 * One row of the language list: the display name from R.array.language_array.
 */
public class LanguageItem {
    public String name;

    public LanguageItem(String name) {
        this.name = name;
    }
}
