/*
 * Shows a goods list with one extra header row at position 0, so adapter positions are shifted by
 * one against `items`. The header shows a total quantity, computed by `GoodsPriceHelper` over all
 * items, and the stored price formatted in the stored currency, rendered from an HTML string
 * resource. Each goods row builds a fresh `HorizontalGoodsItemView` from the item plus the stored
 * currency, exchange rate and layout mode. Call `setGoodsParams` before rows are bound; until then
 * those fields hold null or 0.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.price.GoodsPriceHelper;

import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.util.PriceFormatter;
import com.valvato.app.rosegal.view.HorizontalGoodsItemView;
import com.rosegal.R;

/**
 * description:  商品列表适配器，第一项为数量与总价的标题
 *
 */
public class GoodsListAdapter<T> extends BaseRecyclerAdapter<T> {

    private String currencyCode;
    private int layoutMode;
    private double exchangeRate;
    private double price;

    public GoodsListAdapter(Context context) {
        super(context);
    }

    private int getDisplayCount() {
        return GoodsPriceHelper.getInstance().totalQuantity(items);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so 3 goods give 4 rows. A null list gives 0 rows, so no
        // header is shown either.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 85 and every other position gets the second constant;
        // `createItemViewHolder` and `getLayoutResId` branch on 85 to choose the header.
        return position == 0 ? 85 : -2147483635;
    }

    @Override
    protected BaseViewHolder2 createItemViewHolder(View itemView, int viewType) {
        if (viewType == 85) {
            return new HeaderViewHolder(itemView);
        }
        return new GoodsViewHolder(itemView);
    }

    @Override
    protected BaseViewHolder2 createOtherViewHolder(View itemView, int viewType) {
        // Delegates so that both creation paths produce the same header and goods holders for a
        // given view type.
        return createItemViewHolder(itemView, viewType);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        if (85 == viewType) {
            return R.layout.item_show_buying_header;
        }
        return R.layout.item_buying_goods;
    }

    @Override
    protected void bindItemView(BaseViewHolder2 holder, int viewType, int position) {
        if (position == 0) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // The string resource takes the total quantity and the formatted price as its two
            // arguments, and the result is parsed as HTML before being set.
            viewHolder.titleText.setText(HtmlUtil.fromHtmlCompat(context.getResources().getString(R.string.products_list_tips, String.valueOf(getDisplayCount()),
                String.valueOf(PriceFormatter.formatWithCurrency(currencyCode, this.price)))));
            return;
        }
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        // A recycled holder can still contain the item view from an earlier bind, so it is emptied
        // before a new view is added.
        viewHolder.container.removeAllViews();
        HorizontalGoodsItemView view = new HorizontalGoodsItemView(context);
        // Subtracts one to skip the header: adapter position 1 reads item 0.
        view.bind(getItem(position - 1), currencyCode, exchangeRate, layoutMode);
        viewHolder.container.addView(view);
    }

    @Override
    protected void bindOtherView(BaseViewHolder2 holder, int viewType, int position) {
        bindItemView(holder, viewType, position);
    }

    /**
     * Only stores the values that later binds read; it does not refresh rows already on screen.
     */
    public void setGoodsParams(String currencyCode, double exchangeRate, double price, int layoutMode) {
        this.currencyCode = currencyCode;
        this.exchangeRate = exchangeRate;
        this.price = price;
        this.layoutMode = layoutMode;
    }

    class HeaderViewHolder extends BaseViewHolder2 {
        final TextView titleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_products_list);
        }
    }

    class GoodsViewHolder extends BaseViewHolder2 {
        final LinearLayout container;

        GoodsViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_item_root);
        }
    }
}
