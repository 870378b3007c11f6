/*
 * Binds GoodsBeans into GoodsItemView cards. For each row, convert computes its position among the
 * goods, maps the bean, wires the image-click callback to the action listener, and reports the row
 * to the action listener and the expose listener. Both listeners are optional and checked for null
 * each time they are used.
 */
package com.valvato.app.rosegal.adapters;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper;
import com.valvato.app.rosegal.view.goods.GoodsExposureListener;
import com.valvato.app.rosegal.view.goods.GoodsItemView;

import java.util.List;

/**
 * A two-column goods list: each GoodsBean is shown in a GoodsItemView (layout item_goods). A bound
 * row is reported as exposed, and a tap on its image opens the goods through the action listener.
 */
public class SimpleGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * A single mapper instance is reused for every row this adapter binds.
     */
    private final GoodsBeanMapper mapper = new GoodsBeanMapper();
    /**
     * The page name is fixed at construction and stamped on every card.
     */
    private final String pageName;
    private GoodsExposureListener exposeListener;
    private GoodsItemView.Listener actionListener;

    public SimpleGoodsAdapter(List<GoodsBean> data, String pageName) {
        super(R.layout.item_goods, data);
        this.pageName = pageName;
    }

    public void setOnExposeListener(GoodsExposureListener listener) {
        this.exposeListener = listener;
    }

    public void setOnItemActionListener(GoodsItemView.Listener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsBean item) {
        // Header rows are subtracted so that the goods are numbered from 0. With one header,
        // adapter position 3 becomes 2.
        final int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        GoodsItemView view = holder.getView(R.id.goodsItemView);
        view.setPageName(pageName);
        view.setItemPosition(position);
        view.setGoodsInfo(mapper.toGoodsItem(item));
        // A new callback is set on every bind, replacing the one from the view's previous item. It
        // captures this bind's position and reports that position instead of the index the view
        // supplies.
        view.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onImageClick(String goodsId, String goodsTitle, String category, int index, View v) {
                // actionListener is read at tap time, so a listener set after binding still
                // receives taps.
                if (actionListener != null) {
                    actionListener.onGoodsClick(goodsId, goodsTitle, category, position, v);
                }
            }
        });
        // Exposure is reported on every bind, so a row that scrolls out and back in is reported
        // again.
        if (actionListener != null) {
            actionListener.onGoodsExposed(item.getGoodsId(), item.getGoodsTitle(), item.getCatName(), item.getCatName(), position);
        }
        // The expose listener receives only the position, after the action listener has been told.
        if (exposeListener != null) {
            exposeListener.onExpose(position);
        }
    }
}
