package app.search;

/**
 * Told which keyword of a search list was tapped.
 */
public interface OnKeywordClickListener {
    void onKeywordClick(String keyword);
}
