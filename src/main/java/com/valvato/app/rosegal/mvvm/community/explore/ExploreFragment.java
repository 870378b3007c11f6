/*
 * Shows a two-column staggered feed of buyer-show reviews under a header of advert banners and a
 * sort selector, with pages from CommunityViewModel and adverts from AdvertViewModel. loadData
 * requests the current page with the chosen sort. On page 1 it also sets headerPending and
 * requests adverts, so the advert observer rebuilds the header once per first-page load. The
 * review observer writes results into the shared reviews list that the adapter renders, then
 * advances page. Pull-to-refresh and picking a sort both reset to page 1, reaching the list end
 * loads the next page, and like changes from elsewhere arrive over the event bus and are patched
 * into the adapter.
 */
package com.valvato.app.rosegal.mvvm.community.explore;

import banner.BannerImageLoader;
import banner.OnBannerChangeListener;
import banner.OnBannerClickListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvato.app.rosegal.adapters.ExploreSpinnerAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapStaggeredGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.cms.AdvertBean;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.BuyerShowNavigator;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.util.UiUtil;
import com.valvato.app.rosegal.view.CommonEmptyView;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.welneren.banner.Xbanner;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.support.NumberUtils;
import app.support.ToastHelper;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.BuyerShowHolder;
import app.events.EventBusManager;
import app.events.TrackingEvents;

import app.advert.AdvertTracker;
import app.advert.AdvertViewModel;

import decoration.SpaceItemDecoration;

public class ExploreFragment extends RGBaseFragment {
    private ExploreAdapter adapter;
    private RefreshLoadMoreHelper pageLoader;
    @BindView(R.id.main_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_srl)
    SwipeRefreshLayout mSwipeView;
    /**
     * Next page to request, where 1 is the first page. It advances only after a page arrives with
     * reviews, so a failed or empty load requests the same page again.
     */
    private int page = 1;
    private PopupWindow popupWindow;
    private List<String> sortNames;
    /**
     * Zero-based index into sortNames of the chosen sort.
     */
    private int sortIndex;
    private ExploreSpinnerAdapter spinnerAdapter;
    private TextView tipsView;
    private ImageView arrowView;
    /**
     * Backing list shared with the adapter: page 1 replaces its contents and later pages append,
     * so item click positions index into it.
     */
    private List<ExploreServerBean.DataBean.ImgInfoBean> reviews = new ArrayList<>();
    private CommonEmptyView emptyView;
    private CommunityViewModel viewModel;
    private AdvertViewModel advertViewModel;
    /**
     * Read once in initData; it picks the second argument of the advert request in loadData.
     */
    private boolean loggedIn;
    /**
     * Set when a first-page load requests adverts; cleared once their header is built.
     */
    private boolean headerPending;

    /**
     * Fills the strip with one equal-weight image per advert. The strip height comes from the
     * first advert's aspect ratio at a cell width of screen width divided by advert count.
     * Example: a 1080 px screen and 3 adverts give 360 px cells, and a first advert of 300 by 200
     * makes the strip 360 * 200 / 300 = 240 px tall. The list must be non-empty, since the code
     * divides by its size and reads element 0.
     */
    private void addMultiBannerViews(LinearLayout multiBannerContainer, final List<AdvertBean> list) {
        BigDecimal screenWidth = new BigDecimal(String.valueOf(DeviceUtil.getScreenWidth()));
        BigDecimal count = new BigDecimal(String.valueOf(list.size()));

        // Divides to two decimals, rounding half up, then intValue drops the fraction.
        String squareLength = String.valueOf(screenWidth.divide(count, 2 , BigDecimal.ROUND_HALF_UP).intValue());
        String width = String.valueOf(list.get(0).getWidth());
        String height = String.valueOf(list.get(0).getHeight());
        int innerPicHeight = calcImageHeight(width, height, squareLength);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, innerPicHeight);

        multiBannerContainer.setLayoutParams(layoutParams);

