/*
 * Builds the home screen list. It fetches the home banner data and the channel keywords at the
 * same time, then fills a header carousel, a typed banner list and a newcomer entry, and may show
 * a popup dialog under a daily limit. refreshHome resets two loaded flags and starts both
 * requests. Each request's onComplete sets its own flag and calls addChannelsIfReady, so the
 * channel row is appended only after both have finished, in whichever order they arrive.
 * handleBannerResponse clears and refills sliderBanners, popupBanners and bannerList, which the
 * adapter and the scroll listeners also read. A sticky user-check event marks the user as checked,
 * which the popup and the newcomer entry both require, and starts a refresh.
 */
package com.valvato.app.rosegal.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.account.NewComerItem;
import com.valvato.app.rosegal.adapters.HomeBannerAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.home.HomeChannelBean;
import com.valvato.app.rosegal.entitys.home.RhomeBannerBean;
import com.valvato.app.rosegal.glide.ImageLoader2;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.remote.config.NetResultObserver;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.util.BannerTypeUtil;
import com.valvato.app.rosegal.util.CustomSwipeRefreshLayout;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.RecyclerPager;
import com.valvato.app.rosegal.util.ScreenUtil;
import com.valvato.app.rosegal.util.SpUtil;
import app.utils.StringUtil;
import com.valvato.app.rosegal.view.CustomRecyclerView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welneren.banner.Xbanner;
import com.rosegal.R;

import banner.BannerClickListener;
import banner.BannerImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import common.NodeTypeUtil;
import commons.StringChecker;
import com.fenvatec.library.util.ToastUtil;
import common.CollectionUtil;

import network.ApiService;
import network.ChannelApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import events.EventBusHelper;
import events.UserCheckEvent;
import events.CurrencyRefresher;

import widget.RatioLayout;

/**
 * Hosts the home list and acts as the adapter's banner-click listener. Every navigation and
 * tracking call is forwarded to the hosting MainActivity.
 */
