/*
 * Shipment package bean holding tracking numbers, dates, route codes and several lists of tracking
 * events, shown as an item in a multi-type list adapter. combineField merges a second package into
 * this one by reflection, and hasTrackInfo tells whether any event list has entries.
 */
package com.im.sdk.bean.ai;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.im.sdk.utils.ImUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ShipPackage implements MultiItemEntity {

    public String shippingNumber;
    public String track;
    public String deadlineDate;
    public String eta;// 预达
    public String trackUrl;
    public String shipDate;
    public String shipMethod;// 物流方式
    public String fromCode;// 始发地代码
    public String toCode;// 目的地代码
    public String fromKey;
    public String toKey;
    public TrackBean latest;
    public String result;
    public List<TrackBean> from; //起运国轨迹
    public List<TrackBean> to;  //目的国轨迹
    public List<TrackBean> wms;
    public List<TrackBean> frist;
    public List<ImageBean> items;

    /**
     * 用 item 中非 null 的字段覆盖本对象的对应字段
     */
    public ShipPackage combineField(ShipPackage item) {
        // Fields are paired by index across both getDeclaredFields arrays, so the merge relies on
        // both objects declaring fields in the same order; a failed get or set is printed and only
        // that field is skipped, and this is returned for chaining.
        Field[] declaredFields = item.getClass().getDeclaredFields();
        Field[] fields = this.getClass().getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            try {
                Field declaredField = declaredFields[i];
                Field field = fields[i];
                declaredField.setAccessible(true);
                field.setAccessible(true);
                Object value = declaredField.get(item);
                if (value != null) {
                    field.set(this, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String getShippingNumber() {
        // An empty shippingNumber falls back to track, so a package with only a track value still
        // shows a number.
        if (ImUtils.isEmpty(shippingNumber)) {
            return track;
        }
        return shippingNumber;
    }

    public static class ImageBean {
        public String image;
    }

    public boolean hasTrackInfo() {
        // True when any of to, from, frist or wms holds at least one event; latest and the items
        // images are not considered.
        return (to != null && to.size() > 0) || (from != null && from.size() > 0) || (frist != null && frist.size() > 0) || (wms != null && wms.size() > 0);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public static class TrackBean implements MultiItemEntity {
        public String status;
        public String address;
        public String ondate;

        @Override
        public int getItemType() {
            return 0;
        }
    }


}
