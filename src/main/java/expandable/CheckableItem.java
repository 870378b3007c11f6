package expandable;

/**
 * A list row that can be checked; getCheckableType tells row kinds apart.
 */
public interface CheckableItem {
    boolean isChecked();

    int getCheckableType();
}
