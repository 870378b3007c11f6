/*
 * Loads one template page, picked by specialId, and shows it as a two-column RecyclerView, with an
 * optional tabbed ViewPager above it. Each response is cached in templateBean, and bindData
 * flattens its floors into floorItems, the list the adapter renders. Tab-type floors become
 * SpecialTemplateGoodsFragment pages, and countdown floors start CountDownPresenter timers kept in
 * floorCountdowns. Those timers are cancelled before every reload and when the view is destroyed.
 * Choosing an entry inside a floor records it in selectedPositions and rebinds the cached response
 * without a new request, while pull-to-refresh and EventBus events (countdown end, login, logout)
 * fetch the page again.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.api.ServiceLocator;
import app.events.CountdownFinishEvent;
import app.events.EventBusManager;
import app.events.LoginSucceedEvent;
import app.events.LogoutEvent;
import app.events.TrackingEvents;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;
import app.support.ToastHelper;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.adapters.SpecialTemplateAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.cart.ItemSpacingDecoration;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.SpecialTemplateBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.home.SpecialTemplateGoodsFragment;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.ui.activitys.NewSpecialTemplateActivity;
import com.valvato.app.rosegal.util.CountDownPresenter;
import com.valvato.app.rosegal.util.CustomSwipeRefreshLayout;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTemplateFragment extends BackHandleFragment implements View.OnClickListener {
    /**
     * Argument key read in initData; when the key is absent the id falls back to "0".
     */
    public static String SPECIAL_ID_KEY = "special_id";
    private Unbinder unbinder;
    @BindView(R.id.table_layout)
    TabLayout mTabLayout;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.category_viewpager)
    ViewPager mCategoryViewpager;
    @BindView(R.id.swipe_layout)
    CustomSwipeRefreshLayout mSwipeView;
    @BindView(R.id.mFlRvContaienr0)
    FrameLayout mFlRvContaienr0;
    @BindView(R.id.mFlRvContaienr1)
    FrameLayout mFlRvContaienr1;
    @BindView(R.id.coordlayout)
    CoordinatorLayout mCoordLayout;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.fl_top)
    View mBtn2TopView;
    @BindView(R.id.top_bar_left_back_layout)
    RelativeLayout mllBack;

    @BindView(R.id.loading_layout)
    View mLoadingView;
    @BindView(R.id.ll_empty_layout)
    View llEmptyLayout;
    @BindView(R.id.ll_net_work_layout)
    View llNetWorkLayout;
    @BindView(R.id.tv_reload)
    TextView mTvReload;

    private SpecialTemplateAdapter adapter;
    RecyclerView recyclerView;
    private RefreshLoadMoreHelper listLoader;
    private GridLayoutManager gridLayoutManager;

    private SpecialTemplateBean templateBean;
    /**
     * The adapter renders this exact list object, because it is passed to the adapter's
     * constructor and to setNewData. It is cleared and refilled on every bind, so it must never be
     * replaced with a new list.
     */
    private List<SpecialTemplateBean.DataBean.FloorListBean> floorItems = new ArrayList<>();
    /**
     * Stays null until a type 6 floor is seen in addFloor. bindData clears it before each rebuild,
     * and its size decides whether the tab area is shown.
     */
    private List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> tabItems;

    /**
     * Keys are type 7 floor ids or type 10 position ids, both parsed as ints into this one map. A
     * key already present is never rescheduled until clearCountdowns empties the map.
     */
    private HashMap<Integer, CountDownPresenter> floorCountdowns = new HashMap<>();
    /**
     * Maps a floor id to the index of the entry the user chose in that floor; when an id is
     * missing, index 0 is used.
     */
    private HashMap<String, Integer> selectedPositions = new HashMap<>();

    private String specialId;
    /**
     * Server time taken from the response, or 0 when the response has no data. scheduleCountdown
     * measures every target against it.
     */
    private long nowTime;

    private List<Fragment> tabFragments;
    private TemplatePagerAdapter pagerAdapter;

    /**
     * Starts true so the hideTopButton call during setup really runs the hide animation.
     */
    private boolean topButtonVisible = true;

    /**
     * Adds nothing to floorItems: it only reports the goods through trackPromotion as a list
     * event, and returns early on a null or empty list.
     */
    private void addGoodsFloor(List<SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean> goodsListBeans) {
        if (CollectionUtils.isEmpty(goodsListBeans)) {
            return;
        }

        trackPromotion(false, goodsListBeans);
    }

    /**
     * Does nothing for a null floor or one whose end time is 0. A timer is created at most once
     * per key until the map is cleared.
     */
    private void scheduleCountdown(int floorId, SpecialTemplateBean.DataBean.FloorListBean.ListBean floor) {
        if (floor != null && floor.getEnd_time() == 0) {
            return;
        }

        if (floor != null && !floorCountdowns.containsKey(floorId)) {
            // Example: start 100, now 150, end 300 gives 300 - 150 = 150, and start 200, now 150
            // gives 200 - 150 = 50. If now is already past the end, the start branch is taken, for
            // example start 100, now 400 gives -300.
            long start = floor.getStart_time();
            long end = floor.getEnd_time();
            // Count down to the end while the floor is running, otherwise to its start
            long targetTime = (start < nowTime && nowTime < end) ? end - nowTime : start - nowTime;

            CountDownPresenter countdown = new CountDownPresenter();
            countdown.setCountdownTime(targetTime);
            countdown.start();

            floorCountdowns.put(floorId, countdown);
        }
    }

    /**
     * Turns one entry's goods into one synthetic FloorListBean per goods item, with its floor type
     * set to addFlag, so spanSizeFor gives each item a half-width cell.
     */
    private void addFloorGoodsByType(SpecialTemplateBean.DataBean.FloorListBean floorList, int addFlag) {
        if (floorList.getList() != null && floorList.getList().size() > 0) {
            SpecialTemplateBean.DataBean.FloorListBean.ListBean bean = null;

            // For flag 17 the first entry is always used; any other flag uses the user's selected
            // index for this floor.
            if (addFlag == 17) {
                bean = floorList.getList().get(0);
            } else {
                // A stored index beyond the list size throws here, and the exception is caught by
                // addFloor's handler.
                bean = floorList.getList().get(selectedPositions.containsKey(floorList.getFloor_id()) ? selectedPositions.get(floorList.getFloor_id()) : 0);
            }

            if (bean != null) {
                List<SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean> list = bean.getGoods_list();
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        SpecialTemplateBean.DataBean.FloorListBean temp = new SpecialTemplateBean.DataBean.FloorListBean();
                        temp.setFloor_type("" + addFlag);

                        SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean goodsListBean = list.get(j);
                        // Each goods item receives its entry's start and end times so its cell can
                        // read the timing without the parent entry.
                        goodsListBean.setStart_time(bean.getStart_time());
                        goodsListBean.setEnd_time(bean.getEnd_time());
                        temp.setGoodsListBean(goodsListBean);
                        floorItems.add(temp);
                    }
                }
            }

            // Only flag 18 floors also report their goods for tracking here.
            if (addFlag == 18) {
                addFirstFloorGoods(floorList);
            }
        }

    }

    /**
     * Picks the same selected or first entry as addFloorGoodsByType and reports its goods.
     * Failures are printed and swallowed so tracking never stops binding.
     */
    private void addFirstFloorGoods(SpecialTemplateBean.DataBean.FloorListBean floorList){
        try {
            SpecialTemplateBean.DataBean.FloorListBean.ListBean firstList = floorList.getList().get(selectedPositions.containsKey(floorList.getFloor_id()) ? selectedPositions.get(floorList.getFloor_id()) : 0);

            if (firstList != null){
                addGoodsFloor(firstList.getGoods_list());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts one server floor by item type. Full-width types are added as they are, type 6 entries
     * become tabs, and types 7 and 10 add a header followed by expanded goods cells. Types not
     * listed are dropped.
     */
    private void addFloor(SpecialTemplateBean.DataBean.FloorListBean floorList) {
        try {
            switch (floorList.getItemType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                    floorItems.add(floorList);
                    break;
                // Tab floors never reach the grid; their entries are only collected for setupTabs.
                case 6:
                    if (tabItems == null) {
                        tabItems = new ArrayList<>();
                    }

                    List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> list = floorList.getList();
                    if (list != null && list.size() > 0) {
                        tabItems.addAll(list);
                    }
                    break;
                // Only the first entry of a type 7 floor gets a timer, and it is keyed by the
                // floor id.
                case 7: {
                    floorItems.add(floorList);
                    List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> dataList = floorList.getList();
                    if (dataList != null && dataList.size() > 0) {
                        SpecialTemplateBean.DataBean.FloorListBean.ListBean bean = dataList.get(0);
                        // A non-numeric floor id throws here after the header row was already
                        // added, so that floor's goods cells are skipped.
                        scheduleCountdown(Integer.parseInt(floorList.getFloor_id()), bean);
                    }

                    addFloorGoodsByType(floorList, 17);
                }
                break;
                // Every entry of a type 10 floor gets its own timer, keyed by its position id.
                case 10: {
                    floorItems.add(floorList);
                    List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> dataList = floorList.getList();
                    if (dataList != null && dataList.size() > 0) {
                        for (SpecialTemplateBean.DataBean.FloorListBean.ListBean bean : dataList) {
                            scheduleCountdown(Integer.parseInt(bean.getPosition_id()), bean);
                        }
                    }

                    addFloorGoodsByType(floorList, 18);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token and special id as a JSON string in m_param, with m_action naming the call.
     * The response arrives on the main thread.
     */
    private void requestSpecialData() {
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("api_token", UserSessionHelper.getApiToken());
            dataObject.put("special_id", specialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkRequestParams requestParams = new RequestParam();
        requestParams.put("m_action", "v3_2.special.index");
        requestParams.put("m_param", dataObject.toString());

        ServiceLocator.getMainService()
                .requestSpecialTemplate(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<SpecialTemplateBean>(hostContext) {
                    @Override
                    public void onNext(SpecialTemplateBean bean) {
                        // Cached so that a selection inside a floor can rebind from it later
                        // without another request.
                        templateBean = bean;
                        try {
                            bindData(templateBean, true);

                            // Impression reporting runs after binding, so a failure in binding
                            // skips it, since both share the same try block.
                            reportFloors(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        try {
                            mLoadingView.setVisibility(View.GONE);
                            mSwipeView.setVisibility(View.VISIBLE);
                            mBtn2TopView.setVisibility(View.VISIBLE);

                            llEmptyLayout.setVisibility(templateBean == null || templateBean.getData() == null
                                    || !CollectionUtils.isNotEmpty(templateBean.getData().getFloor_list()) ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void receiveCoupon(String couponId) {
        requestCoupon(couponId);
    }

    /**
     * Rebuilds floorItems and tabItems from a response. The flag says whether the tab pager should
     * be rebuilt too: it is true for a fresh load and false for a selection rebind.
     */
    private void bindData(SpecialTemplateBean data, boolean needUpdataTabs) {
        if (data != null) {
            mTvTitle.setText(data.getData() == null ? "" : data.getData().getName());
            // nowTime must be set before the floors are added, because scheduleCountdown reads it.
            nowTime = data.getData() == null ? 0 : data.getData().getNow_time();
        }

        // Countdowns are not cleared here, so a selection rebind keeps the running timers and
        // scheduleCountdown skips keys it already has.
        floorItems.clear();
        if (tabItems != null) {
            tabItems.clear();
        }

        if (data != null && data.getData() != null) {
            List<SpecialTemplateBean.DataBean.FloorListBean> floorListBeans = data.getData().getFloor_list();
            if (floorListBeans != null && floorListBeans.size() > 0) {
                for (int i = 0; i < floorListBeans.size(); i++) {
                    addFloor(floorListBeans.get(i));
                }
            }
        }

        adapter.setCurrentTime(nowTime);
        // The adapter receives the same map object, so timers added later are visible to it as
        // well.
        adapter.setCountdownTimers(floorCountdowns);
        adapter.setNewData(floorItems);
        listLoader.stopRefreshing();
        adapter.notifyDataSetChanged();
        // Moves the single RecyclerView into the container that matches whether any tab floor
        // exists.
        setContainerVisibility(tabItems != null && tabItems.size() > 0);

        if (needUpdataTabs) {
            setupTabs();
        }
    }

    @Override
    public void onInitialize() {
        // Registration here is paired with unregistration in onDetach, so the @Subscribe handlers
        // below run only in between.
        super.onInitialize();

        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Both calls share one try block, so if unbind throws, the countdowns are not
            // cancelled.
            unbinder.unbind();
            clearCountdowns();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag makes repeated scroll callbacks run the animation only once for each change of
     * state.
     */
    private void hideTopButton() {
        if (topButtonVisible) {
            hideView(mBtn2TopView);
            topButtonVisible = false;
        }
    }

    private void showTopButton() {
        if (!topButtonVisible) {
            showView(mBtn2TopView);
            topButtonVisible = true;
        }
    }

    /**
     * Shrinks the view to zero scale in 200 ms. Its visibility is left unchanged, so showView can
     * grow it back.
     */
    public void hideView(View view) {
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f))
                .setDuration(200).start();
        LogUtil.logDebug("pzj", "appbar_hide");
    }

    public void showView(View view) {
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f))
                .setDuration(200).start();
        LogUtil.logDebug("pzj", "appbar_show");
    }


    /**
     * Rebuilds every tab and page from tabItems and does nothing when there are no tab entries. Up
     * to 3 tabs are fixed and centred, for example 3 tabs fit across, while 4 or more scroll.
     */
    private void setupTabs() {
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }

        mTabLayout.removeAllTabs();

        if (tabItems.size() <= 3) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        tabFragments = new ArrayList<>();

        // A new adapter is created on every call, and it reads tabFragments and tabItems directly.
        pagerAdapter = new TemplatePagerAdapter(getChildFragmentManager());
        mCategoryViewpager.setAdapter(pagerAdapter);

        for (SpecialTemplateBean.DataBean.FloorListBean.ListBean bean : tabItems) {
            mTabLayout.addTab(mTabLayout.newTab().setText(bean.getName()));

            SpecialTemplateGoodsFragment fragment = new SpecialTemplateGoodsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("position_id", bean.getPosition_id());
            bundle.putString("position_name", bean.getName());
            bundle.putString("catNodeType", bean.getApp_node_type());
            bundle.putString(SpecialTemplateGoodsFragment.KEY_SPECIAL_ID, specialId);
            // Reads the title set earlier in bindData, so setupTabs has to run after the title is
            // filled.
            bundle.putString("activity_name", mTvTitle.getText().toString());

            fragment.setArguments(bundle);
            // Each page gets the same top button view this fragment animates.
            fragment.setTopView(mBtn2TopView);

            tabFragments.add(fragment);
        }
        // Fills the tab strip from the adapter's page titles, which come from the same tabItems
        // names.
        mTabLayout.setupWithViewPager(mCategoryViewpager);

        mCategoryViewpager.setCurrentItem(0);
        pagerAdapter.notifyDataSetChanged();
    }

    // Goods cells (types 17 and 18) take one of the two grid columns, every other floor the full width
    private int spanSizeFor(GridLayoutManager layoutManager, int itemViewType, int position) {
        int size = 2;
        // The position indexes floorItems directly, which holds because the adapter renders that
        // same list.
        int floorType = floorItems.get(position).getItemType();
        if (floorType == 17 || floorType == 18) {
            size = 1;
        }

        return size;
    }

    /**
     * A negative coupon id selects the new-user call; any other value selects the coupon-center
     * call. For example "-1" goes to new_user.get_coupon and "25" to coupon_center.receive.
     */
    private void requestCoupon(String couponId) {
        JSONObject param = new JSONObject();
        try {
            param.put("api_token", UserSessionHelper.getApiToken());
            param.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParam requestParams = new RequestParam();
        // A non-numeric id throws here, before the loading dialog appears.
        if (Integer.parseInt(couponId) < 0) {
            requestParams.put("m_action", "v3_2.new_user.get_coupon");
        } else {
            requestParams.put("m_action", "v3_2.coupon_center.receive");
        }
        requestParams.putDes("m_param", param.toString());

        // The dialog opened here is closed in onComplete.
        showLoadingDialog();
        ServiceLocator.getMainService()
                .requestBaseBean(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<RgBaseBean>(hostContext) {
                    @Override
                    public void onNext(RgBaseBean rgBaseBean) {
                        if (rgBaseBean != null) {
                            ToastHelper.showShort(rgBaseBean.getMsg());

                            // On success the page is reloaded without the full-screen loader so
                            // the claimed state is refreshed; the server message is shown either
                            // way.
                            if (rgBaseBean.isSuccess()) {
                                loadData(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        ToastHelper.showLongResource(R.string.get_coupon_error);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_special_new;
    }

    @Override
    public void initListeners() {
        mllBack.setOnClickListener(this);
        mBtn2TopView.setOnClickListener(this);
        mTvReload.setOnClickListener(this);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
    }

    /**
     * Views must be bound before anything else touches them. Grid setup must come before loadData
     * because bindData uses the adapter and listLoader.
     */
    @Override
    public void initData(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // specialId stays null when the fragment has no arguments at all.
            specialId = getArguments().getString(SPECIAL_ID_KEY, "0");
        }

        llEmptyLayout.setVisibility(View.GONE);
        gridLayoutManagerSetup();
        loadData(true);

        TypefaceManager.getInstance().applyTypeface(mTvTitle, 1);
    }

    /**
     * The RecyclerView is created in code rather than taken from the layout, and
     * setContainerVisibility later places it in one of two containers. The adapter's span lookup
     * delegates to spanSizeFor.
     */
    private void gridLayoutManagerSetup() {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
        gridLayoutManager = new WrapGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.x24)));
        // A selection stores the chosen index for that floor and rebinds the cached response,
        // leaving the tabs as they are.
        adapter = new SpecialTemplateAdapter(this, floorItems, new SpecialTemplateAdapter.OnFloorActionListener() {
            @Override
            public void onItemSelected(String floorId, int position) {
                selectedPositions.put(floorId, position);
                bindData(templateBean, false);
            }

            @Override
            public void onItemClicked(Object item, int position) {
                onItemClick(item, position);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setGridSpanSizeLookup((layoutManager, viewType, position) -> {
            return SpecialTemplateFragment.this.spanSizeFor(layoutManager, viewType, position);
        });

        mSwipeView.setEnabled(false);
        mSwipeView.setTargetView(mAppbar);
        listLoader = new RefreshLoadMoreHelper<>(recyclerView, adapter, mSwipeView);
        listLoader.initRefresh(hostContext, new RefreshLoadMoreHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // A refresh clears every selection, so each floor returns to its first entry.
                selectedPositions.clear();
                loadData(false);
            }
        });

        // Starts with the top button hidden; because the flag is still true, the animation
        // actually runs.
        hideTopButton();

        mSwipeView.setOnScrollListener(new CustomSwipeRefreshLayout.OnScrollListener() {
            @Override
            public void onScrollHide() {
                hideTopButton();
            }

            @Override
            public void onScrollShow() {
                showTopButton();
            }
        });
    }

    /**
     * Entry clicks either claim a coupon or become banner actions passed to the host activity.
     * Goods clicks are tracked and usually open the product page.
     */
    private void onItemClick(Object item, int position) {
        if (item instanceof SpecialTemplateBean.DataBean.FloorListBean.ListBean) {
            SpecialTemplateBean.DataBean.FloorListBean.ListBean bean = (SpecialTemplateBean.DataBean.FloorListBean.ListBean) item;
            // When the reported position is 8, the click is handled as a coupon. Logged-out users
            // are sent to login. is_got 0 claims the coupon, 1 shows one message and any other
            // value shows another.
            if (position == 8) {
                if (!UserSessionHelper.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (bean.getIs_got() == 0) {
                        receiveCoupon(bean.getCoupon_id() + "");
                    } else if (bean.getIs_got() == 1) {
                        ToastHelper.showShortResource(R.string.get_coupons);
                    } else {
                        ToastHelper.showShortResource(R.string.get_coupons_finish);
                    }
                }
            } else {
                BannerBean temp = new BannerBean();
                temp.setActionType(bean.getApp_page_type());
                temp.setImage(bean.getBanner_pic());
                temp.setName(bean.getName());
                // parseInt throws on a non-numeric node type, and nothing in this method catches
                // it.
                temp.setNodeType(Integer.parseInt(bean.getApp_node_type()));
                temp.setUrl(bean.getApp_page_id());

                // The banner is handed on only when the host is NewSpecialTemplateActivity; with
                // other hosts the click has no further effect.
                if (getActivity() instanceof NewSpecialTemplateActivity) {
                    int floorPosition = ((NewSpecialTemplateActivity) getActivity()).getFloorPosition(position);

                    ((NewSpecialTemplateActivity) getActivity()).onBannerClick(temp, floorPosition);
                }
            }
        } else if (item instanceof SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean) {
            SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean goodsList = (SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean) item;
            if (goodsList.getItemType() == 5) {
                BannerBean temp = new BannerBean();
                temp.setActionType(goodsList.getBannerActionType());
                temp.setName(goodsList.getBannerName());
                temp.setUrl(goodsList.getBannerUrl());

                // The position is turned into a floor position by the host activity before the
                // banner is handed to it.
                int floorPosition = ((NewSpecialTemplateActivity) getActivity()).getFloorPosition(position);
                ((NewSpecialTemplateActivity)getActivity()).onGoodsBannerClick(temp, floorPosition);
            }

            // Every goods click is tracked; all but type 5 banner goods open the product page.
            AnalyticsTracker tracker = new AnalyticsTracker();
            tracker.trackEvent(hostContext, "NativeSpecial_" + goodsList.getGoods_sn(), null);
            if (goodsList.getItemType() != 5) {
                ProductDetailActivity.launcher.start(hostContext, goodsList.getGoods_id(), null);
            }
            // trackPromotion receives a one-item list, so its select-item branch reports this
            // goods item.
            trackProduct(goodsList);
            trackPromotion(true, Arrays.asList(goodsList));
        }
    }

    /**
     * The RecyclerView is removed from both containers first because an Android view can have only
     * one parent. With tabs the coordinator layout is shown and the list goes into container 1;
     * otherwise it goes into container 0.
     */
    private void setContainerVisibility(boolean hasTabs) {
        mFlRvContaienr0.removeAllViews();
        mFlRvContaienr1.removeAllViews();
        if (hasTabs) {
            mCoordLayout.setVisibility(View.VISIBLE);
            mFlRvContaienr0.setVisibility(View.GONE);
            mFlRvContaienr1.setVisibility(View.VISIBLE);
            mFlRvContaienr1.addView(recyclerView);
        } else {
            mCoordLayout.setVisibility(View.GONE);
            mFlRvContaienr0.setVisibility(View.VISIBLE);
            mFlRvContaienr1.setVisibility(View.GONE);
            mFlRvContaienr0.addView(recyclerView);
        }
    }

    /**
     * When offline, only the network layout is shown and no request is made. The loader appears
     * only on the first load from initData.
     */
    private void loadData(boolean showLoading) {
        if (NetworkUtils.isNetworkAvailable()) {
            llNetWorkLayout.setVisibility(View.GONE);
            if (showLoading) {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            // Timers are cancelled before the request so that the new response recreates them
            // against its own server time.
            clearCountdowns();

            requestSpecialData();
        } else {
            llNetWorkLayout.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels every timer and then empties the map, so the next bind schedules timers fresh.
     */
    private void clearCountdowns() {
        if (floorCountdowns != null && floorCountdowns.size() > 0) {
            for (Integer key : floorCountdowns.keySet()) {
                floorCountdowns.get(key).cancel();
            }
            floorCountdowns.clear();
        }
    }

    private void trackPromotion(boolean useSelectItem, List<SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean> list) {
        // Example: a page title of "Summer" gives the id "promotion_Summer".
        String promotionId = String.format("promotion_%s", mTvTitle.getText().toString());
        if (CollectionUtils.isNotEmpty(list)) {
            // With useSelectItem true only the first goods item is reported; otherwise the whole
            // list is reported.
            if (useSelectItem) {
                TrackingEvents.trackProductListing(promotionId, list.get(0));
            } else {
                TrackingEvents.trackAddToCartList(promotionId, list);
            }
        }
    }

    /**
     * Wraps one entry in a list so it can go through openFloorList. Exceptions are printed and
     * swallowed.
     */
    private void addSingleFloor(SpecialTemplateBean.DataBean.FloorListBean.ListBean bean, int addFlag) {
        try {
            List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> list = new ArrayList<>();
            list.add(bean);

            openFloorList(list, addFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports impressions per floor type. Types 5 and 7 report only their first entry plus its
     * goods, while types 6 and 10 report nothing here.
     */
    private void addFloorByType(SpecialTemplateBean.DataBean.FloorListBean floorList) {
        switch (floorList.getItemType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
                openFloorList(floorList.getList(), floorList.getItemType());
                break;
            case 5:
            case 7:
                if (floorList.getList() != null && floorList.getList().size() > 0) {
                    addSingleFloor(floorList.getList().get(0), floorList.getItemType());

                    addGoodsFloor(floorList.getList().get(0).getGoods_list());
                }
                break;
            case 9:
                openFloorList(floorList.getList(), floorList.getItemType());
                break;
        }
    }

    /**
     * Walks the floor list only when the response, its data and the list are all present.
     */
    private void reportFloors(SpecialTemplateBean result) {
        if (result != null && result.getData() != null && result.getData().getFloor_list() != null) {
            for (SpecialTemplateBean.DataBean.FloorListBean floorList : result.getData().getFloor_list()) {
                addFloorByType(floorList);
            }
        }
    }

    /**
     * Does nothing for an empty list or when the host is not NewSpecialTemplateActivity. The floor
     * name here is "NativeSpecial_SpecialTemplateFragment".
     */
    private void openFloorList(List<SpecialTemplateBean.DataBean.FloorListBean.ListBean> data, int type) {
        if (data != null && data.size() > 0) {
            String floorName = "NativeSpecial_" + this.getClass().getSimpleName();
            if (getActivity() instanceof NewSpecialTemplateActivity) {
                ((NewSpecialTemplateActivity) getActivity()).trackFloorImpressions(data, floorName, type);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_back_layout:
                getActivity().finish();
                break;
            // The top button hides itself, expands the app bar and jumps the grid back to its
            // first row.
            case R.id.fl_top:
                hideTopButton();
                mAppbar.setExpanded(true);
                gridLayoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case R.id.tv_reload:
                loadData(false);
                break;
        }

    }

    /**
     * Reads the fragment's tabFragments and tabItems, which setupTabs fills in matching order, so
     * page titles line up with pages. The count is 0 while tabFragments is null.
     */
    public class TemplatePagerAdapter extends FragmentPagerAdapter {
        public TemplatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabFragments != null ? tabFragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }
    }

    /**
     * Each of these events refetches the page without the full-screen loader, so countdown state
     * and login-dependent data such as claimed coupons come back fresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownFinishEvent(CountdownFinishEvent event) {
        loadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(LoginSucceedEvent event) {
        loadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        loadData(false);
    }

    /**
     * Reports a product click with a fixed list position of 1 and an empty category, under the
     * native screen name.
     */
    private void trackProduct(SpecialTemplateBean.DataBean.FloorListBean.ListBean.GoodsListBean goodInfo) {
        Product product = new Product();
        product.setId(goodInfo.getGoods_id());
        product.setName(goodInfo.getGoods_title());
        product.setCategory("");
        product.setPosition(1);
        String screenName = getString(R.string.screen_name_native);
        AnalyticsTracker gaTracker = AnalyticsTracker.getInstance();
        gaTracker.trackProductClick(getContext(), screenName, product);
    }

}
