/*
 * Carries one BuyerShowBean in a public final field set at construction.
 */
package app.events;

import com.valvato.app.rosegal.entitys.buyershow.BuyerShowBean;

public final class BuyerShowHolder {

    public final BuyerShowBean buyerShow;

    public BuyerShowHolder(BuyerShowBean buyerShow) {
        this.buyerShow = buyerShow;
    }
}
