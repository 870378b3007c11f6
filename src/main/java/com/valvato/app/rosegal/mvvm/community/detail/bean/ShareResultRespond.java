package com.valvato.app.rosegal.mvvm.community.detail.bean;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

/**
 * Reply of review.share: how often the show has been shared.
 */
public class ShareResultRespond extends RgBaseBean {

    public DateBody data;

    public static class DateBody extends BaseBean {
        public int share_num;
    }
}