public class MainFragment extends RGBaseFragment implements HomeBannerAdapter.OnBannerClickListener {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.recommend_af_tabLayout)
    View afRecommendView;
    @BindView(R.id.swipe_view)
    CustomSwipeRefreshLayout mSwipeView;
    @BindView(R.id.btn_anchor)// 锚点按钮
    FloatingActionButton mBtnAnchor;
    /**
     * Mirrors whether the anchor button is currently shown, so show() and hide() run only when the
     * state actually changes; it starts false to match the hide() call in initView.
     */
    private boolean anchorVisible;
    private Unbinder unbinder;
    private HomeBannerAdapter bannerAdapter;
    /**
     * Carousel entries for the list header; handleBannerResponse either refills this list in place
     * or replaces it with the server's list, which may be null.
     */
    private List<RhomeBannerBean.DataBean.SliderBannerBean> sliderBanners = new ArrayList<>();
    /**
     * Backing list of the adapter and of recyclerHelper, so it is cleared and refilled in place
     * rather than replaced; the channel row is appended to it last.
     */
    private List<RhomeBannerBean.DataBean.BannerListBean> bannerList = new ArrayList<>();
    /**
     * Popup candidates, replaced on each successful response; both the popup dialog and the
     * newcomer entry pick from this list.
     */
    private List<RhomeBannerBean.DataBean.SliderBannerBean> popupBanners = new ArrayList<>();
    /**
     * Channels sorted by their sort value; a failed or empty keyword response keeps the previous
     * value.
     */
    List<HomeChannelBean> channelList;
    private Xbanner bannerView;
    /**
     * Set only by the user-check event; until then showNewComerItem and showNewUserPopIfNeeded
     * return without doing anything.
     */
    private boolean userChecked;
    private RecyclerPager recyclerHelper;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the window in which popup displays are counted.
     */
    public static long oneDayMillis = 24 * 60 * 60 * 1000L;
    /**
     * This flag and keywordsLoaded are set by the two requests' onComplete and reset by
     * refreshHome and after the channel row is added; both must be true before channels are
     * appended.
     */
    private boolean bannersLoaded;
    private boolean keywordsLoaded;
    /**
     * Start of the current refresh; both requests report their elapsed time against it.
     */
    private long loadStartTime;
    /**
     * True only after the channel row has been appended; isAtSpecialEnd uses it to locate the last
     * row.
     */
    private boolean channelsAdded;

    /**
     * Rebuilds the single carousel header from sliderBanners. Any old header is removed first, so
     * calling this on each refresh never stacks headers, and with no slider banners the list is
     * left without a header.
     */
    private void setupBannerHeader() {
        bannerAdapter.removeAllHeaderView();
        if (sliderBanners != null && sliderBanners.size() > 0) {
            View header = View.inflate(getActivity(), R.layout.home_baner_header, null);
            bannerAdapter.setHeaderView(header);
            RatioLayout ratioLayout = header.findViewById(R.id.rto);
            bannerView = (Xbanner) header.findViewById(R.id.banner);
            // Fills the ratio container in both directions, so the ratio set below decides the
            // carousel's size.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            bannerView.setLayoutParams(layoutParams);
            // Ratio is width / height rounded to two places, half up (mode 4). Example: 750x330
            // gives 2.27. A zero height leaves the layout's own ratio in place.
            if (new BigDecimal(sliderBanners.get(0).getHeight()).signum() != 0) {
                ratioLayout.setRatio(new BigDecimal(sliderBanners.get(0).getWidth()).divide(new BigDecimal(sliderBanners.get(0).getHeight()), 2, 4).floatValue());
            }
            bannerView.setImages(sliderBanners, RhomeBannerBean.DataBean.SliderBannerBean.class, ImageLoader2.createOptions());
            // Images are loaded from each item's toString() value through the default image
            // options.
            bannerView.setCustomerImageLoader(new BannerImageLoader() {
                @Override
                public void loadImage(Context context, ImageView imageView, Object path) {
                    ImageLoader2.displayImage(imageView, path.toString(), ImageLoader2.defaultOptions, null);
                }
            });
            bannerView.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clicks are handled only while hosted by MainActivity, since onBannerClick
                    // casts to it; the carousel position selects the matching sliderBanners entry.
                    if (getActivity() instanceof MainActivity) {
                        onBannerClick(sliderBanners.get(position), position);
                    }
                }
            });
        }
    }

    /**
     * Switches the back-to-top button only on a real change, so repeated scroll events with the
     * same direction do not call show() or hide() again.
     */
    private void setAnchorVisible(boolean visible) {
        if (visible) {
            if (!anchorVisible) {
                mBtnAnchor.show();
                anchorVisible = true;
                LogUtil.debug("jdoe", "show--");
            }
        } else {
            if (anchorVisible) {
                mBtnAnchor.hide();
                anchorVisible = false;
                LogUtil.debug("jdoe", "hide--");
            }
        }
    }

    /**
     * Copies the navigation fields of a slider banner into a BannerBean, parsing the node type; a
     * null input yields null.
     */
    private BannerBean toBannerBean(RhomeBannerBean.DataBean.SliderBannerBean bean) {
        BannerBean bannerBean = null;
        if (bean != null) {
            bannerBean = new BannerBean();
            bannerBean.setActionType(bean.getActionType());
            bannerBean.setImage(bean.getImage());
            bannerBean.setIs_new_user(bean.getIs_new_user());
            bannerBean.setName(bean.getName());
            bannerBean.setNodeType(NodeTypeUtil.parse(bean.getNode_type()));
            bannerBean.setUrl(bean.getUrl());
        }
        return bannerBean;
    }

    /**
     * Chooses the banner behind the floating newcomer entry. New users get the first popup flagged
     * "0", or null if there is none. Other users get the first flagged "1" and otherwise fall back
     * to the first popup. For example, flags ["1","0"] give the first item to other users and the
     * second to new users. A null choice is still passed on, which clears the entry.
     */
    private void showNewComerItem(boolean isNew) {
        if (!userChecked || CollectionUtil.isEmpty(popupBanners)) {
            return;
        }
        RhomeBannerBean.DataBean.SliderBannerBean newBanner = null;
        if (isNew) {
            for (RhomeBannerBean.DataBean.SliderBannerBean b : popupBanners) {
                if ("0".equals(b.getIs_new_user())) {
                    newBanner = b;
                    break;
                }
            }
        } else {
            for (RhomeBannerBean.DataBean.SliderBannerBean b : popupBanners) {
                if ("1".equals(b.getIs_new_user())) {
                    newBanner = b;
                    break;
                }
            }
            if (newBanner == null) {
                newBanner = popupBanners.get(0);
            }
        }
        NewComerItem newComerItem = null;
        if (newBanner != null) {
            newComerItem = new NewComerItem(newBanner.getActionType(), newBanner.getImage(), newBanner.getName(), NodeTypeUtil.parse(newBanner.getNode_type()), newBanner.getUrl());
        }
        // Any exception from the activity call is printed and swallowed, so the rest of
        // handleBannerResponse still runs.
        try {
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).setNewComerItem(newComerItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the banner request: m_param is a JSON string holding the stored user id (default "0"),
     * page 1 and page size 20. It runs on the io scheduler and delivers on the main thread, so the
     * handlers may touch views.
     */
    private void requestBannerList() {
        OkRequestParams params = new RequestParam();
        params.put("m_action", "v2_9.common.index_banner_list");
        JSONObject mParam = new JSONObject();
        try {
            mParam.put("user_id", SpUtil.getString("group_user", "user_id", "0"));
            mParam.put("page_size", "20");
            mParam.put("cur_page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_param", mParam.toString());
        ApiService.getInstance().getIndexBannerList(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultObserver<RhomeBannerBean>(mActivity) {
                    @Override
                    public void onNext(RhomeBannerBean mHomeBannerBean) {
                        // Exceptions thrown while filling the page are printed and swallowed, so
                        // the timing event below is still sent.
                        try {
                            // 这里会填充sliderBanners数据
                            handleBannerResponse(mHomeBannerBean);
                            showContentView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AnalyticsTracker.getInstance().trackTiming("HomeLoadingTime", "v2_9.common.index_banner_list", System.currentTimeMillis() - loadStartTime);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        bannersLoaded = true;
                        addChannelsIfReady();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setNewComerItem(null);
                        }
                        handleBannerResponse(null);
                        showEmptyView();
                    }
                });
    }

    /**
     * Requests the channel keywords on the io scheduler and handles the result on the main thread;
     * its onComplete is the other half of the gate in addChannelsIfReady.
     */
    private void requestChannelKeywords() {
        OkRequestParams params = new RequestParam();
        params.put("m_action", "get_channel_keywords");
        ChannelApi.getInstance().getChannelKeywords(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultObserver<String>(mActivity) {
                    @Override
                    public void onNext(String data) {
                        parseChannelKeywords(data);
                        AnalyticsTracker.getInstance().trackTiming("HomeLoadingTime", "get_channel_keywords", System.currentTimeMillis() - loadStartTime);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        keywordsLoaded = true;
                        addChannelsIfReady();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        parseChannelKeywords(null);
                    }
                });
    }

    /**
     * Sends impressions for every kept banner item through dispatchBannerItem; an empty or null
     * list sends none.
     */
    private void processBannerList() {
        if (CollectionUtil.isNotEmpty(bannerList)) {
            for (RhomeBannerBean.DataBean.BannerListBean b : bannerList) {
                dispatchBannerItem(b);
            }
        }
    }

    /**
     * Types 4, 9 and 11 report their child list, while types 6, 7 and 8 report the item itself.
     * Any other type sends nothing, although handleBannerResponse already keeps only these six
     * types.
     */
    private void dispatchBannerItem(RhomeBannerBean.DataBean.BannerListBean b) {
        switch (b.getItemType()) {
            case 4:
                addBannerItems(b.getList());
                break;
            case 6:
            case 8:
                addBannerItem(b);
                break;
            case 7:
                addBannerItem(b);
                break;
            case 9:
                addBannerItems(b.getList());
                break;
            case 11:
                addBannerItems(b.getList());
                break;
        }
    }

    /**
     * 刷新首页顶部轮播图和列表
     */
    private void updateHomeHeader(boolean isNew) {
        // Screen label used for impression tracking, for example "Home_MainFragment".
        String page = "Home" + "_" + getClass().getSimpleName();
        if (sliderBanners != null && sliderBanners.size() > 0) {
            // 首页顶部轮播图控件
            setupBannerHeader();
            ((MainActivity) getActivity()).trackSliderImpressions(sliderBanners, 1, page);
        } else {
            // 没有轮播图数据
            bannerAdapter.removeAllHeaderView();
        }
        // The new-user flag and the header must be set before the adapter is notified, so the
        // refreshed rows are bound with the current header and flag.
        bannerAdapter.setNewUser(isNew);
        // 填充数据
        bannerAdapter.notifyDataSetChanged();
        // recyclerHelper receives the same list instance the adapter holds.
        recyclerHelper.setData(bannerList);
        CurrencyRefresher.refresh("Homepage");
    }

    /**
     * Wires the list, the adapter, the swipe layout and the paging helper together;
     * pull-to-refresh runs refreshHome. Scroll listeners are attached last because they read
     * bannerAdapter.
     */
    private void setupRecycler() {
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(mActivity));
        bannerAdapter = new HomeBannerAdapter(bannerList, this);
        mRecyclerView.setAdapter(bannerAdapter);
        mSwipeView.setRecyclerView(mRecyclerView);
        recyclerHelper = new RecyclerPager<>(mRecyclerView, bannerAdapter, mSwipeView);
        recyclerHelper.init(mActivity, new RecyclerPager.PagerCallback() {
            @Override
            public void onRefresh() {
                refreshHome();
            }
        });
        setupScrollListeners();
    }

    /**
     * Reads the "home_channel" string from the JSON payload and sorts the parsed channels in
     * ascending order. Null or empty data, or a detached fragment, leaves channelList unchanged,
     * and parse errors are printed and swallowed.
     */
    private void parseChannelKeywords(String data) {
        if (mActivity == null) {
            return;
        }
        try {
            if (StringUtil.isEmpty(data)) {
                return;
            }
            channelList = HomeChannelBean.arrayHomeChannelBeanFromData(new JSONObject(data).optString("home_channel"), true);
            // 按sort字段对频道排序
            if (channelList != null && channelList.size() > 0) {
                Collections.sort(channelList, new ChannelSortComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 主要是填充页面数据
     */
    private void handleBannerResponse(RhomeBannerBean mHomeBannerBean) {
        // Returns at once when the fragment has no activity, so nothing is cleared after
        // detachment.
        if (mActivity == null) {
            return;
        }
        // Old content is cleared and the adapter notified before the response is checked, so a
        // null or failed response leaves an empty list rather than stale rows.
        if (sliderBanners != null) {
            sliderBanners.clear();
        }
        if (popupBanners != null) {
            popupBanners.clear();
        }
        bannerList.clear();
        bannerAdapter.notifyDataSetChanged();
        if (bannerView != null) {
            bannerView.reset();
        }
        // 是否是新用户
        boolean isNewUser = ((MainActivity) getActivity()).isNewUser();

        // Nothing is refilled unless the response is non-null, successful and has data; an
        // unsuccessful response shows its message as a toast and leaves the lists empty.
        if (mHomeBannerBean != null) {
            if (mHomeBannerBean.isSuccess()) {
                if (mHomeBannerBean.getData() != null) {
                    // 数据获取成功
                    if (isNewUser) { // 新用户只保留is_new_user为0的轮播图
                        // New users keep only slider banners flagged "0"; a null slider list
                        // adds none.
                        if (mHomeBannerBean.getData().getSlider_banner() != null) {
                            for (RhomeBannerBean.DataBean.SliderBannerBean bb : mHomeBannerBean.getData().getSlider_banner()) {
                                if ("0".equals(bb.getIs_new_user())) {
                                    sliderBanners.add(bb);
                                }
                            }
                        }
                    } else {
                        // Other users take the server's list object itself, which can be null; the
                        // later readers of sliderBanners check for null or empty.
                        sliderBanners = mHomeBannerBean.getData().getSlider_banner();
                    }
                    // Replaced even when null; both popup readers treat null as empty and return.
                    popupBanners = mHomeBannerBean.getData().getPopup_banner();
                    List<RhomeBannerBean.DataBean.BannerListBean> banner_list = mHomeBannerBean.getData().getBanner_list();
                    if (banner_list != null && banner_list.size() > 0) {
                        for (RhomeBannerBean.DataBean.BannerListBean b : banner_list) {
                            // Only item types 4, 6, 7, 8, 9 and 11 are kept; every other type is
                            // dropped before the user filter.
                            if (b.getItemType() != 4
                                    && b.getItemType() != 6
                                    && b.getItemType() != 7
                                    && b.getItemType() != 8
                                    && b.getItemType() != 9
                                    && b.getItemType() != 11) {
                                continue;
                            }
                            // New users keep items whose flag is empty or "0", while other users
                            // keep every item of an accepted type. For example, flags "", "0" and
                            // "1" keep the first two for a new user and all three otherwise.
                            if (isNewUser) {
                                if (StringChecker.isEmpty(b.getIs_new_user()) || "0".equals(b.getIs_new_user())) {
                                    bannerList.add(b);
                                }
                            } else {
                                bannerList.add(b);
                            }
                        }
                    }
                    // Order matters: the header and list are rendered first, then the newcomer
                    // entry and popup are chosen from the fresh popupBanners, and impressions are
                    // sent last.
                    updateHomeHeader(isNewUser);
                    // 新客悬浮按钮
                    showNewComerItem(isNewUser);
                    // 广告弹图
                    showNewUserPopIfNeeded();
                    processBannerList();
                }
            } else {
                ToastUtil.show(mHomeBannerBean.getMsg());
            }
        }
    }

    /**
     * Reports the click to the analytics agent, then scrolls smoothly back to the first row, which
     * is the carousel header when there is one.
     */
    private void scrollToTop(View view) {
        VdsAgent.lambdaOnClick(view);
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Starts a full reload. It records the start time, clears both loaded flags so a channel row
     * is appended only after both new responses complete, notifies the activity and sends both
     * requests.
     */
    private void refreshHome() {
        loadStartTime = System.currentTimeMillis();
        bannersLoaded = false;
        keywordsLoaded = false;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHomeRefresh();
        }
        requestBannerList();
        requestChannelKeywords();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Wraps one item in a single-element list so it goes through the same impression path as
     * grouped items; errors are printed and swallowed.
     */
    private void addBannerItem(RhomeBannerBean.DataBean.BannerListBean b) {
        try {
            List<RhomeBannerBean.DataBean.BannerListBean> list = new ArrayList<>();
            list.add(b);
            addBannerItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends banner impressions to the activity for a non-empty list; null or empty lists are
     * ignored, and any failure is printed rather than thrown.
     */
    private void addBannerItems(List<RhomeBannerBean.DataBean.BannerListBean> list) {
        try {
            if (list != null && list.size() > 0) {
                String page = "Home" + "_" + getClass().getSimpleName();
                ((MainActivity) getActivity()).trackBannerImpressions(list, page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerEventBus() {
        EventBusHelper.getInstance().register(this);
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered on
     * registration. It enables the popup and newcomer checks, tries the popup with the current
     * popupBanners, then reloads everything.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCheckUserSuccessEvent(UserCheckEvent event) {
        userChecked = true;
        showNewUserPopIfNeeded();
        refreshHome();
    }

    /**
     * Orders channels by their sort value, parsed as an Integer, in ascending order.
     */
    static class ChannelSortComparator implements Comparator<HomeChannelBean> {

        @Override
        public int compare(HomeChannelBean left, HomeChannelBean right) {
            return Integer.valueOf(left.getSort()).compareTo(Integer.valueOf(right.getSort()));
        }
    }

    /**
     * Sends a promotion impression named "impresion_NewUserPop_" plus the banner name, using the
     * popup screen name.
     */
    private void trackNewUserPopImpression(RhomeBannerBean.DataBean.SliderBannerBean activeBanner) {
        String actionType = activeBanner.getActionType();
        String actionName = new StringBuilder("impresion_NewUserPop_").append(activeBanner.getName()).toString();
        String url = activeBanner.getUrl();
        String screenName = getString(R.string.screen_name_home_newuserpop);
        AnalyticsTracker.getInstance().trackPromotion(getActivity(), actionType, actionName, url, screenName);
    }

    // 添加所有频道信息
    private void addChannelsIfReady() {
        // Cleared on every call, so channelsAdded is false while only one request has completed.
        channelsAdded = false;
        if (!bannersLoaded || !keywordsLoaded) {
            return;
        }
        // A missing or empty channel list adds nothing and leaves both flags set.
        if (channelList == null || channelList.size() <= 0) {
            return;
        }
        // The channel row carries no banner data; the adapter renders it from the list passed to
        // setChannelList.
        RhomeBannerBean.DataBean.BannerListBean channelItem = new RhomeBannerBean.DataBean.BannerListBean();
        // 频道类型的item
        channelItem.setType(4098);
        bannerAdapter.setChannelList(channelList);
        bannerList.add(channelItem);
        bannerAdapter.notifyDataSetChanged();
        // The flags are cleared after adding so that one more completion cannot append a second
        // channel row.
        bannersLoaded = false;
        keywordsLoaded = false;
        channelsAdded = true;
    }

    // 显示首页广告弹窗
    private void showNewUserPopIfNeeded() {
        // Shows at most one popup per activity, as tracked by isNewUserPopShown, and only after
        // the user check has arrived and there are popup banners. The banner is chosen with the
        // same rule as the newcomer entry.
        if (!userChecked || CollectionUtil.isEmpty(popupBanners)) {
            return;
        }
        boolean isNewUser = ((MainActivity) getActivity()).isNewUser();
        if (((MainActivity) getActivity()).isNewUserPopShown()) {// 广告弹窗已显示过
            return;
        }
        // 筛选出可显示的banner,老客是'is_new_user': '1'生效
        RhomeBannerBean.DataBean.SliderBannerBean activeBanner = null;
        if (isNewUser) {
            for (RhomeBannerBean.DataBean.SliderBannerBean b : popupBanners) { // 新客是'is_new_user': '0'才生效
                if ("0".equals(b.getIs_new_user())) {
                    activeBanner = b;
                    break;
                }
            }
        } else {
            for (RhomeBannerBean.DataBean.SliderBannerBean b : popupBanners) {
                if ("1".equals(b.getIs_new_user())) {
                    activeBanner = b;
                    break;
                }
            }
            if (activeBanner == null) {
                activeBanner = popupBanners.get(0);
            }
        }
        if (activeBanner == null) {
            return;
        }

        // 检查显示次数限制
        long lastShowTime = SpUtil.get("last_newuser_pop_time", 0L).longValue();
        int showCount = SpUtil.get("last_newuser_pop_count", 0).intValue();
        int displayCount = activeBanner.getDisplay_count();

        long currentTime = System.currentTimeMillis();
        boolean shouldShow = false;

        // Shows when 24 hours have passed since the window began, or when fewer than display_count
        // displays happened inside it. Example: display_count 3, count 2 and two hours since the
        // window began shows the popup and stores count 3; the next try in that window is refused.
        // After 24 hours the window restarts at count 1.
        if (currentTime - lastShowTime >= oneDayMillis || showCount < displayCount) {
            shouldShow = true;
            if (currentTime - lastShowTime >= oneDayMillis) {
                // 超过24小时，重置记录
                SpUtil.put("last_newuser_pop_time", currentTime);
                SpUtil.put("last_newuser_pop_count", 1);
            } else {
                // 24小时内，增加次数
                SpUtil.put("last_newuser_pop_count", showCount + 1);
            }
        }

        if (shouldShow) {
            // 显示弹窗
            showNewUserPopup(activeBanner);
            ((MainActivity) getActivity()).setNewUserPopShown(true);
        }
    }

    /**
     * Builds a non-cancelable dialog whose image is 80% of the screen width, with its height
     * scaled by the banner's height/width ratio. Example: a 1080 px screen gives 864 px, and an
     * 800x600 banner gives 864 * 600 / 800 = 648 px.
     */
    private void showNewUserPopup(RhomeBannerBean.DataBean.SliderBannerBean activeBanner) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // An empty ColorDrawable replaces the window's default background, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        View contentView = inflater.inflate(R.layout.dialog_welcome, null);
        ImageView iv_banner = contentView.findViewById(R.id.iv_banner);
        ImageView delete_welcome = contentView.findViewById(R.id.delete_welcome);
        int imageWidth = (int) (ScreenUtil.getScreenWidth() * 0.8);
        int imageHeight = new BigDecimal(imageWidth).multiply(new BigDecimal(activeBanner.getHeight()))
                .divide(new BigDecimal(activeBanner.getWidth()), 2, 4)
                .intValue();
        ViewGroup.LayoutParams layoutParams = iv_banner.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        iv_banner.setLayoutParams(layoutParams);
        ImageLoader2.displayRounded(iv_banner, activeBanner.getImage(), ImageLoader2.roundedOptions);

        dialog.setView(contentView);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // Clicking the image closes the dialog and opens the banner through the activity; the
        // delete button only closes it. Because back is disabled, these two views are the only
        // ways out.
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                BannerBean bannerBean = toBannerBean(activeBanner);
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).openPopupBanner(bannerBean);
                }
            }
        });
        delete_welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        trackNewUserPopImpression(activeBanner);
    }

    /**
     * Adapter callback, which carries no position, so 0 is passed to the private overload.
     */
    @Override
    public void onBannerClick(Object data) {
        onBannerClick(data, 0);

    }

    /**
     * Routes a click by the item's class. Slider banners open as banner type 1, and list items
     * open with the type mapped from their item type, except type 8, which is ignored. Goods items
     * open the product detail screen, and type 7 goods also report a banner click built from their
     * banner fields.
     */
    private void onBannerClick(Object data, int position) {
        int bannerType;
        if (data instanceof RhomeBannerBean.DataBean.SliderBannerBean) {
            BannerBean bannerBean = toBannerBean((RhomeBannerBean.DataBean.SliderBannerBean) data);
            bannerType = 1;
            ((MainActivity) getActivity()).openBanner(bannerBean, bannerType);
        } else if (data instanceof RhomeBannerBean.DataBean.BannerListBean) {
            RhomeBannerBean.DataBean.BannerListBean b = (RhomeBannerBean.DataBean.BannerListBean) data;
            if (b.getItemType() == 8) {
                return;
            }
            BannerBean bannerBean = new BannerBean();
            bannerBean.setActionType(b.getActionType());
            bannerBean.setImage(b.getImage());
            bannerBean.setIs_new_user(b.getIs_new_user());
            bannerBean.setName(b.getName());
            bannerBean.setNodeType(NodeTypeUtil.parse(b.getNode_type()));
            bannerBean.setUrl(b.getUrl());
            bannerType = BannerTypeUtil.toBannerType(b.getItemType());
            ((MainActivity) getActivity()).openBanner(bannerBean, bannerType);
        } else if (data instanceof RhomeBannerBean.DataBean.BannerListBean.GoodsListBean) {
            RhomeBannerBean.DataBean.BannerListBean.GoodsListBean bannerBean = (RhomeBannerBean.DataBean.BannerListBean.GoodsListBean) data;
            if (bannerBean.getItemType() == 7) {
                BannerBean bannerBean1 = new BannerBean();
                bannerBean1.setActionType(bannerBean.getBannerActionType());
                bannerBean1.setName(bannerBean.getBannerName());
                bannerBean1.setUrl(bannerBean.getBannerUrl());
                bannerType = BannerTypeUtil.toBannerType(bannerBean.getItemType());
                ((MainActivity) getActivity()).trackBannerClick(bannerBean1, bannerType);
            }
            // Goods clicks are tracked twice: once as an event named "Home_" plus the goods code,
            // and once as a product click in trackGoodsClick.
            new AnalyticsTracker().trackEvent(mActivity, "Home_" + bannerBean.getGoods_sn(), null);
            ProductDetailActivity.Launcher.startActivity(mActivity, bannerBean.getGoods_id(), null);
            trackGoodsClick(bannerBean);
        }
    }

    /**
     * Reports an ecommerce product click with the goods id as id, the goods code as name, an empty
     * category and a fixed position of 1.
     */
    private void trackGoodsClick(RhomeBannerBean.DataBean.BannerListBean.GoodsListBean bannerBean) {
        Product product = new Product();
        product.setId(bannerBean.getGoods_id());
        product.setName(bannerBean.getGoods_sn());
        product.setCategory("");
        product.setPosition(1);
        String screenName = getString(R.string.screen_name_home);
        AnalyticsTracker.getInstance().trackProductClick(getContext(), screenName, product);
    }

    /**
     * Attaches three listeners: the custom list's offset and end checks, the scroll handler that
     * drives the anchor button, floating item and toolbar, and the adapter's direction callback
     * for the anchor button.
     */
    public void setupScrollListeners() {
        mRecyclerView.setOnCustomScrollListener(new CustomRecyclerView.OnCustomScrollListener() {
            @Override
            public int getScrollOffset() {
                // Scroll distance is measured with the header count passed in, so the carousel
                // header is taken into account.
                return mRecyclerView.getScrollDistance(bannerAdapter.getHeaderCount());
            }

            @Override
            public boolean isAtSpecialEnd() {
                // The channel row is the last row. With no carousel header it sits at
                // bannerList.size() - 1 once added; with one header every index shifts by one,
                // giving bannerList.size().
                int pos = mRecyclerView.getFirstVisibleItemPosition();
                if (channelsAdded && CollectionUtil.isEmpty(sliderBanners)) {
                    return pos == bannerList.size() - 1;
                } else {
                    return pos == bannerList.size();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // State kept across scroll events: anchorShown tracks the floating item, toolbarHidden
            // the toolbar, totalDy the downward distance since the toolbar was last shown, and
            // dyer the most recent dy.
            boolean anchorShown = false;
            boolean toolbarHidden = false;
            int totalDy;
            int dyer;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!(mActivity instanceof MainActivity)) {
                    return;
                }
                // Moves of 10 px or less leave the anchor button as it is. Scrolling back up more
                // than half a screen from the top shows it, and any other larger move hides it.
                // Example: with a 1800 px extent, an offset of 1000 px and dy = -30, the button is
                // shown.
                if (Math.abs(dy) > 10) {//防抖
                    if (dy < 0) {
                        if (recyclerView.computeVerticalScrollOffset() > recyclerView.computeVerticalScrollExtent() / 2) {
                            setAnchorVisible(true);
                        } else {
                            setAnchorVisible(false);
                        }
                    } else {
                        setAnchorVisible(false);
                    }
                }
                dyer = dy;
                MainActivity main = (MainActivity) mActivity;
                int totalHeight = recyclerView.computeVerticalScrollOffset();
                // The activity is notified on each scroll event while the offset exceeds one full
                // visible height.
                if (totalHeight > recyclerView.computeVerticalScrollExtent()) {
                    main.onScrolledBeyondScreen();
                }

                // 滚动超过半屏显示浮动item
                if (totalHeight > (recyclerView.computeVerticalScrollExtent() / 2) && !anchorShown) {
                    anchorShown = true;
                    main.setFloatingItemVisible(true);
                }
                // 无法向上滚动，隐藏浮动item
                if (!recyclerView.canScrollVertically(-1)) {
                    if (anchorShown) {
                        anchorShown = false;
                        main.setFloatingItemVisible(false);
                    }
                    if (toolbarHidden && dyer + dy < 0) {
                        // top->bottom
                        totalDy = 0;
                        toolbarHidden = false;
                        main.setToolbarVisible(true);
                    }
                }
                // 无法向下滚动不操作
                if (!recyclerView.canScrollVertically(1)) {
                    return;
                }
                // 向下滑动 top->bottom
                if (!toolbarHidden) {
                    // The check comes before the add, so the toolbar hides on the first event
                    // after the total passes 96 px. Example: steps of 40 px give totals 40, 80 and
                    // 120, and the fourth event hides it. totalDy is reset only when the toolbar
                    // returns at the top.
                    if (totalDy > 48 * 2) {
                        toolbarHidden = true;
                        main.setToolbarVisible(false);
                    }
                    totalDy += dy;
                }
            }
        });
        bannerAdapter.setOnBannerScrollListener(new HomeBannerAdapter.OnBannerScrollListener() {
            @Override
            public void onScrollDirectionChanged(boolean up) {
                // The adapter's direction callback sets the anchor button directly: up hides it
                // and down shows it.
                setAnchorVisible(!up);
            }
        });
    }

    @Override
    public void initView(View viewRoot, Bundle savedInstanceState) {
        // Views are bound before setupRecycler because it uses the bound list and swipe layout.
        unbinder = ButterKnife.bind(this, viewRoot);
        setupRecycler();
        mBtnAnchor.hide();
        mBtnAnchor.setOnClickListener(v -> scrollToTop(v));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Releases the view bindings. Failures are printed, so the rest of teardown still
            // runs.
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters in onDetach, which pairs with registerEventBus and stops sticky user-check
        // events from reaching a detached fragment.
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    protected void onLoadData() {
        // Initial load of the page; it follows the same path as pull-to-refresh.
        refreshHome();
    }
}
