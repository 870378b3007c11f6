package com.im.sdk.bean.ai;

import java.util.List;

/**
 * Tracking data of an order's parcels: one tracked package per entry.
 */
public class TrackInfoBean {
    public List<ShipPackage> list;

    public List<ShipPackage> getList() {
        return list;
    }
}
