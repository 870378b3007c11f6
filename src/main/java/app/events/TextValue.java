/*
 * Holds one String, fixed at construction in a public final field.
 */
package app.events;

public final class TextValue {

    public final String text;

    public TextValue(String text) {
        this.text = text;
    }
}
