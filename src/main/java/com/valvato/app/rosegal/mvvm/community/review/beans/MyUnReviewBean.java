package com.valvato.app.rosegal.mvvm.community.review.beans;

import com.valvato.app.rosegal.buyershow.BeanNoReviewd;
import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

import java.util.List;

/**
 * Reply of user.review.my_unreview_list: the bought goods that the user has not reviewed yet.
 */
public class MyUnReviewBean extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {

        private List<BeanNoReviewd> unreview_list;

        public List<BeanNoReviewd> getUnreview_list() {
            return unreview_list;
        }
    }
}