        for (int i = 0; i < list.size(); ++i) {
            final AdvertBean advert = list.get(i);
            final int position = i;
            ImageView imageView = new ImageView(mContext);
            // The view is added before its params are read, so the container has given it
            // LinearLayout.LayoutParams and the cast below holds.
            multiBannerContainer.addView(imageView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.weight = 1;
            ImageLoader.loadUrlWithConfig(imageView, advert.getImg(), ImageLoader.thumbnailConfig);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    String tabName = "\u793e\u533a\u9996\u9875";
                    TrackingEvents.trackBannerClick(advert.getMenuId(), tabName, advert.getName(), advert.getComponentId(), advert.getColId(), advert.getAdvertsId());
                    BannerBean bannerBean = AdvertTracker.toBannerBean(advert);
                    // Adverts whose action is not a deeplink go through openBanner and return.
                    // Deeplink adverts parse their url as an intent URI and open its data, and
                    // only they record a promotion here.
                    if (!advert.isActionEqualsDeeplink()) {
                        DeepLinkUtil.openBanner(getActivity(), "impression_cms_buyerShow" + AdvertTracker.buildTrackingName(advert, false), position, bannerBean);
                        return;
                    }
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(advert.getUrl(), 0);
                        DeepLinkUtil.openUri(getActivity(), intent.getData(), intent.getData());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    AdvertTracker.trackPromotion("impression_cms_buyerShow", advert, position);
                }
            });


        }
    }

    /**
     * Sends one promotion for the clicked review at its one-based position; id and creative both
     * carry the review id.
     */
    private void trackReviewImpression(int position) {
        ExploreServerBean.DataBean.ImgInfoBean entity = reviews.get(position);
        if(entity != null) {
            String id = entity.getReview_id();
            String creative = entity.getReview_id();
            String name = "impression_BuyerShow_" + entity.getReview_id();
            String position1 = "impression_BuyerShow_" + (position + 1);
            Promotion promotion = new Promotion()
                    .setId(id)
                    .setName(name)
                    .setCreative(creative)
                    .setPosition(position1);
            AnalyticsTracker.getInstance().trackPromotionClick(promotion);
    }}

    /**
     * Scales squareLength by height / width, rounding half up to two decimals and then truncating.
     * Example: width 750, height 500 and squareLength 1080 give 720. A width of 0 makes the divide
     * throw ArithmeticException.
     */
    private int calcImageHeight(String width, String height, String squareLength) {
        BigDecimal f = new BigDecimal(squareLength);
        f = f.multiply(new BigDecimal(height)).divide(new BigDecimal(width), 2 , BigDecimal.ROUND_HALF_UP);
        return f.intValue();
    }

    private void handleBannerBean(RgBaseBean bean) {
    }

    /**
     * Clears the strip first, so a rebuilt header keeps no images from an earlier load; with no
     * adverts it stays empty.
     */
    private void setupMultiBanner(View headerView, List<AdvertBean> adverts) {
        LinearLayout multiBannerContainer = (LinearLayout) headerView.findViewById(R.id.ll_multi_banner);
        multiBannerContainer.removeAllViews();
        if (CollectionUtils.isNotEmpty(adverts)) {
            addMultiBannerViews(multiBannerContainer, adverts);
            trackAdvertImpressions(adverts, "impression_cms_buyerShow");
        }
    }

    /**
     * Builds the grid, the adapter over reviews, and the refresh/load-more helper, which calls
     * reloadFirstPage on pull and loadNextPage at the list end. It must run before
     * observeViewModels, because the handlers there use adapter and pageLoader.
     */
    private void initRecyclerView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Redraws every item whenever a staggered grid comes to rest with its first
                // visible position at 0 or less.
                if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager && newState == RecyclerView.SCROLL_STATE_IDLE && UiUtil.getFirstVisiblePosition(recyclerView) <= 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int gap = (int) getResources().getDimension(R.dimen.x24);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(gap));
        adapter = new ExploreAdapter(reviews, this);
        mRecyclerView.setAdapter(adapter);
        pageLoader = new RefreshLoadMoreHelper<>(mRecyclerView, adapter, mSwipeView);
        pageLoader.initRefresh(mContext, () -> reloadFirstPage());
        pageLoader.setLoadMoreCallback(() -> loadNextPage());
        adapter.setOnItemClickListener((adapter, view, position) -> onReviewClick(adapter, view, position));
    }

    /**
     * Runs each time a header is built, so tipsView and arrowView always refer to the latest
     * header's views, which the sort popup later updates.
     */
    private void initSpinner(View headerView) {
        RelativeLayout layout = (RelativeLayout) headerView.findViewById(R.id.rl_spinner);
        tipsView = (TextView) headerView.findViewById(R.id.tv_tips);
        arrowView = (ImageView) headerView.findViewById(R.id.iv_arrow);
        tipsView.setText(sortNames.get(sortIndex));
        TypefaceManager.getInstance().applyTypeface(tipsView, Typeface.BOLD);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(v);
            }
        });
    }

    /**
     * Sizes the carousel to screen width using the first advert's aspect ratio, so adverts must be
     * non-empty. Clicks are routed the same way as in the multi-banner strip, and exposure is
     * tracked each time a page is selected.
     */
    private void setupBanner(Xbanner headerBanner, final List<AdvertBean> adverts) {
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int widthWindow = DeviceUtil.getScreenWidth();
        final int height = calcImageHeight(String.valueOf(adverts.get(0).getWidth()), String.valueOf(adverts.get(0).getHeight()), String.valueOf(widthWindow));
        lp.height = height;
        headerBanner.setLayoutParams(lp);
        headerBanner.setData(adverts, AdvertBean.class, ImageLoader.createBannerConfig());
        headerBanner.setCustomerImageLoader(new BannerImageLoader() {
            @Override
            public void displayImage(Context context, ImageView imageView, Object path) {
                ImageLoader.loadUrlWithListener(imageView, path.toString(), ImageLoader.thumbnailConfig, null);

            }
        });
        headerBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int positon) {
                AdvertBean advert = adverts.get(positon);
                if(getActivity() == null || advert == null) {
                    return;
                }
                String tabName = "\u793e\u533a\u9996\u9875";
                TrackingEvents.trackBannerClick(advert.getMenuId(), tabName, advert.getName(), advert.getComponentId(), advert.getColId(), advert.getAdvertsId());
                BannerBean bannerBean = AdvertTracker.toBannerBean(advert);
                if(!advert.isActionEqualsDeeplink()) {
                    DeepLinkUtil.openBanner(getActivity(), "impression_cms_buyerShow" + AdvertTracker.buildTrackingName(advert, false), positon, bannerBean);
                } else {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(advert.getUrl(), 0);
                        DeepLinkUtil.openUri(getActivity(), intent.getData(), intent.getData());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    AdvertTracker.trackPromotion("impression_cms_buyerShow", advert, positon);
                }
            }
        });
        headerBanner.setOnBannerChangeListener(new OnBannerChangeListener() {
            @Override
            public void onBannerSelected(int position) {
                AdvertBean advert = adverts.get(position);
                if (getActivity() == null || advert == null) {
                    return;
                }
                String tabName = "\u793e\u533a\u9996\u9875";
                TrackingEvents.trackBannerExposure(advert.getMenuId(), tabName, advert.getName(), advert.getComponentId(), advert.getColId(), advert.getAdvertsId());
            }
        });
    }

    /**
     * Pull-to-refresh entry; resetting page makes loadData replace the list and rebuild the
     * header.
     */
    private void reloadFirstPage() {
        page = 1;
        loadData();
    }

    /**
     * Leaves page as is, since handleReviewData already advanced it after the last page arrived.
     */
    private void loadNextPage() {
        loadData();
    }

    /**
     * The click position is used directly as an index into reviews.
     */
    private void onReviewClick(BaseQuickAdapter adapter, View view, int position) {
        String reviewId = reviews.get(position).getReview_id();
        BuyerShowNavigator.openBuyerShowDetail(getContext(), reviewId);
        trackReviewImpression(position);
    }


    /**
     * A null bean counts as a failed request: it shows a toast and the empty view, stops the
     * spinner, and on later pages ends load-more with no data. A non-null bean goes to
     * handleReviewData even when it reports failure.
     */
    private void onExploreResponse(ExploreServerBean bean) {
        dismissLoading();
        if(bean != null) {
            handleReviewData(bean);
        } else {
            ToastHelper.showLongResource(R.string.connection_is_required);
            showEmptyView();
            pageLoader.stopRefreshing();
            if (page != 1) {
                pageLoader.finishLoadPage(null);
            }
        }
    }

    private void onBannerBeanChanged(RgBaseBean bean) {
        handleBannerBean(bean);
    }

    private void onAdvertListChanged(List<AdvertBean> adverts) {
        showHeaderAndBanners(adverts);
    }

    /**
     * Observers are tied to this fragment's lifecycle. Each LiveData is routed to its own handler:
     * explore results, like responses, and advert lists.
     */
    private void observeViewModels() {
        viewModel.getExploreServerBean().observe(this, (ExploreServerBean bean) -> onExploreResponse(bean));
        viewModel.getCommunityLikeRespond().observe(this, (RgBaseBean bean) -> onBannerBeanChanged(bean));
        advertViewModel.getAdverts().observe(this, (List<AdvertBean> adverts) -> onAdvertListChanged(adverts));
    }

    /**
     * Acts only while headerPending is set, and clears it first so later advert emissions are
     * ignored until the next first-page load. Any old header is removed even when the new list is
     * empty, which leaves the feed without a header. Adverts whose id parses to 13 go to the
     * multi-banner strip and the rest to the carousel, and each one sends an exposure event.
     */
    private void showHeaderAndBanners(List<AdvertBean> adverts) {
        if(headerPending) {
            headerPending = false;
            adapter.removeAllHeaderView();
            if(CollectionUtils.isEmpty(adverts)) {
                return;
            }
            View headerView = View.inflate(mContext, R.layout.show_explore_header, null);
            adapter.setHeaderView(headerView);
            adapter.notifyDataSetChanged();
            List<AdvertBean> adList = new ArrayList<>();
            List<AdvertBean> extraBanners = new ArrayList<>();
            for(int i= 0; i < adverts.size(); i++) {
                AdvertBean advert = adverts.get(i);
                if(NumberUtils.toInt(advert.getAdvertsId()) == 13) {
                    extraBanners.add(advert);
                } else {
                    adList.add(advert);
                }
                if(getContext() != null) {
                    String tabName = "\u793e\u533a\u9996\u9875";
                    TrackingEvents.trackBannerExposure(advert.getMenuId(), tabName, advert.getName(), advert.getComponentId(), advert.getColId(), advert.getAdvertsId());
                }
            }

            Xbanner headerBanner = (Xbanner) headerView.findViewById(R.id.banner);
            if(CollectionUtils.isNotEmpty(adList)) {
                headerBanner.setVisibility(View.VISIBLE);
                setupBanner(headerBanner, adList);
                trackAdvertImpressions(adList, "impression_cms_buyerShow");
            } else {
                // The carousel is hidden when every advert went to the strip.
                headerBanner.setVisibility(View.GONE);
            }
            setupMultiBanner(headerView, extraBanners);
            initSpinner(headerView);
        }
    }

    /**
     * Builds the popup on the first tap and reuses it afterwards, dismissing it before it is shown
     * again. The current sortIndex is pushed into spinnerAdapter first, so the highlighted row
     * matches the shown sort.
     */
    private void showSortPopup(View view) {
        if(spinnerAdapter != null) {
            spinnerAdapter.setSelectedPosition(sortIndex);
        }
        if (popupWindow == null) {
            View contentView = View.inflate(mContext, R.layout.style_gallery_pop, null);
            RecyclerView popRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_gallery_pop);
            WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(mContext);
            popRecyclerView.setLayoutManager(layoutManager);
            popRecyclerView.setAdapter(spinnerAdapter);

            popRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // Rows after the first get a small top gap, and the fill drawn in onDraw shows
                    // through these gaps between rows.
                    if (position == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = (int) mContext.getResources().getDimension(R.dimen.x2);
                    }
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    c.drawColor(Color.parseColor("#f1f1f1"));
                }
            });
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The popup is focusable, outside-touchable and has a transparent background, so a tap
            // outside dismisses it.
            popupWindow = new PopupWindow(contentView, width, height, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            if (spinnerAdapter != null) {
                spinnerAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Choosing a sort resets to page 1 and reloads. Because page is 1, this
                        // also requests adverts again and rebuilds the header.
                        sortIndex = position;
                        tipsView.setText(sortNames.get(sortIndex));
                        popupWindow.dismiss();
                        showLoading();
                        page = 1;
                        loadData();
                    }
                });
            }
        } else {
            popupWindow.dismiss();
        }
        // Every dismissal turns the arrow another half turn, undoing the turn made when the popup
        // opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(arrowView);
            }
        });

        rotateArrow(arrowView);
        popupWindow.showAsDropDown(view, DisplayUtil.dpToPx(24), 0);
    }

    /**
     * Animates the arrow 180 degrees further than its current angle over 200 ms, first wrapping
     * 360 or more back to 0, so each call alternates the arrow between two orientations. Example:
     * at 180 it animates to 360, and the next call resets 360 to 0 and goes to 180. ofInt drops
     * any fractional part of the angle.
     */
    private void rotateArrow(final View view) {
        float one = view.getRotation();
        if (one >= 360f) {
            one = 0;
        }
        float two = one + 180f;

        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) one, (int) two);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer currentValue = (Integer) animation.getAnimatedValue();
                view.setRotation(currentValue);
            }
        });
        valueAnimator.start();
    }

    /**
     * Handles a non-null response. It stops refreshing, picks the empty or content view, and
     * returns with a toast if the server reports failure. With reviews, page 1 replaces the list,
     * later pages append, and page advances. The finally block ends load-more with the new
     * reviews. If none came, page 1 clears the list and adds a no-data footer, while later pages
     * end load-more empty.
     */
    private void handleReviewData(ExploreServerBean bean) {
        pageLoader.stopRefreshing();
        if (page == 1 && bean.getData() == null) {
            showEmptyView();
        } else {
            showContentView();
        }
        if (!bean.isSuccess()) {
            ToastHelper.showShort(bean.getMsg());
            return;
        }

        // Drops any no-data footer left by an earlier empty first page before new results are
        // shown.
        adapter.removeAllFooterView();
        List<ExploreServerBean.DataBean.ImgInfoBean> reviewData = null;
        try {
            ExploreServerBean.DataBean DataBean = bean.getData();
            if (DataBean != null
                    && !CollectionUtils.isEmpty(bean.getData().getReview_list())) {
                reviewData = bean.getData().getReview_list();

                if (CollectionUtils.isNotEmpty(reviewData)) {
                    if (page == 1) {
                        reviews.clear();
                    }
                    reviews.addAll(reviewData);
                    adapter.notifyDataSetChanged();
                    page++;

                    //页面曝光埋点
                    trackReviewImpressions(reviewData, "impression_BuyerShow");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // reviewData is still null when the data or its list was empty, or when an exception
            // hit before it was assigned.
            if (reviewData != null) {
                pageLoader.finishLoadPage(reviewData);
            }
            else {
                if (page == 1) {
                    reviews.clear();
                    adapter.notifyDataSetChanged();
                    View footerView = View.inflate(getActivity(), R.layout.explore_get_no_data, null);
                    adapter.addFooterView(footerView);//没有数据显示footerview
                }
                else {
                    pageLoader.finishLoadPage(null);
                }
            }
        }
    }

    /**
     * Sends one impression promotion per advert with one-based positions; id is the advert's
     * action type and creative is its url. Returns on a null or empty list.
     */
    public void trackAdvertImpressions(List<AdvertBean> bannerList, String topic) {
        if (!CollectionUtils.isNotEmpty(bannerList)) {
            return;
        }
        String id;
        String name;
        String creative;
        String position;
        int i = 0;
        List<Promotion> promotions = new ArrayList<>();
        for (AdvertBean entity : bannerList) {
            String prefix = topic + AdvertTracker.buildTrackingName(entity, false);
            id = entity.getActionType();
            name = prefix + "_" + entity.getName();
            creative = entity.getUrl();
            // Example: the second advert gets position prefix + "_2".
            position = prefix + "_" + (++i);
            LogUtil.logDebug("rock", "GA---------->id:" + id + ",name:" + name + "creative:" + creative + "position:" + position);
            Promotion promotion = new Promotion()
                    .setId(id)
                    .setName(name)
                    .setCreative(creative)
                    .setPosition(position);
            promotions.add(promotion);
        }
        AnalyticsTracker.getInstance().trackPromotionImpressions(getActivity(), "BuyerShowBanner", promotions);
    }

    /**
     * Sends one impression promotion per review. Positions restart at 1 for each list passed in,
     * so the first review of page two is also reported as topic + "_1".
     */
    public void trackReviewImpressions(List<ExploreServerBean.DataBean.ImgInfoBean> list, String topic) {
        if (!CollectionUtils.isNotEmpty(list)) {
            return;
        }
        String id;
        String name;
        String creative;
        String position;
        int i = 0;
        List<Promotion> promotions = new ArrayList<>();
        for (ExploreServerBean.DataBean.ImgInfoBean entity : list) {
            id = entity.getReview_id();
            name = topic + "_" + entity.getReview_id();
            creative = entity.getReview_id();
            position = topic + "_" + (++i);

            LogUtil.logDebug("rock", "GA---------->id:" + id + ",name:" + name + "creative:" + creative + "position:" + position);

            Promotion promotion = new Promotion()
                    .setId(id)
                    .setName(name)
                    .setCreative(creative)
                    .setPosition(position);
            promotions.add(promotion);
        }
        AnalyticsTracker.getInstance().trackPromotionImpressions(getActivity(), "BuyerShowBanner", promotions);
    }

    /**
     * Prepares sort names and the spinner adapter, reads login state, then loads page 1 with sort
     * index 0. loadData uses the view models that initView creates, so initView must have run
     * first.
     */
    @Override
    protected void initData() {
        sortNames = Arrays.asList(getResources().getStringArray(R.array.buyer_show_sort));
        spinnerAdapter = new ExploreSpinnerAdapter(mContext);
        spinnerAdapter.setSelectedColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.color_333333));
        spinnerAdapter.setNewData(sortNames);
        loggedIn = UserSessionHelper.isLoggedIn();
        loadData();
    }

    /**
     * Creates the empty view and the list, then view models scoped to this fragment, then the
     * observers. Last it registers for event bus events, which onDestroy unregisters.
     */
    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        emptyView = new CommonEmptyView(getContext());
        emptyView.setEmptyContent(0, R.string.show_explore_empty);
        initRecyclerView();
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(CommunityViewModel.class);
        advertViewModel = viewModelProvider.get(AdvertViewModel.class);
        observeViewModels();
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_rv;
    }

    /**
     * Flips the like flag, turning 1 into 0 and any other value into 1, and sends the new flag
     * with the review id.
     */
    public void onLikeClicked(ExploreServerBean.DataBean.ImgInfoBean bean) {
        int like = bean.isIs_like() == 1 ? 0 : 1;
        viewModel.requestCommunityLike(bean.getReview_id(), like);
    }

    /**
     * Runs on the main thread, maps the boolean like state to 1 or 0, and patches the matching
     * review in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyerShowChangeEvent(BuyerShowHolder buyerShowHolder) {
        if(buyerShowHolder != null && buyerShowHolder.buyerShow != null) {
            String id = buyerShowHolder.buyerShow.getReview_id();
            int isLike = buyerShowHolder.buyerShow.getIs_like() ? 1 : 0;
            int likeCount = buyerShowHolder.buyerShow.getLike_count();
            adapter.updateLike(id, isLike, likeCount);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    protected View getEmptyView() {
        return emptyView;
    }

    /**
     * Reloads with the current page value and does not reset it to 1.
     */
    protected SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        };
    }

    /**
     * Sends screen and event tracking each time the fragment becomes visible once it has a
     * context.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mContext != null) {
            AnalyticsTracker.getInstance().trackScreen(mContext, getString(R.string.screen_name_gallery), null);

            AnalyticsTracker.getInstance()
                    .sendScreenEvent(getActivity(), "BuyerShow_Explore",
                            "impression_BuyerShow_Explore",
                            "BuyerShow_Explore",
                            getActivity().getString(R.string.screen_name_gallery));

            AnalyticsTracker.getInstance()
                    .sendEvent(getActivity(),
                            "BuyerShow_Explore",
                            "impression_BuyerShow_Explore",
                            "BuyerShow_Explore"
                    );
        }
    }

    /**
     * On page 1 it also marks the header pending and requests adverts with 13 and with 0 when
     * logged in or 1 otherwise.
     */
    @Override
    protected void loadData() {
        viewModel.requestExploreList(page, sortIndex + 1); // 服务器端sort下标从1开始
        if(page == 1) {
            headerPending = true;
            advertViewModel.loadAdverts(13, (loggedIn ? 0 : 1));
        }
    }
}
