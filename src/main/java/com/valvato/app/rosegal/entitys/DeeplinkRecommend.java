/*
 * Response bean for a mixed recommendation list. Gson reads data.list through
 * ItemListDeserializer, which picks Tips or Goods for each element, and the adapter then tells
 * rows apart by getItemType: 1 for goods, 2 for a tip. Goods reuses the campaign goods fields and
 * exposes the rush-buy bean under the sec_kill name.
 */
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

        /**
         * The adapter is needed because the declared element type is an interface, which Gson
         * cannot instantiate by itself.
         */
        @JsonAdapter(ItemListDeserializer.class)
        private List<MultiItemEntity> list;

        public List<MultiItemEntity> getList() {
            return list;
        }

        /**
         * A goods row, the same fields as a campaign page's goods; its sec_kill block is the rush-buy bean.
         */
        public static class Goods extends SpecialTemplateGoodsBean.DataBean.GoodsListBean implements MultiItemEntity {
            @Override
            public int getItemType() {
                // Must differ from the Tips type so the multi-item adapter can choose a different
                // layout for each.
                return 1;
            }

            public RushBuyBean getSec_kill() {
                return getRushBuyBean();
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
    }

    /**
     * An element with a "tip" field is a Tips item, any other a Goods item.
     */
    static class ItemListDeserializer implements JsonDeserializer<List<MultiItemEntity>> {
        @Override
        public List<MultiItemEntity> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<MultiItemEntity> items = new ArrayList<>();
            // Throws IllegalStateException when list holds something other than a JSON array.
            for (JsonElement element : json.getAsJsonArray()) {
                // Only the presence of the key counts, so an element like {"tip": null} still
                // becomes a Tips item.
                boolean isTip = element.isJsonObject() && element.getAsJsonObject().has("tip");
                items.add(context.deserialize(element, isTip ? Data.Tips.class : Data.Goods.class));
            }
            return items;
        }
    }
}
