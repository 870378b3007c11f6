/*
 * Pages through the goods still to be reviewed, ten per request, passing the host's order_sn
 * extra, which may be null, and shows each goods as its image. Pull-to-refresh and a
 * WriteReviewEvent both reset page to 1 before loading, while load-more asks for the current page.
 * The view model's answer arrives in onUnReviewLoaded, which clears the list only when page is 1.
 * Tapping a row opens NewWriteReviewActivity with that goods' id and image.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickLoadMoreAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.buyershow.BeanNoReviewd;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.community.review.beans.MyUnReviewBean;
import com.valvato.app.rosegal.ui.activitys.NewWriteReviewActivity;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

import app.events.WriteReviewEvent;
import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The bought goods still waiting for a review (of the order in the host's order_sn extra, or of
 * every order); tapping one opens the write-review page for it.
 */
public class UnReviewListFragment extends RGBaseFragment {
    /**
     * initView uses these views directly, so they must already be bound when it runs.
     */
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeView;
    @BindView(R.id.rv)
    RecyclerView recyclerView;

    private ReviewViewModel viewModel;
    private UnReviewAdapter adapter;
    private RefreshLoadMoreHelper<BeanNoReviewd> loadMoreHelper;
    /**
     * The next page to ask for: at 1 the next answer replaces the list, and it moves on only after
     * a non-empty page.
     */
    private int page = 1;
    private final int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unreview_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(mContext));
        adapter = new UnReviewAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> openWriteReview(adapter.getItem(position)));
        loadMoreHelper = new RefreshLoadMoreHelper<>(recyclerView, adapter, mSwipeView);
        loadMoreHelper.initRefresh(mContext, () -> {
            page = 1;
            loadData();
        });
        loadMoreHelper.setLoadMoreCallback(this::loadData);
        viewModel = new ViewModelProvider(this).get(ReviewViewModel.class);
        viewModel.getMyUnReviewBean().observe(this, this::onUnReviewLoaded);
        // Without this registration onWriteReviewEvent would never receive events.
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteReviewEvent(WriteReviewEvent event) {
        // The reviewed goods leave the list: it reloads from the first page.
        page = 1;
        loadData();
    }

    @Override
    protected void loadData() {
        viewModel.requestMyUnReviewList(mContext.getIntent().getStringExtra("order_sn"), page, pageSize);
    }

    private void onUnReviewLoaded(MyUnReviewBean bean) {
        // A null reply, null data or null list counts as an empty page, so a failed request clears
        // the list on page 1 and leaves page unchanged.
        List<BeanNoReviewd> goods = bean != null && bean.getData() != null && bean.getData().getUnreview_list() != null
                ? bean.getData().getUnreview_list() : new ArrayList<>();
        if (page == 1) {
            adapter.getData().clear();
        }
        if (!goods.isEmpty()) {
            adapter.getData().addAll(goods);
            // For example a first answer of 10 goods fills the list and sets page to 2, so the
            // next load-more asks for page 2; an empty answer leaves page where it was.
            page++;
        }
        adapter.notifyDataSetChanged();
        loadMoreHelper.finishLoadPage(goods);
    }

    private void openWriteReview(BeanNoReviewd goods) {
        Intent intent = new Intent(mContext, NewWriteReviewActivity.class);
        intent.putExtra("goods_id", goods.getGoods_id());
        intent.putExtra("goods_img_url", goods.getGoods_img());
        startActivity(intent);
    }

    private static class UnReviewAdapter extends BaseQuickLoadMoreAdapter<BeanNoReviewd, BaseViewHolder> {
        UnReviewAdapter() {
            super(R.layout.item_unreview_goods, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, BeanNoReviewd item) {
            // Only the goods image is bound; the item layout's other views are left as inflated.
            ImageLoader.loadUrlWithConfig((ImageView) helper.getView(R.id.iv_goods_image), item.getGoods_img(), ImageLoader.defaultConfig);
        }
    }
}
