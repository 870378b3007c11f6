package com.valvato.app.rosegal.mvvm.home.bean;

import com.valvato.app.rosegal.base.bean.AfBtsParamsBean;

import java.io.Serializable;
import java.util.List;

/**
 * A CMS menu answer (get-menu or {station}APPHomePage.json): status 200 and one entry per home
 * tab in data. cache marks a menu read from the local cache rather than the server.
 */
public class HomeMenuServerBean implements Serializable {

    private int status;
    private String msg;
    private List<DataBean> data;
    private boolean cache;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /** One home tab: its menu id and name, the first page's components and the A/B plan. */
    public static class DataBean implements Serializable {
        private String menu_id;
        private String menu_name;
        private List<HomeBannerServerBean.ComponentListBean> menu_data;
        private AfBtsParamsBean bts_data;

        public String getMenu_id() {
            return menu_id;
        }

        public String getMenu_name() {
            return menu_name;
        }

        public List<HomeBannerServerBean.ComponentListBean> getMenu_data() {
            return menu_data;
        }

        public AfBtsParamsBean getBts_data() {
            return bts_data;
        }
    }
}
