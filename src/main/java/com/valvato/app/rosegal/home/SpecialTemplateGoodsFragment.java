/*
 * Shows one page of a special page's goods as cards in a two-column grid. initView attaches the
 * grid to an adapter that turns each goods row into card data through the mapper. initData then
 * builds a JSON query from the fragment arguments and posts it once: the call runs on an IO
 * thread, and the reply's goods list reaches the adapter on the main thread. Tapping a card's
 * image opens the goods detail, and the other card events are ignored. getPageView exposes the
 * grid so the host can scroll against it.
 */
package com.valvato.app.rosegal.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.SpecialTemplateGoodsBean;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.SpecialGoodsMapper;
import com.rosegal.R;

import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of a special page's goods floor: the goods of position_id on the special page whose id
 * comes under PAGE_SOURCE, as goods cards; a card opens the goods detail.
 */
public class SpecialTemplateGoodsFragment extends RGBaseFragment {
    public static final String PAGE_SOURCE = "page_source";

    private RecyclerView recyclerView;
    /**
     * One mapper converts every bound goods row into the data a card displays.
     */
    private final SpecialGoodsMapper mapper = new SpecialGoodsMapper();
    private final BaseQuickAdapter<SpecialTemplateGoodsBean.DataBean.GoodsListBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<SpecialTemplateGoodsBean.DataBean.GoodsListBean, BaseViewHolder>(R.layout.item_goods) {
                @Override
                protected void convert(BaseViewHolder holder, SpecialTemplateGoodsBean.DataBean.GoodsListBean item) {
                    GoodsItemView goodsItemView = holder.getView(R.id.goodsItemView);
                    goodsItemView.setGoodsInfo(mapper.toGoodsItem(item));
                    // The listener is set on every bind, so a recycled card always carries this
                    // fragment's listener.
                    goodsItemView.setGoodsItemViewListener(new OpenDetailListener());
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_template_goods;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_goods);
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // With no arguments, both ids read as null, and JSONObject.put with a null value leaves
        // the key out, so the query simply lacks them.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("special_id", args.getString(PAGE_SOURCE));
            jsonObject.put("position_id", args.getString("position_id"));
            // The query asks for page 1 with 20 goods per page, and this fragment makes no further
            // page requests.
            jsonObject.put("page", 1);
            jsonObject.put("page_size", 20);
            jsonObject.put("api_token", UserSessionHelper.getApiToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParam param = new RequestParam();
        // The action name and the JSON query travel as two parameters of one request body.
        param.put("m_action", "get_native_spcial_goods");
        param.put("m_param", jsonObject.toString());
        // The network call runs on an IO thread, and onNext is delivered on the main thread, where
        // the adapter may be changed.
        ServiceLocator.getMainService().getSpecialTemplateGoods(param.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<SpecialTemplateGoodsBean>() {
                    @Override
                    public void onNext(SpecialTemplateGoodsBean bean) {
                        // A null reply or null data leaves the current list as it is, while a
                        // non-null list replaces it wholesale through setList.
                        if (bean != null && bean.getData() != null) {
                            adapter.setList(bean.getData().getGoods_list());
                        }
                    }
                });
    }

    /**
     * The list the floor's host scrolls against (CustomRecyclerView.computeOffset).
     */
    public View getPageView() {
        // Null until initView has run.
        return recyclerView;
    }

    private class OpenDetailListener implements GoodsItemView.GoodsItemViewListener {
        @Override
        public void onImageClick(String goodsId, String goodsTitle, String category, int position, View view) {
            // The image tap is the only card event that does anything, and it opens the detail by
            // goods id alone.
            ProductDetailActivity.Launcher.startActivity(getContext(), goodsId, null);
        }

        @Override
        public void onGoodsSelected(String goodsId, String goodsTitle, String goodsSn, String shopPrice, int position) {
        }

        @Override
        public void onCheckChanged(int position) {
        }

        @Override
        public void onDeleteClick(int position) {
        }

        @Override
        public void onBuyClick(String goodsId, int position) {
        }

        @Override
        public void onSimilarClick(Context context, String goodsSn) {
        }
    }
}
