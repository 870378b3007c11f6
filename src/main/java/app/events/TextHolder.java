/*
 * Holds one String in a public field that callers may reassign.
 */
package app.events;

public final class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
