package com.valvato.app.rosegal.cms;

import java.util.List;

/**
 * The account page's adverts of one advertsId, shown together as one banner row.
 */
public class AccountAdvertBean {
    private final int advertsId;
    private final List<AdvertBean> advertBeanList;

    public AccountAdvertBean(int advertsId, List<AdvertBean> advertBeanList) {
        this.advertsId = advertsId;
        this.advertBeanList = advertBeanList;
    }

    public int getAdvertsId() {
        return advertsId;
    }

    public List<AdvertBean> getAdvertBeanList() {
        return advertBeanList;
    }
}
