/*
 * Reply holding a list of suggested city names, one per entry; data is null when omitted.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 城市联想结果
 */
public class CityPredictionsBean extends RgBaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String city;

        public String getCity() {
            return city;
        }
    }
}
