package com.valvato.app.rosegal.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送推荐商品：列表里既有商品（类型 1），也有提示文字（类型 2，带 tip 字段）
 */
public class DeeplinkRecommend extends RgBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @JsonAdapter(ItemListDeserializer.class)
        private List<MultiItemEntity> list;

        public List<MultiItemEntity> getList() {
            return list;
        }

        public static class Goods implements MultiItemEntity {
            private String goods_id;
            private String goods_title;
            private String goods_sn;
            private String goods_img;
            private String cat_name;
            private String shop_price;
            private String market_price;
            private String goods_number;
            private String is_promote;
            private int is_new_goods;
            private String python_tips;
            private String price_label;
            private SecKill sec_kill;

            @Override
            public int getItemType() {
                return 1;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getGoods_sn() {
                return goods_sn;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getCat_name() {
                return cat_name;
            }

            public String getShop_price() {
                return shop_price;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public String getIs_promote() {
                return is_promote;
            }

            public int getIs_new_goods() {
                return is_new_goods;
            }

            public String getPython_tips() {
                return python_tips;
            }

            public String getPrice_label() {
                return price_label;
            }

            public SecKill getSec_kill() {
                return sec_kill;
            }
        }

        public static class Tips implements MultiItemEntity {
            private String tip;

            @Override
            public int getItemType() {
                return 2;
            }

            public String getTip() {
                return tip;
            }
        }

        public static class SecKill {
            private String start_time;
            private String end_time;
            private String sec_price;
            private String sec_times;
            private String sec_text;
            private int is_show;

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getSec_price() {
                return sec_price;
            }

            public String getSec_times() {
                return sec_times;
            }

            public String getSec_text() {
                return sec_text;
            }

            public int getIs_show() {
                return is_show;
            }
        }
    }

    /**
     * An element with a "tip" field is a Tips item, any other a Goods item.
     */
    static class ItemListDeserializer implements JsonDeserializer<List<MultiItemEntity>> {
        @Override
        public List<MultiItemEntity> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<MultiItemEntity> items = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                boolean isTip = element.isJsonObject() && element.getAsJsonObject().has("tip");
                items.add(context.deserialize(element, isTip ? Data.Tips.class : Data.Goods.class));
            }
            return items;
        }
    }
}
