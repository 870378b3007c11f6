/*
 * Builds one title and one SkuLayout row for each object in the goods JSON's suit_child_list, and
 * reports the choices when either bottom button is tapped. bindData rebuilds the rows and pieceIds
 * together, so each row's index matches its slot in the list. Each SkuLayout callback overwrites
 * its own slot with the sku id picked there. confirm joins all slots with commas and passes a flag
 * that says which button was tapped.
 */
package com.valvato.app.rosegal.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rosegal.R;
import com.valvato.app.rosegal.view.sku2.SkuLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Size picker of a suit: one SKU picker per piece of the suit ("suit_child_list"). Confirming
 * hands the listener the attribute (unused, null), the picked piece ids joined by commas, and
 * whether the shopper chose to buy now rather than add to the bag.
 */
public class FitSizeDialog extends Dialog {
    private final LinearLayout pieceContainer;
    private final TextView buyNowView;
    /**
     * One id per shown piece, in row order. It starts as the piece's goods_id and is replaced by
     * the sku id picked in that row, so a row left untouched still contributes its goods_id.
     */
    private final List<String> pieceIds = new ArrayList<>();
    private Function3<String, String, Boolean, Unit> onConfirmListener;

    public FitSizeDialog(FragmentActivity activity, String source) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fit_size);
        pieceContainer = findViewById(R.id.ll_fit_size_pieces);
        buyNowView = findViewById(R.id.tv_fit_size_buy_now);
        findViewById(R.id.tv_fit_size_add_bag).setOnClickListener(v -> confirm(false));
        buyNowView.setOnClickListener(v -> confirm(true));
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Editing a cart line's sizes offers no "buy now".
     */
    public void setEditAttrMode(boolean editAttrMode) {
        buyNowView.setVisibility(editAttrMode ? View.GONE : View.VISIBLE);
    }

    public void setOnConfirmListener(Function3<String, String, Boolean, Unit> listener) {
        this.onConfirmListener = listener;
    }

    public void bindData(JSONObject goodsJson, FragmentActivity activity) {
        // Views and ids are cleared together so rows and slots stay aligned when bindData runs
        // again.
        pieceContainer.removeAllViews();
        pieceIds.clear();
        // A null goods object, or a missing or non-array key, leaves the dialog empty; confirm
        // then passes an empty string.
        JSONArray pieces = goodsJson == null ? null : goodsJson.optJSONArray("suit_child_list");
        if (pieces == null) {
            return;
        }
        for (int i = 0; i < pieces.length(); i++) {
            JSONObject piece = pieces.optJSONObject(i);
            if (piece == null) {
                continue;
            }
            // The index is read before the add, so it is the slot this piece will occupy. Null
            // entries take no slot: for entries [a, null, b], b gets index 1.
            final int index = pieceIds.size();
            pieceIds.add(piece.optString("goods_id"));
            TextView title = new TextView(activity);
            title.setText(piece.optString("goods_title"));
            pieceContainer.addView(title);
            SkuLayout skuLayout = new SkuLayout(activity);
            pieceContainer.addView(skuLayout);
            // The callback writes only its own slot, so a later pick in the same row replaces the
            // earlier one.
            skuLayout.setData(piece, piece.optString("goods_id"), "add_cart_pop",
                    (skuId, clickType) -> pieceIds.set(index, skuId));
        }
    }

    private void confirm(boolean buyNow) {
        if (onConfirmListener != null) {
            // Rows holding 101 and 202 give "101,202".
            onConfirmListener.invoke(null, TextUtils.join(",", pieceIds), buyNow);
        }
    }
}
