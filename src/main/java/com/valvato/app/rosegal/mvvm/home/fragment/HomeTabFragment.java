/*
 * Shows one CMS home tab as a vertical list of server-defined components, with an optional
 * new-user popup and a paged "recommend" product feed appended below them. loadCmsPage asks
 * HomeViewModel for the tab's components. The banner LiveData observer passes them to
 * applyHomeData, which sorts them by type into displayList (the list HomeAdapter renders),
 * newUserPopList and recommendComponent. A recommend component starts paged goods requests through
 * CategoryViewModel; the goods observer turns each batch into rows, while the load-more helper
 * asks for further pages. Banner exposures are deduplicated through a map kept in DataCache under
 * "cms_tracking_key", which each reload clears.
 */
package com.valvato.app.rosegal.mvvm.home.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import home.viewmodel.HomeViewModel;

import butterknife.BindString;
import butterknife.BindView;

import com.valvato.app.rosegal.account.NewComerItem;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.categories.CategoryViewModel;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.CategoryGoodsBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.home.adapter.HomeAdapter;
import com.valvato.app.rosegal.mvvm.home.bean.CmsPage;
import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;
import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean.ComponentListBean.ListBean;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.DeepCopy;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.support.NumberUtils;

import app.events.TrackingEvents;
import app.events.EventBusManager;
import app.events.TimeTickEvent;

