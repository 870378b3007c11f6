/*
 * Shows a two-column grid of recommended goods mixed with full-width tip rows, and reports them to
 * tracking. When login arguments are read, requestRecommend posts the user's session data and
 * recently viewed goods ids. The response reaches showRecommend on the main thread, which refills
 * the items list handed to DeeplinkAdapter in initRecyclerView. Item type 1 is a goods row and
 * type 2 a tip row; only type 1 items navigate or are reported. A tap travels from GoodsItemView
 * through the adapter's listener, carrying the row's position, to onGoodsClick, which opens
 * product details and reports the click.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.events.TrackingEvents;
import app.api.ServiceLocator;
import app.support.CollectionUtils;
import app.support.ToastHelper;
import app.recycler.decor.GoodsGridDecoration;
import app.network.crypto.AsyncLoadTask;
import cache.CacheManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.DeeplinkRecommend;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.RushBuyUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.goods.GoodsItemData;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.rosegal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐商品推送相关的
 *
 */
public class DeeplinkRecommendFragment extends RGBaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    //数据，有可能是商品，有可能是提示文字
    private DeeplinkAdapter adapter;
    /**
     * This is the same list object given to the adapter's constructor; showRecommend clears and
     * refills it in place rather than assigning a new list.
     */
    private List<MultiItemEntity> items;

    private void onGoodsClick(MultiItemEntity item) {
        String goodsId = "";
        // Tip rows (type 2) leave goodsId empty, so tapping one neither navigates nor reports.
        if(1 == item.getItemType()) {
            goodsId = ((DeeplinkRecommend.Data.Goods) item).getGoods_id();
        }

        if(!TextUtils.isEmpty(goodsId)) {
            ProductDetailActivity.Launcher.startActivity(mContext, goodsId, "recommend_push");
            reportExposure(true, Arrays.asList(item));
        }
    }

    /**
     * 展示推荐结果，无数据时显示空页面
     */
    private void showRecommend(DeeplinkRecommend data) {
        // Clearing first means a null response also empties the grid before the empty view shows;
        // reportExposure then skips the empty list.
        items.clear();
        if(data == null || data.getData() == null) {
            showEmptyView();
        } else {
            items.addAll(data.getData().getList());
            adapter.notifyDataSetChanged();
            showContentView();
        }

        reportExposure(false, items);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // An existing list is kept, so the adapter is built on the same instance that
        // showRecommend fills.
        if(items == null)
            items = new ArrayList<>();
        adapter = new DeeplinkAdapter(items);
        WrapGridLayoutManager manager = new WrapGridLayoutManager(getContext(), 2);
        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position) {
                // The lookup's position is shifted by the header count before the view type is
                // read. With no headers, position 3 reads the type at position 3; a type 2 tip row
                // then takes both spans of the 2-column grid, while a goods row takes one.
                position = position + adapter.getHeaderLayoutCount();
                return adapter.getItemViewType(position) == 2? 2: 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GoodsGridDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onImageClick(String goodsId, String py, String returnName, int index, View view) {
                // index is the adapter position captured in bindGoodsView, so it indexes items
                // directly.
                MultiItemEntity item = items.get(index);
                onGoodsClick(item);
            }
        });
    }

    @Override
    protected void readLoginArguments() {
        // The request is sent when login arguments are read, not when the view is built.
        requestRecommend();
    }

    public static DeeplinkRecommendFragment newInstance() {
        return new DeeplinkRecommendFragment();
    }

    private void requestRecommend() {
        OkRequestParams params = new RequestParam();
        JSONObject m_param = new JSONObject();
        try {
            m_param.accumulate("api_token", UserSessionHelper.getApiToken());
            m_param.accumulate("session_id", UserSessionHelper.getSessionId());
            m_param.accumulate("user_id", UserSessionHelper.getUserId());
            // Ids are joined with commas and the trailing comma is trimmed. For example, ["11",
            // "22"] builds "11,22," and then becomes "11,22". An empty history sends an empty
            // string.
            List<String> history = CacheManager.getStringList("goods_id_recently_view");
            StringBuilder sb = new StringBuilder();
            if(CollectionUtils.isNotEmpty(history)) {
                for(String goodsId : history) {
                    sb.append(goodsId + ",");
                }
                sb.delete(sb.length() - 1, sb.length());
            }
            m_param.accumulate("history_goods_ids", sb.toString());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "goods.recommend.push_recommend_goods");
        params.put("m_param", m_param.toString());

        // The network call runs on the io scheduler, and results are delivered on the main thread
        // so views can be updated.
        ServiceLocator.getMainService().getRecommendGoods(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<DeeplinkRecommend>() {
                    @Override
                    public void onNext(DeeplinkRecommend data) {
                        // A response that arrives after the fragment is destroyed is dropped, so
                        // no views are touched.
                        if(getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
                            return;
                        showRecommend(data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the empty view and a connection toast are shown, and items is
                        // left as it was.
                        super.onError(t);
                        showEmptyView();
                        ToastHelper.showShortResource(R.string.connection_is_required);
                    }
                });
    }

    /**
     * 上报商品，标识是点击(产生了后续的商品详情页面)还是显示
     */
    private void reportExposure(boolean isClick, List<MultiItemEntity> items) {
        // Only type 1 entries are collected. A click reports the first goods of the given list,
        // which onGoodsClick passes as a one-item list; a display report sends all goods at once.
        if(CollectionUtils.isNotEmpty(items)) {
            List<DeeplinkRecommend.Data.Goods> goodses = new ArrayList<>();
            for(MultiItemEntity i : items) {
                if(1 == i.getItemType()) {
                    goodses.add((DeeplinkRecommend.Data.Goods) i);
                }
            }
            if(isClick) {
                TrackingEvents.trackProductListing("recommend_push", goodses.get(0));
            } else {
                TrackingEvents.trackAddToCartList("recommend_push", goodses);
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_deeplink_recommend;
    }

    /**
     * 推荐列表适配器，包含商品和提示文字两种条目
     */
    public static final class DeeplinkAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        /**
         * Set by the fragment; it receives the taps forwarded from every bound goods view.
         */
        private GoodsItemView.GoodsItemViewListener itemListener;

        public DeeplinkAdapter(List<MultiItemEntity> data) {
            super(data);
            // Type 1 goods rows and type 2 tip rows each map to their own layout, and convert
            // dispatches on the same codes, ignoring any other.
            addItemType(1, R.layout.item_goods);
            addItemType(2, R.layout.item_deeplink_recommend_tips);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            if(item.getItemType() == 1) {
                convertGoods(helper, item);
            } else if(item.getItemType() == 2) {
                convertTips(helper, item);
            }
        }

        public void convertGoods(BaseViewHolder helper, MultiItemEntity item) {
            DeeplinkRecommend.Data.Goods goods = (DeeplinkRecommend.Data.Goods) item;
            final GoodsItemData data = new GoodsItemData();
            data.setGoodsId(goods.getGoods_id());
            data.setGoodsTitle(goods.getGoods_title());
            data.setCatName(goods.getCat_name());
            data.setGoodsSn(goods.getGoods_sn());
            data.setGoodsImg(goods.getGoods_img());
            data.setShopPrice(PriceParser.parsePrice(goods.getShop_price()));
            data.setMarketPrice(PriceParser.parsePrice(goods.getMarket_price()));
            data.setGoodsNumber(PriceParser.parseNumber(goods.getGoods_number()));
            data.setPromote("1".equals(goods.getIs_promote())); // 1 表示打折
            data.setPythonTips(goods.getPython_tips());
            data.setNewGoods(1 == goods.getIs_new_goods());
            data.setPriceLabel(goods.getPrice_label());
            // Goods in the recommend list are shown as neither buyable nor selectable.
            data.setCanBuy(false);
            data.setSelectable(false);

            // rushBuy stays null when the goods has no sec_kill block. Otherwise the fields are
            // copied into a fresh bean, and calcRushBuyTime derives its start and end millis.
            RushBuyBean rushBuy = null;
            if(goods.getSec_kill() != null) {
                rushBuy = new RushBuyBean();
                RushBuyBean secKill = goods.getSec_kill();
                rushBuy.setStart_time(secKill.getStart_time());
                rushBuy.setEnd_time(secKill.getEnd_time());
                rushBuy.setSec_price(secKill.getSec_price());
                rushBuy.setIs_show(secKill.getIs_show());
                rushBuy.setSec_times(secKill.getSec_times());
                rushBuy.setSec_text(secKill.getSec_text());
                rushBuy.calcRushBuyTime();
            }
            // Rush-buy fields are filled only while the sale is upcoming or running, so an ended
            // sale shows the normal prices.
            if(RushBuyUtil.isBeforeRushBuy(rushBuy) || RushBuyUtil.isRushBuyInProgress(rushBuy)) {
                data.setRushBuyStartMillis(rushBuy.getRushBuyStartMillis());
                data.setRushBuyEndMillis(rushBuy.getRushBuyEndMillis());
                data.setShowStyle(rushBuy.isShow_style());
                data.setSecPrice(PriceParser.parsePrice(rushBuy.getSec_price()));
            }

            bindGoodsView(helper, item, data);
        }

        void bindGoodsView(BaseViewHolder holder, MultiItemEntity item, GoodsItemData data) {
            GoodsItemView goodsItemView = (GoodsItemView) holder.getView(R.id.goodsItemView);
            goodsItemView.setGoodsInfo(data);
            // The position is looked up at bind time and captured. It replaces the index that
            // GoodsItemView reports, so the fragment can index its items list with it.
            final int position = getData().indexOf(item);
            goodsItemView.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
                @Override
                public void onImageClick(String py, String py_prefix, String goods_sn, int index, View view) {
                    if(itemListener != null) {
                        itemListener.onImageClick(py, py_prefix, goods_sn, position, view);
                    }
                }
            });
        }

        public void setItemListener(GoodsItemView.GoodsItemViewListener itemListener) {
            this.itemListener = itemListener;
        }

        public void convertTips(BaseViewHolder helper, MultiItemEntity item) {
            DeeplinkRecommend.Data.Tips tips = (DeeplinkRecommend.Data.Tips) item;
            helper.setText(R.id.tv_tips, tips.getTip());
            // Tip text is rendered bold through the shared typeface manager.
            TypefaceManager.getInstance().applyTypeface(helper.getView(R.id.tv_tips), Typeface.BOLD);
        }
    }

}
