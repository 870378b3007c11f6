/*
 * Carries one PopularSearchesBean in a public final field set by the constructor.
 */
package app.events;

import com.valvato.app.rosegal.entitys.PopularSearchesBean;

public final class PopularSearchesHolder {

    public final PopularSearchesBean popularSearches;

    public PopularSearchesHolder(PopularSearchesBean pbBean) {
        popularSearches = pbBean;
    }
}