import app.utils.BackgroundExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabFragment extends RGBaseFragment {
    @BindView(R.id.main_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_srl)
    SwipeRefreshLayout mSwipeView;
    @BindView(R.id.fab_top)
    FloatingActionButton mBtnAnchor;

    /**
     * Supplies the CMS component list, the discover-page check and coupon loading.
     */
    private HomeViewModel homeViewModel;
    /**
     * Pages recommend goods; only requestRecommend calls it, and its results arrive in the goods
     * observer set up in observeViewModels.
     */
    private CategoryViewModel goodsViewModel;
    /**
     * Tab id from the arguments; it is part of every impression key and of the cache key read for
     * the first tab.
     */
    private String menuId;
    private String menuName;
    private RefreshLoadMoreHelper loadMoreHelper;
    private HomeAdapter homeAdapter;
    /**
     * Rows the adapter renders. The adapter holds this same instance, so it is only cleared and
     * appended to, never reassigned, and each change is followed by an adapter notify call.
     */
    private List<HomeBannerServerBean.ComponentListBean> displayList = new ArrayList<>();
    /**
     * Type 101 components from the last load; only the first one, and only its first banner, feed
     * the popup and the newcomer item.
     */
    private List<HomeBannerServerBean.ComponentListBean> newUserPopList = new ArrayList<>();
    // 推荐组件
    private HomeBannerServerBean.ComponentListBean recommendComponent;
    /**
     * Channel name for recommend goods, built in initData as recommend_channel_ followed by the
     * menu name.
     */
    private String recommendChannelKey;
    @BindString(R.string.screen_name_home)
    String screenNameHome;
    @BindString(R.string.screen_name_home_newuserpop)
    String screenNameHomeNewUserPop;
    /**
     * 86,400,000 ms, the minimum gap after which the new-user popup count starts over.
     */
    public static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Passed unchanged, together with userType, to every CMS banner request.
     */
    private long date;
    private int userType;
    /**
     * Tab position from the arguments; 0 is the tab that reads cached components and gets the
     * scroll listener, while tabs above 0 load when they first become visible.
     */
    private int menuIndex;
    @BindView(R.id.ll_root_recommend)
    View afRecommendView;
    private GridLayoutManager layoutManager;
    public CmsPage cmsPage;
    /**
     * Set from the arguments and reset by loadCmsPage; applyHomeData only shows the newcomer item
     * and the popup, and only loads coupons, when it is false.
     */
    private boolean isCache;

    /**
     * Keeps setUserVisibleHint from loading the same tab more than once.
     */
    private boolean hasShownOnVisible;
    /**
     * Recommend goods left over from a page because they did not fill a whole row; they are put in
     * front of the next page, or shown as the final row once no further page arrives.
     */
    private List<CategoryGoodsBean.GoodsList> pendingGoods = new ArrayList<>();

    /**
     * Only switches off load-more on the helper; applyHomeData calls it at the start of every
     * rebuild.
     */
    private void finishRefreshing() {
        loadMoreHelper.disableLoadMore();
    }

    /**
     * Restarts the tab from the first page: clears the cache flag so the result counts as live,
     * resets page to 1 and drops the exposure map so every banner is reported again after the
     * reload.
     */
    private void loadCmsPage() {
        isCache = false;
        page = 1;
        DataCache.getInstance().removeCache("cms_tracking_key");
        homeViewModel.loadCmsBanner(menuId, userType, date, cmsPage);
    }

    /**
     * Set when a goods request is sent and cleared when the goods LiveData delivers, so at most
     * one recommend page is in flight.
     */
    boolean isRequesting;

    /**
     * Maps the component's recommend settings to a goods type: an idSet of "apponly" in any case
     * becomes id "0" with type 10; otherwise type 1 gives 3, 2 gives 2, 3 gives 1, and anything
     * else gives 3. For example, type 2 with idSet "45" requests goods type 2 for "45". Calls made
     * while a request is pending are dropped.
     */
    private void requestRecommend(int type, String idSet) {
        if (isRequesting)
            return;

        int goodsType;
        if ("apponly".equalsIgnoreCase(idSet)) {
            idSet = "0";
            goodsType = 10;
        } else if (type == 1) {
            goodsType = 3;
        } else if (type == 2) {
            goodsType = 2;
        } else if (type == 3) {
            goodsType = 1;
        } else {
            goodsType = 3;
        }
        isRequesting = true;
        goodsViewModel.loadGoodsByCategory(page, pageSize, goodsType, idSet);
    }

    /**
     * Records a reported exposure key. The first call creates the map and stores it in DataCache;
     * later calls add to that same map in place, so hasTrackedKey sees them without the map being
     * stored again.
     */
    private void saveTrackingEntry(String uniqueKey, String source) {
        Object cacheTrackKey = DataCache.getInstance().getCache("cms_tracking_key");
        if (cacheTrackKey == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(uniqueKey, source);
            DataCache.getInstance().putCache("cms_tracking_key", map);
        } else {
            HashMap<String, String> map = (HashMap<String, String>) cacheTrackKey;
            map.put(uniqueKey, source);
        }
    }

    /**
     * Sends one banner report through AnalyticsTracker under the new-user popup screen name,
     * labelled as the base source and the item name joined by an underscore; showNewUserDialog
     * calls it as soon as the dialog is shown.
     */
    private void trackBannerClick(String baseSource, HomeBannerServerBean.ComponentListBean.ListBean item) {
        String moduleType = item.getActionType();
        String url = item.getUrl();

        AnalyticsTracker.getInstance().trackBanner(
                getActivity(),
                moduleType,
                baseSource + "_" + item.getName(),
                url,
                screenNameHomeNewUserPop
        );
    }

    /**
     * Reports a recommend item under recommendChannelKey. true sends a product-view event, which
     * is used when opening product detail; false wraps the item in a one-element list for
     * trackAddToCartList, which is used for exposures. A null item reports nothing.
     */
    private void reportRecommendBanner(boolean isList, HomeBannerServerBean.ComponentListBean.ListBean bannerBean) {
        if (bannerBean == null)
            return;

        if (isList) {
            TrackingEvents.trackProductView(recommendChannelKey, bannerBean);
        } else {
            TrackingEvents.trackAddToCartList(recommendChannelKey, Arrays.asList(bannerBean));
        }
    }

    /**
     * Shows the new-user popup at most display_count times per 24-hour window. It only runs on the
     * discover page and the first tab, when a type 101 component exists and MainActivity has not
     * set its login-redirected flag. The flag is set once the popup shows, which keeps later calls
     * from showing it again.
     */
    private void showNewUserPopup() {
        if (!homeViewModel.isDiscoverPage(cmsPage)) {
            return;
        }

        if (menuIndex <= 0 &&
                !CollectionUtils.isEmpty(newUserPopList) &&
                ((getActivity() instanceof MainActivity) && !((MainActivity) getActivity()).isLoginRedirected())) {
            HomeBannerServerBean.ComponentListBean component = newUserPopList.get(0);
            if (component == null) return;
            int display_count = (int) component.getDisplay_count();
            List<HomeBannerServerBean.ComponentListBean.ListBean> listBeans = component.getList();
            if (CollectionUtils.isEmpty(listBeans)) return;
            // 同样只展示第一个 Banner
            HomeBannerServerBean.ComponentListBean.ListBean listBean = listBeans.get(0);
            // 上次弹窗的时间
            Long lastPopTime = GroupSettings.getDefault("last_newuser_pop_time", 0L);
            // 上次弹次的弹窗的次数
            int lastPopCount = GroupSettings.getDefault("last_newuser_pop_count", 0);
            long now = System.currentTimeMillis();
            // 是否到了第二天
            boolean isNewDay = (now - lastPopTime) >= ONE_DAY_MILLIS;
            // Example with display_count 2: the first popup stores now and count 1. A load three
            // hours later sees 1 < 2, shows the popup again and stores 2. A third load that day
            // sees 2, which is not below 2, and shows nothing until 24 hours after the stored
            // time. Because the time is only stored when a new window starts, each window runs
            // from its first popup.
            if (isNewDay || lastPopCount < display_count) {
                if (isNewDay) {
                    //记录本次弹窗的时间
                    GroupSettings.queryDefault("last_newuser_pop_time", now);
                    //记录弹窗的次数
                    GroupSettings.queryDefault("last_newuser_pop_count", 1);
                } else {
                    //记录弹窗的次数
                    GroupSettings.queryDefault("last_newuser_pop_count", lastPopCount + 1);
                }
                // The instanceof check in the enclosing condition guarantees that the cast to
                // MainActivity on the next line holds.
                showNewUserDialog(listBean, component.getProp_w(), component.getProp_h(), component.getComponent_id());
                ((MainActivity) getActivity()).setLoginRedirected(true);
            }
        }
    }

    /**
     * Builds a non-cancelable welcome dialog, so only the close button or a tap on the banner
     * dismisses it. A banner tap reports a promotion to MainActivity and a click event; the
     * exposure is reported as soon as the dialog is shown.
     */
    private void showNewUserDialog(HomeBannerServerBean.ComponentListBean.ListBean item, int listBeanW, int listBeanH, String componentId) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A ColorDrawable with no color is transparent, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        View contentView = inflater.inflate(R.layout.dialog_welcome, null);
        final ImageView banner = contentView.findViewById(R.id.iv_banner);
        ImageView closeBtn = contentView.findViewById(R.id.delete_welcome);
        // 根据列表得宽高，计算出 Banner 展示真正的宽高
        int bannerW = (int) (DeviceUtil.getScreenWidth() * 0.8);
        // The height keeps the server's aspect ratio: bannerW × listBeanH ÷ listBeanW, rounded
        // half-up to two decimals, then truncated. Example: a 1080 px screen gives bannerW 864,
        // and prop 600 × 800 gives a height of 864 × 800 / 600 = 1152. listBeanW must not be 0,
        // because BigDecimal division by zero throws.
        int bannerH = new BigDecimal(bannerW).multiply(new BigDecimal(listBeanH)).divide(new BigDecimal(listBeanW), 2, BigDecimal.ROUND_HALF_UP).intValue();

        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = bannerW;
        layoutParams.height = bannerH;
        banner.setLayoutParams(layoutParams);
        ImageLoader.loadUrlWithConfig(banner, item.getImage(), ImageLoader.bitmapConfig);
        dialog.setView(contentView);
        dialog.show();
        // The key is built from the component id, the same form showNewComerItem uses, and is
        // passed to MainActivity with the promotion on click.
        String baseSource = buildImpressionKey(componentId, item.getCol_id(), item.getAd_id());
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    BannerBean bannerBean = toBannerBean(item);
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).trackBannerPromotion(baseSource, bannerBean);
                    }
                    //事件跟踪【电商】Home页-运营位
                    TrackingEvents.trackBannerClick(menuId,
                            menuName,
                            item.getName(),
                            componentId,
                            item.getCol_id(),
                            item.getAd_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        trackBannerClick(baseSource, item);
        TrackingEvents.trackBannerExposure(menuId, menuName, item.getName(), componentId, item.getCol_id(), item.getAd_id());
    }

    /**
     * Cuts a component into rows of display_count items, each row a deep copy holding its own
     * slice, and appends them to displayList. A list no longer than display_count is appended as
     * is, and an empty list adds nothing. Example: 7 items with display_count 3 give 2 full rows
     * and a remainder of 1, so 3 rows of 3, 3 and 1 items. A display_count of 0 makes the division
     * throw, and the catch leaves displayList unchanged.
     */
    private void splitComponentRows(HomeBannerServerBean.ComponentListBean serverBean, boolean isNextPage) {
        List<HomeBannerServerBean.ComponentListBean.ListBean> list = serverBean.getList();
        if (CollectionUtils.isNotEmpty(list)) {
            try {
                //一页显示多少个
                int recommendCount = (int) serverBean.getDisplay_count();
                if (list.size() > recommendCount) {
                    //共多少行
                    int lineCount = list.size() / recommendCount;
                    //最后一行多少个
                    int mod = list.size() % recommendCount;
                    lineCount = mod == 0 ? lineCount : (lineCount + 1);
                    for (int i = 0; i < lineCount; i++) {
                        // 每行的数据，也就是在首页每行展示
                        HomeBannerServerBean.ComponentListBean copy = DeepCopy.deepCopy(serverBean);
                        List<HomeBannerServerBean.ComponentListBean.ListBean> lineListBeans = new ArrayList<>();
                        //一行显示多少个
                        int rowCount = (i != lineCount - 1 || mod == 0) ? recommendCount : mod;
                        for (int j = 0; j < rowCount; j++) {
                            // Row i starts at i × display_count, so in the example above row 1
                            // covers items 3 to 5.
                            int position = i * recommendCount;
                            ListBean listBean = list.get(position + j);
                            lineListBeans.add(listBean);
                            copy.setList(lineListBeans);

                        }
                        // Paged rows only get top padding on the very first row of page 1, and no
                        // bottom padding because more rows may follow; updateLastItemPadding can
                        // add the bottom padding once paging ends.
                        if (isNextPage) {
                            copy.setPadding_top(i == 0 && page == 1 ? serverBean.getPadding_top() : 0);
                            copy.setPadding_bottom(0);
                        } else {
                            // Static components get the top padding on their first row and the
                            // bottom padding on their last, so the split block keeps the same
                            // outer spacing as an unsplit one.
                            copy.setPadding_top(i == 0 ? serverBean.getPadding_top() : 0);
                            copy.setPadding_bottom(i == (lineCount - 1) ? serverBean.getPadding_bottom() : 0);

                        }
                        displayList.add(copy);
                    }
                } else {
                    displayList.add(serverBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the product page for a recommend item under the given channel, then reports a product
     * view for it.
     */
    private void openProductDetail(HomeBannerServerBean.ComponentListBean.ListBean item, String channelName, View view) {
        ProductDetailActivity.Launcher.startActivityWithSource(mActivity, item.getGoodsId(), item.getImage(), channelName, view);
        reportRecommendBanner(true, item);
    }

    /**
     * After paging ends, moves the recommend component's bottom padding onto the last row, drops
     * that row's top padding, and redraws only that row. displayList must be non-empty here.
     */
    private void updateLastItemPadding() {
        if (recommendComponent != null) {
            displayList.get(displayList.size() - 1).setPadding_bottom(recommendComponent.getPadding_bottom());
            displayList.get(displayList.size() - 1).setPadding_top(0);
            homeAdapter.notifyItemRangeChanged(displayList.size() - 1, 1);
        }
    }

    /**
     * Rebuilds the whole tab from one component list. All per-load state is reset first, then each
     * component is sorted by type: 101 is kept for the popup; 102, 103, 105, 111 and 114 are shown
     * as one item each; 106 is split into rows; 109 becomes the recommend feed. Any other type is
     * dropped. Null or empty data shows the empty state.
     */
    private void applyHomeData(HomeBannerServerBean destBean) {
        displayList.clear();
        newUserPopList.clear();
        recommendComponent = null;
        pendingGoods.clear();
        homeAdapter.setSource(menuId);

        finishRefreshing();

        List<String> couponIds = new ArrayList<>();
        if (destBean != null && CollectionUtils.isNotEmpty(destBean.getData())) {
            for (HomeBannerServerBean.ComponentListBean serverBean : destBean.getData()) {
                // 新人弹窗
                if (serverBean.getType() == 101) {
                    // 先保存，满足条件时才展示弹窗
                    newUserPopList.add(serverBean);
                } else if (
                        serverBean.getType() == 102 ||
                                serverBean.getType() == 103 ||
                                serverBean.getType() == 105 ||
                                serverBean.getType() == 106 ||
                                serverBean.getType() == 111 ||
                                serverBean.getType() == 109 ||
                                serverBean.getType() == 114
                ) {
                    // The countdown's end is fixed on the elapsedRealtime clock, which changes to
                    // the wall clock do not move. For example, 3600 seconds left gives an end
                    // 3,600,000 ms from now.
                    if (serverBean.getType() == 111 && CollectionUtils.isNotEmpty(serverBean.getList())) {
                        //获取倒计时
                        long countdownTime = serverBean.getList().get(0).getCountdown_time();
                        //计算结束时间
                        serverBean.setEndTime(SystemClock.elapsedRealtime() + countdownTime * 1000);
                    }
                    // 一排显示多个
                    if (serverBean.getType() == 106 || serverBean.getType() == 109) {
                        if (serverBean.getType() == 106) {
                            splitComponentRows(serverBean, false);
                        } else {
                            // 推荐类容
                            recommendComponent = serverBean;
                            // The page size is raised to 24 before the first request, and
                            // load-more is wired afterwards so that later pages go through
                            // loadRecommendPage. If several type 109 components arrive, the last
                            // one becomes recommendComponent, and requestRecommend drops calls
                            // made while a request is pending.
                            setPageSizeTo24();
                            requestRecommend(serverBean.getRecommendType(), serverBean.getRecommendContent());
                            scheduleRecommendLoad();
                        }
                    } else {
                        displayList.add(serverBean);
                    }
                }

                //收集优惠券id
                if (serverBean.getType() == 114 && CollectionUtils.isNotEmpty(serverBean.getList())) {
                    // Coupon ids from all type 114 components are gathered without duplicates, for
                    // one coupon request after the list is built.
                    for (ListBean listBean : serverBean.getList()) {
                        if (!couponIds.contains(listBean.getCoupon_id())) {
                            couponIds.add(listBean.getCoupon_id());
                        }
                    }
                }
            }
        }

        // 状态监测
        if (CollectionUtils.isEmpty(displayList)) {
            showEmpty();
        } else {
            showContent();
            TrackingEvents.trackChannel(menuId);
        }
        // A full refresh is needed because the list was cleared and rebuilt rather than edited in
        // place.
        homeAdapter.notifyDataSetChanged();
        loadMoreHelper.stopRefreshing();

        // loadCmsPage always clears isCache, so results of a reload reach this branch, while a
        // list applied from the cache in initData only does so if the is_cache argument was false.
        if (!isCache) {
            showNewComerItem();
            showNewUserPopup();
            homeViewModel.loadCoupons(menuId, couponIds);
        }
    }


    /**
     * Installed only on the first tab. It tells the parent about scroll start and stop, and drives
     * the back-to-top button, MainActivity's unpaid-order prompt, and the toolbar's cart and
     * search items.
     */
    private void setupScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sum of scroll movement while the search bar is visible; it is reset when the bar
            // comes back.
            int autoHideTotalDy;
            int lastDy;
            boolean isShowSearch = false;
            boolean isShowCart = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyParentScroll(newState != RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mActivity instanceof MainActivity) {
                    if (Math.abs(dy) > 10) {
                        if (dy < 0) {
                            // The back-to-top button shows on an upward move of more than 10 px
                            // once the list has scrolled past one screen of content, and hides on
                            // a downward move of more than 10 px; smaller moves leave it as it is.
                            if (recyclerView.computeVerticalScrollOffset() > recyclerView.computeVerticalScrollExtent()) {
                                updateAnchorButton(true);
                            } else {
                                updateAnchorButton(false);
                            }
                        } else {
                            updateAnchorButton(false);
                        }
                    }
                    lastDy = dy;
                    MainActivity mainActivity = (MainActivity) mActivity;
                    // This runs on every scroll event past half a screen, with no flag of its own
                    // to limit it.
                    if (recyclerView.computeVerticalScrollOffset() > recyclerView.computeVerticalScrollExtent() / 2) {
                        mainActivity.showUnpayOrderDialog();
                    }
                    // The cart shows once the list is past half a screen and hides again at the
                    // top; the flag keeps each change from repeating.
                    if (recyclerView.computeVerticalScrollOffset() > recyclerView.computeVerticalScrollExtent() / 2) {
                        if (!isShowCart) {
                            isShowCart = true;
                            mainActivity.setToolbarCartVisible(true);
                        }
                    }
                    //在顶部
                    if (!recyclerView.canScrollVertically(-1)) {
                        if (isShowCart) {
                            isShowCart = false;
                            mainActivity.setToolbarCartVisible(false);
                        }
                        if (isShowSearch) {
                            // lastDy was already set to dy above, so total is twice dy and is
                            // negative only when this event moves up.
                            int total = lastDy + dy;
                            // 处于顶端，往下滑动，要重新显示 Search Bar
                            if (total < 0) {
                                isShowSearch = false;
                                autoHideTotalDy = 0;
                                mainActivity.setToolbarSearchVisible(true);
                            }
                        }
                    }
                    //还未滚到底部
                    if (recyclerView.canScrollVertically(1)) {
                        if (!isShowSearch) {
                            //隐藏搜索条
                            if (autoHideTotalDy > 96) {
                                isShowSearch = true;
                                mainActivity.setToolbarSearchVisible(false);
                            }
                            autoHideTotalDy = autoHideTotalDy + dy;
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends an exposure report off the main thread. Recommend items go to
     * reportRecommendBanner(false). Other banners go to MainActivity as a one-item promotion list,
     * under a key rebuilt from baseSource, and are also sent as a long-exposure event. Failures
     * are printed and dropped.
     */
    private void reportBannerClickAsync(String baseSource, HomeBannerServerBean.ComponentListBean.ListBean item) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && item != null) {
                    try {
                        if (item.isRecommend()) {
                            reportRecommendBanner(false, item);
                        } else {
                            String uniqueKey = buildImpressionKey(baseSource, item.getCol_id(), item.getAd_id());
                            // 推广曝光
                            if (mActivity instanceof MainActivity) {
                                BannerBean bannerBean = toBannerBean(item);
                                List<BannerBean> list = Arrays.asList(bannerBean);
                                ((MainActivity) mActivity).trackBannerList(list, uniqueKey, screenNameHome);
                            }
                            //事件跟踪【电商】首页（长曝光）
                            TrackingEvents.trackBannerExposure(menuId,
                                    menuName,
                                    item.getName(),
                                    baseSource,
                                    item.getCol_id(),
                                    item.getAd_id());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Load-more starts three rows early; for example, display_count 2 sets a preload of 6 items.
     * Each trigger requests the next recommend page.
     */
    private void scheduleRecommendLoad() {
        if (recommendComponent != null) {
            loadMoreHelper.setPreLoadNumber2((int) recommendComponent.getDisplay_count() * 3);
        }
        loadMoreHelper.setLoadMoreCallback(() -> loadRecommendPage());
    }

    /**
     * Tells the parent HomeFragment whether the list is moving so it can animate its floating ad;
     * under any other parent nothing happens.
     */
    private void notifyParentScroll(boolean isScrolling) {
        if (getParentFragment() instanceof HomeFragment) {
            ((HomeFragment) getParentFragment()).animateFloatingAd(isScrolling);
        }
    }

    /**
     * While the parent's floating view is shown the button is always hidden; otherwise it follows
     * show. The isShown checks skip calls that would change nothing.
     */
    private void updateAnchorButton(boolean show) {
        // 如果浮窗显示
        if (getParentFragment() instanceof HomeFragment && ((HomeFragment) getParentFragment()).isFloatingShown()) {
            if (mBtnAnchor.isShown()) {
                mBtnAnchor.hide();
            }
        } else {
            if (show) {
                if (!mBtnAnchor.isShown()) {
                    mBtnAnchor.show();
                }
            } else {
                if (mBtnAnchor.isShown()) {
                    mBtnAnchor.hide();
                }
            }
        }
    }

    /**
     * Copies the fields a banner report needs, parsing node_type with NumberUtils. A null item
     * returns null.
     */
    private BannerBean toBannerBean(HomeBannerServerBean.ComponentListBean.ListBean item) {
        BannerBean bannerBean = null;
        if (item != null) {
            bannerBean = new BannerBean();
            bannerBean.setActionType(item.getActionType());
            bannerBean.setImage(item.getImage());
            bannerBean.setName(item.getName());
            bannerBean.setNodeType(NumberUtils.parseInt(item.getNode_type()));
            bannerBean.setUrl(item.getUrl());
        }
        return bannerBean;
    }

    /**
     * Turns goods into recommend list items. For paged input, goods carried over are put in front
     * and only whole rows are returned, while the rest is kept in pendingGoods. Example:
     * display_count 2 with 1 pending and 24 new goods makes 25, so 24 are returned as 12 rows and
     * 1 is kept. Both sublists are views of the given list.
     */
    private List<ListBean> buildRecommendListBeans(List<CategoryGoodsBean.GoodsList> goodsLists, boolean isNextPage) {
        if (isNextPage) {
            int recommendCount = (int) recommendComponent.getDisplay_count();
            if (CollectionUtils.isNotEmpty(pendingGoods)) {
                goodsLists.addAll(0, pendingGoods);
                pendingGoods.clear();
            }
            int lineCount = goodsLists.size() / recommendCount;
            //最后一行多少个
            int mod = goodsLists.size() % recommendCount;
            if (mod != 0) {
                pendingGoods = goodsLists.subList(lineCount * recommendCount, lineCount * recommendCount + mod);
                goodsLists = goodsLists.subList(0, lineCount * recommendCount);
            }
        }

        List<HomeBannerServerBean.ComponentListBean.ListBean> lineListBeans = new ArrayList<>();
        for (CategoryGoodsBean.GoodsList goods : goodsLists) {
            HomeBannerServerBean.ComponentListBean.ListBean listBean = new ListBean();
            // Recommend items use the goods id as URL, column id and goods id. They are flagged as
            // recommend, so clicks open product detail and exposures go to reportRecommendBanner.
            listBean.setActionType("product");
            listBean.setUrl(goods.getGoods_id());
            listBean.setImage(goods.getGoods_img());
            listBean.setShop_price(NumberUtils.parseDouble(goods.getShop_price()));
            listBean.setMarket_price(NumberUtils.parseDouble(goods.getMarket_price()));
            listBean.setIs_sku(1);
            listBean.setRecommend(true);
            listBean.setCol_id(goods.getGoods_id());
            listBean.setGoodsSn(goods.getGoods_sn());
            listBean.setGoodsId(goods.getGoods_id());
            listBean.setGoodsName(goods.getGoods_title());
            listBean.setGoodsNum(goods.getGoods_number());
            listBean.setCatName(goods.getCat_name());
            listBean.setPythonTips(goods.getPython_tips());
            lineListBeans.add(listBean);
        }
        return lineListBeans;
    }

    /**
     * On the first tab only, gives MainActivity a newcomer entry built from the first banner of
     * the first type 101 component; if that banner is null, null is passed.
     */
    private void showNewComerItem() {
        if (menuIndex <= 0 &&
                !CollectionUtils.isEmpty(newUserPopList)) {
            HomeBannerServerBean.ComponentListBean component = newUserPopList.get(0);
            if (component == null) return;
            List<HomeBannerServerBean.ComponentListBean.ListBean> listBeans = component.getList();
            if (CollectionUtils.isEmpty(listBeans)) return;
            // 只展示第一个
            HomeBannerServerBean.ComponentListBean.ListBean listBean = listBeans.get(0);
            NewComerItem data = null;
            if (listBean != null) {
                String uniqueKey = buildImpressionKey(component.getComponent_id(), listBean.getCol_id(), listBean.getAd_id());
                data = new NewComerItem(
                        listBean.getActionType(),
                        listBean.getImage(),
                        listBean.getName(),
                        NumberUtils.parseInt(listBean.getNode_type()),
                        listBean.getUrl(),
                        uniqueKey
                );
            }
            try {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).setNewComerItem(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: menuId "12", source "c1", column "5" and ad "9" give impression_Cms_12_c1_5_9; a
     * null part appears as "null".
     */
    private String buildImpressionKey(String sourceBaseId, String colId, String adId) {
        return "impression_Cms_" + menuId + "_" + sourceBaseId + "_" + colId + "_" + adId;
    }

    private void setPageSizeTo24() {
        this.pageSize = 24;
    }

    /**
     * This override, the swipe listener below and the helper's refresh callback all end in
     * loadCmsPage.
     */
    @Override
    protected void onRefresh() {
        loadCmsPage();
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return () -> onRefreshRequested();
    }

    private void onRefreshRequested() {
        loadCmsPage();
    }

    /**
     * Tabs after the first load lazily: the first time one becomes visible it loads, and later
     * visibility changes do not reload it. The first tab never loads here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (menuIndex > 0) {
            if (isVisibleToUser && !hasShownOnVisible) {
                hasShownOnVisible = true;
                loadCmsPage();
            }
        }
    }

    private void scrollToTop(View view) {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * One-column grid. The adapter's exposure callback feeds onBannerItemClick for deduplicated
     * reporting, and clicks either open product detail for recommend items or report a banner
     * click.
     */
    private void initRecyclerView() {
        layoutManager = new WrapGridLayoutManager(mActivity, 1);
        mRecyclerView.setLayoutManager(layoutManager);
        homeAdapter = new HomeAdapter(displayList, new HomeAdapter.ItemListener() {
            @Override
            public void onItemExposed(View view, String channelName, HomeBannerServerBean.ComponentListBean.ListBean item) {
                onBannerItemClick(channelName, item);
            }

            @Override
            public void onItemClicked(View view, String channelName, HomeBannerServerBean.ComponentListBean.ListBean item) {
                if (item.isRecommend()) {
                    openProductDetail(item, recommendChannelKey, view);
                } else {
                    openBannerDetail(channelName, item);
                }
            }
        });

        mRecyclerView.setAdapter(homeAdapter);

        loadMoreHelper = new RefreshLoadMoreHelper<>(mRecyclerView, homeAdapter, mSwipeView);
        loadMoreHelper.initRefresh(mActivity, new RefreshLoadMoreHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                loadCmsPage();
            }
        });
        if (menuIndex == 0) {
            setupScrollListener();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_main_tab;
    }

    /**
     * Appends a goods batch as rows after the current ones. The recommend component is reused as
     * the template and switched to type 106, so its rows render like a multi-column component;
     * rows are always split with paging padding. page only advances for a real page, not for
     * flushed leftovers, and the helper receives the caller's list, which for a page also holds
     * any carried-over goods.
     */
    private void appendRecommendGoods(List<CategoryGoodsBean.GoodsList> goodsLists, boolean isNextPage) {
        int lastIndex = displayList.size();
        recommendComponent.setType(106);
        recommendComponent.setIs_sku(1);
        recommendComponent.setList(buildRecommendListBeans(goodsLists, isNextPage));
        splitComponentRows(recommendComponent, true);
        homeAdapter.notifyItemRangeInserted(lastIndex, displayList.size() - lastIndex);
        if (isNextPage) {
            page++;
        }
        loadMoreHelper.finishLoadPage(goodsLists);
    }

    /**
     * True if the key is in the exposure map; false when no map has been stored since the last
     * loadCmsPage.
     */
    private boolean hasTrackedKey(String trackingKey) {
        Object cacheTrackKey = DataCache.getInstance().getCache("cms_tracking_key");
        if (cacheTrackKey != null) {
            HashMap<String, String> map = (HashMap<String, String>) cacheTrackKey;
            return map.containsKey(trackingKey);
        }
        return false;
    }

    /**
     * This is the load-more callback; it does nothing when the last load had no recommend
     * component.
     */
    private void loadRecommendPage() {
        if (recommendComponent != null) {
            requestRecommend(recommendComponent.getRecommendType(), recommendComponent.getRecommendContent());
        }
    }

    /**
     * A null result ends the refresh and keeps whatever is already shown, falling back to the
     * empty state only when the adapter has no data. Otherwise the newcomer entry is cleared
     * before the rebuild, and any failure while rebuilding is printed and dropped.
     */
    private void onHomeDataChanged(HomeBannerServerBean destBean) {
        if (destBean == null) {
            loadMoreHelper.stopRefreshing();
            if (homeAdapter != null && CollectionUtils.isNotEmpty(homeAdapter.getData())) {
                showContent();
            } else {
                showEmpty();
            }
        } else {
            try {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setNewComerItem(null);
                }
                applyHomeData(destBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores the coupon list and only calls refresh on EventBusManager.
     */
    private static void onCouponListChanged(List couponBeanList) {
        EventBusManager.getInstance().refresh();
    }

    private void observeViewModels() {
        homeViewModel.getBannerLiveData().observe(this, destBean -> onHomeDataChanged(destBean));

        // Each delivery ends the pending request. A non-empty page that arrives while a recommend
        // component exists is appended. Anything else ends paging: leftover goods are shown as a
        // final partial row without advancing page, load-more is closed, and if at least one page
        // was appended, the last row gets the bottom padding.
        goodsViewModel.getGoodsData().observe(this, new Observer<CategoryGoodsBean>() {
            @Override
            public void onChanged(CategoryGoodsBean dataBean) {
                isRequesting = false;
                if (dataBean != null &&
                        !CollectionUtils.isEmpty(dataBean.getGoods_list()) &&
                        recommendComponent != null) {
                    // 加载成功，更新列表
                    appendRecommendGoods(dataBean.getGoods_list(), true);
                } else {
                    // 如果最后一页，有待显示的数据保存着，如果只加载一页，将其展示
                    if (CollectionUtils.isNotEmpty(pendingGoods)) {
                        List<CategoryGoodsBean.GoodsList> restGoods = pendingGoods;
                        pendingGoods = new ArrayList<>();
                        appendRecommendGoods(restGoods, false);
                    }
                    // 没有更多数据或出错，改状态
                    loadMoreHelper.finishLoadPage(null);
                    if (page > 1) {
                        updateLastItemPadding();
                    }

                }
            }
        });

        homeViewModel.getCouponsLiveData().observe(this, couponBeanList -> onCouponListChanged(couponBeanList));
    }

    /**
     * Reads the tab settings from the arguments. The first tab shows a cached component list if
     * one exists under cms_banner_list_, then the page name (or discover when there is no page
     * type), then the menu id; otherwise it loads. Example: menu id 7 with no page type gives
     * cms_banner_list_discover_7. Any other tab loads now only if it is the current index, and
     * otherwise waits for setUserVisibleHint.
     */
    @Override
    protected void initData() {
        // Paired with the unregister call in onDetach.
        EventBusManager.getInstance().register(this);
        int index = 0;
        if (getArguments() != null) {
            menuId = getArguments().getString("menu_id");
            menuName = getArguments().getString("menu_name");
            date = getArguments().getLong("mDate");
            userType = getArguments().getInt("mUserType");
            menuIndex = getArguments().getInt("menu_index");
            index = getArguments().getInt("current_index");
            isCache = getArguments().getBoolean("is_cache", false);
            String cmsPageType = getArguments().getString("key_cms_page_type");
            cmsPage = CmsPage.parseSort(cmsPageType);
        }
        recommendChannelKey = String.format("recommend_channel_%s", menuName);
        if (menuIndex == 0) {
            //读取缓存，是否展示缓存数据
            String key = String.format("cms_banner_list_%s_%s", cmsPage == null ? "discover" : cmsPage.pageName, menuId);
            List<HomeBannerServerBean.ComponentListBean> cacheList = (List<HomeBannerServerBean.ComponentListBean>) DataCache.getInstance().getCache(key);
            if (menuIndex == 0 && CollectionUtils.isNotEmpty(cacheList)) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setNewComerItem(null);
                }
                HomeBannerServerBean homeBannerServerBean = new HomeBannerServerBean();
                homeBannerServerBean.setData(cacheList);
                applyHomeData(homeBannerServerBean);
            } else {
                loadCmsPage();
            }
        } else if (menuIndex == index) {
            loadCmsPage();
        }
    }

    /**
     * Reports a banner click: a promotion event to MainActivity under the impression key, and a
     * click event with the tab and banner ids. Failures are printed and dropped.
     */
    public void openBannerDetail(String channelName, HomeBannerServerBean.ComponentListBean.ListBean item) {
        try {
            String uniqueKey = buildImpressionKey(channelName, item.getCol_id(), item.getAd_id());
            //推广跳转
            if (mActivity instanceof MainActivity) {
                BannerBean bannerBean = toBannerBean(item);
                ((MainActivity) mActivity).trackBannerPromotion(uniqueKey, bannerBean);
            }
            //事件跟踪【电商】首页（Banner点击）
            TrackingEvents.trackBannerClick(menuId,
                    menuName,
                    item.getName(),
                    channelName,
                    item.getCol_id(),
                    item.getAd_id());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter and helper are created before the observers that use them, and loadCmsPage needs
     * homeViewModel, so this setup must come before any load.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initRecyclerView();
        // 初始化ViewModel
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        goodsViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);

        observeViewModels();
        mBtnAnchor.hide();
        mBtnAnchor.setOnClickListener(v -> scrollToTop(v));
    }

    /**
     * Each banner is reported once per load: the key is recorded before the background report is
     * queued, so any later exposure of the same banner is skipped.
     */
    public void onBannerItemClick(String baseSource, HomeBannerServerBean.ComponentListBean.ListBean item) {
        try {
            // 同一个曝光只记录一次
            String uniqueKey = buildImpressionKey(baseSource, item.getCol_id(), item.getAd_id());
            if (!hasTrackedKey(uniqueKey)) {
                saveTrackingEntry(uniqueKey, baseSource);
                reportBannerClickAsync(baseSource, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Receives TimeTickEvent on the main thread with an empty body, only between the register call
     * in initData and the unregister call in onDetach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeTick(TimeTickEvent event) {
    }

}
