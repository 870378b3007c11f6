/*
 * Builds a goods JSON with two colours, two sizes and four SKUs, one for each colour-size pair,
 * with Blue M at zero stock. It hands the JSON to SkuLayout with a starting SKU, a source tag and
 * a selection callback. The layout is measured and laid out 1080 pixels wide. A size label's
 * parent is then tapped and the test checks what the callback received. In the ordinary case the
 * matching SKU is reported with click type "size". In the suit-goods case, which starts on Blue S,
 * tapping the sold-out M reports nothing.
 */
package com.valvato.app.rosegal.view.sku2;

import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkuLayoutTest {

    /** A goods in red and blue, sizes S and M; blue M is sold out. */
    private static JSONObject goods() throws Exception {
        // The keys of the colour and size maps are the attribute values. The nameEn of each
        // same_goods_list entry, Color or Size, is the field name that sku() sets on each SKU row.
        JSONObject colors = new JSONObject()
                .put("Red", new JSONObject().put("attr_value", "Red").put("goods_thumb", ""))
                .put("Blue", new JSONObject().put("attr_value", "Blue").put("goods_thumb", ""));
        JSONObject sizes = new JSONObject()
                .put("S", new JSONObject().put("attr_value", "S").put("data_tips", "Bust 80cm"))
                .put("M", new JSONObject().put("attr_value", "M").put("data_tips", "Bust 84cm"));
        return new JSONObject()
                .put("is_suit_goods", 0)
                .put("same_goods_list", new JSONArray()
                        .put(new JSONObject().put("type", 8).put("nameEn", "Color").put("name", "Color").put("list", colors))
                        .put(new JSONObject().put("type", 7).put("nameEn", "Size").put("name", "Size").put("list", sizes)))
                .put("all_same_goods_list", new JSONArray()
                        .put(sku("1001", "Red", "S", 5))
                        .put(sku("1002", "Red", "M", 5))
                        .put(sku("1003", "Blue", "S", 5))
                        .put(sku("1004", "Blue", "M", 0)));
    }

    /**
     * goods_number is the stock. Every SKU here has is_on_sale 1, so only the stock of 1004 sets
     * it apart.
     */
    private static JSONObject sku(String id, String color, String size, int stock) throws Exception {
        return new JSONObject().put("goods_id", id).put("goods_number", stock).put("is_on_sale", 1)
                .put("Color", color).put("Size", size);
    }

    /** Picking another size reports the SKU of the selected colour in that size. */
    @Test
    public void pickingASizeSelectsTheMatchingSku() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuLayout layout = new SkuLayout(activity);
        activity.setContentView(layout);
        List<String> picked = new ArrayList<>();
        layout.setData(goods(), "1001", "product_detail", (skuId, clickType) -> picked.add(skuId + "/" + clickType));
        // An exact width with an unspecified height lets the layout grow to its content, and
        // layout then places it at the measured size before counts are read or rows are tapped.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 1080, layout.getMeasuredHeight());

        assertEquals(2, layout.getColorItemCount());
        assertEquals(2, layout.getSizeItemCount());
        // findText returns the view showing "M", and the click is sent to its parent, the size
        // item view.
        View sizeM = findText(layout, "M");
        assertNotNull(sizeM);
        ((View) sizeM.getParent()).performClick();

        assertEquals(1, picked.size());
        // The start is 1001 (Red S), and picking M keeps Red, so the expected SKU is 1002 with
        // click type size.
        assertEquals("1002/size", picked.get(0));
    }

    /** A sold-out size of a suit piece cannot be picked. */
    @Test
    public void soldOutSizeOfASuitPieceIsNotPicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuLayout layout = new SkuLayout(activity);
        activity.setContentView(layout);
        List<String> picked = new ArrayList<>();
        // is_suit_goods is switched to 1 and the start is 1003 (Blue S), so tapping M would point
        // at 1004, whose stock is 0.
        layout.setData(goods().put("is_suit_goods", 1), "1003", "add_cart_pop", (skuId, clickType) -> picked.add(skuId));
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 1080, layout.getMeasuredHeight());

        View sizeM = findText(layout, "M");
        assertNotNull(sizeM);
        ((View) sizeM.getParent()).performClick();

        assertEquals(0, picked.size());
    }
}
