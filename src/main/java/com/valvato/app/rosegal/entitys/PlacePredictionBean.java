/*
 * Response bean listing address suggestions; each DataBean pairs an identifier, place_id, with the
 * description text for it.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 地址联想结果
 */
public class PlacePredictionBean extends RgBaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String place_id;
        private String description;

        public String getPlace_id() {
            return place_id;
        }

        public String getDescription() {
            return description;
        }
    }
}
