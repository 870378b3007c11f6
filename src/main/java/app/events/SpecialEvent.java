package app.events;

/**
 * A deep link to a special (campaign) page: its action type, url and title.
 */
public final class SpecialEvent {

    public final String actionType;
    public final String url;
    public final String name;

    public SpecialEvent(String actionType, String url, String name) {
        this.actionType = actionType;
        this.url = url;
        this.name = name;
    }
}
