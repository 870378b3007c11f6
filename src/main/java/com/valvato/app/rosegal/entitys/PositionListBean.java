package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * A position (tab) of a native special page with the banners shown after its goods.
 */
public class PositionListBean {
    private final String position_id;
    private final String position_name;
    private final List<SpecialBean> bannerList;

    public PositionListBean(String position_id, String position_name, List<SpecialBean> bannerList) {
        this.position_id = position_id;
        this.position_name = position_name;
        this.bannerList = bannerList;
    }

    public String getPosition_id() {
        return position_id;
    }

    public String getPosition_name() {
        return position_name;
    }

    public List<SpecialBean> getBannerList() {
        return bannerList;
    }
}
