package com.valvato.app.rosegal.mvvm.community.inspired;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.SpecialTemplateGoodsBean;

import java.util.List;

/**
 * One page of the inspired (shop the look) pictures, each with the goods it shows. realWidth and
 * realHeight are the list's own sizes for the picture.
 */
public class InspiredServerBean extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A look picture with the goods it shows (the goods fields of a goods row).
         */
        public static class ListBean extends SpecialTemplateGoodsBean.DataBean.GoodsListBean {

            private String ins_img;
            private int ins_img_width;
            private int ins_img_height;
            private transient int realWidth;
            private transient int realHeight;

            public String getIns_img() {
                return ins_img;
            }

            public int getIns_img_width() {
                return ins_img_width;
            }

            public int getIns_img_height() {
                return ins_img_height;
            }

            public int getRealWidth() {
                return realWidth;
            }

            public void setRealWidth(int realWidth) {
                this.realWidth = realWidth;
            }

            public int getRealHeight() {
                return realHeight;
            }

            public void setRealHeight(int realHeight) {
                this.realHeight = realHeight;
            }
        }
    }
}
