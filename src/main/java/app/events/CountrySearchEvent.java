package app.events;

/**
 * A region picked in the place search.
 */
public final class CountrySearchEvent {

    public final String regionName;

    public CountrySearchEvent(String regionName) {
        this.regionName = regionName;
    }
}
