/*
 * Pairs a String with a boolean flag; both fields can be reassigned publicly.
 */
package app.events;

public final class TextFlagPair {

    public String text;
    public boolean enabled;

    public TextFlagPair(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
