/*
 * Holds a category navigation reply: data lists NavChilds rows for a multi-type list adapter, and
 * each row's item_type picks its cell through getItemType. Rows also carry the nav id and name, a
 * node type, and an image with its width and height.
 */
package com.valvato.app.rosegal.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 分类导航
 */
public class CategoryBean extends RgBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<NavChilds> nav_childs;

        public List<NavChilds> getNav_childs() {
            return nav_childs;
        }

        /**
         * Item type 1 is a sub-category cell, 2 a header row.
         */
        public static class NavChilds implements MultiItemEntity {
            private int item_type;
            private String nav_id;
            private int node_type;
            private String nav_name;
            private String nav_image;
            /**
             * Both sizes are 0 when the reply omits them, so check the height before working out a
             * width-to-height ratio.
             */
            private int img_width;
            private int img_height;

            /**
             * item_type goes to the adapter unchanged; when it is missing it is 0, which is
             * neither a cell nor a header.
             */
            @Override
            public int getItemType() {
                return item_type;
            }

            public String getNavId() {
                return nav_id;
            }

            public int getNodeType() {
                return node_type;
            }

            public String getNavName() {
                return nav_name;
            }

            public String getNavImage() {
                return nav_image;
            }

            public int getImgWidth() {
                return img_width;
            }

            public int getImgHeight() {
                return img_height;
            }
        }
    }
}
