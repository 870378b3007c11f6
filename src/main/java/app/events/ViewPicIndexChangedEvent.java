package app.events;

/**
 * The picture index the full-screen viewer was left at.
 */
public final class ViewPicIndexChangedEvent {

    public final int index;

    public ViewPicIndexChangedEvent(int index) {
        this.index = index;
    }
}
