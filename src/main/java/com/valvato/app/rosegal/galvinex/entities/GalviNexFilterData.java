package com.valvato.app.rosegal.galvinex.entities;

import com.valvato.app.rosegal.galvinex.adapter.AbstractExpandableCheckableItem;

import java.util.List;

/**
 * One entry of a component page's category, sort or refine list: item_id is what a request sends
 * back, child_item the entries under it; a refine entry with price_max > 0 is the price range.
 */
public class GalviNexFilterData extends AbstractExpandableCheckableItem<GalviNexFilterData> {
    public String item_id;
    public String item_title;
    public String item_color_code;
    public int item_count;
    public double price_min;
    public double price_max;
    public List<GalviNexFilterData> child_item;
    private transient boolean arrowRotated;

    @Override
    public List<GalviNexFilterData> getSubItems() {
        return child_item;
    }

    public boolean isArrowRotated() {
        return arrowRotated;
    }

    public void setArrowRotated(boolean arrowRotated) {
        this.arrowRotated = arrowRotated;
    }
}
