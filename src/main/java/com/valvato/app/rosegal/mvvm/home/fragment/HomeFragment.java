/*
 * Builds the home screen as a tab strip over a pager of HomeTabFragment pages, one per menu entry
 * delivered through HomeViewModel's menu LiveData, and shows a floating advert from
 * AdvertViewModel's advert LiveData. initView gets both view models, rebuilds the CmsPage from the
 * arguments, registers for events, starts observing and then loads the menu. A cached menu result
 * builds the tabs at once and then starts a network request, whose result rebuilds them. initData
 * fills the country, date and user type values that go into each tab's arguments and menu request.
 * The sticky event handlers, onActivityResult and pull-to-refresh all rerun the load.
 */
package com.valvato.app.rosegal.mvvm.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import home.viewmodel.HomeViewModel;

import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.base.bean.AfBtsParamsBean;
import com.valvato.app.rosegal.cms.AdvertBean;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.home.bean.CmsPage;
import com.valvato.app.rosegal.mvvm.home.bean.HomeMenuServerBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.binding.MainTabsBinding;
import app.network.AppApi;
import app.currency.AppSettingsCache;
import app.advert.AdvertTracker;
import app.advert.AdvertViewModel;
import app.events.CheckUserSuccessEvent;
import app.events.CurrencyChangedEvent;
import app.events.EventBusManager;
import app.events.GetUserInfoSuccessEvent;
import app.events.LogoutEvent;
import app.events.TrackingEvents;

import adapter.TabPagerAdapter;

import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends RGBaseFragment {
    TabLayout tabLayout;
    RtlViewPager viewPager;
    ImageView floatingImage;

    /**
     * Rebuilt in initView from the "key_cms_page_type" argument that newInstance stores.
     */
    public CmsPage cmsPage;

    private HomeViewModel vm;
    private AdvertViewModel advertViewModel;
    private TabPagerAdapter pagerAdapter;
    private List<HomeTabFragment> tabFragments;
    private List<String> tabTitlesStr;
    /**
     * Starts as the current time; initData replaces it with the "cms_filter_date" group setting
     * when that is above 0 outside the dev environment, and onActivityResult can replace it too.
     */
    private long mDate;//日期时间戳
    /**
     * 1 when the user has a paid order and 0 otherwise, unless a "cms_filter_user" setting of 0 or
     * more overrides it outside the dev environment.
     */
    private int userType;
    private String countryCode, countryName, language;
    /**
     * Last non-empty menu list; tab positions follow its order, so getCurrentMenu can index it by
     * pager position.
     */
    List<HomeMenuServerBean.DataBean> menuData;
    /**
     * Set once a floating advert has been displayed; animateFloatingAd does nothing until then.
     */
    private boolean floatingShown;

    /**
     * Chooses between the discover-page loading path and the plain menu request throughout this
     * class.
     */
    private boolean isCmsEnabled() {
        return vm.isDiscoverPage(cmsPage);
    }

    /**
     * Returns the position of the menu whose id equals MainActivity's pending referrer. For ids
     * [a, b, c] and referrer "c" it returns 2; an empty list, another host activity, an empty
     * referrer or no match all give 0.
     */
    private int findMenuIndex(List<HomeMenuServerBean.DataBean> menuBeans) {
        int menuIndex = 0;
        if (CollectionUtils.isNotEmpty(menuBeans) && mActivity instanceof MainActivity) {
            final String referrer = ((MainActivity) mActivity).getPendingReferrer();
            if (!TextUtils.isEmpty(referrer)) {
                for (int i = 0; i < menuBeans.size(); i++) {
                    if (menuBeans.get(i).getMenu_id().equals(referrer)) {
                        menuIndex = i;
                        break;
                    }
                }
            }
        }
        return menuIndex;
    }

    /**
     * Rebuilds every tab and page from menuBeans; an empty list leaves the current tabs in place.
     */
    private void setupTabs(final List<HomeMenuServerBean.DataBean> menuBeans, final boolean cacheData) {
        if (CollectionUtils.isEmpty(menuBeans)) return;

        String menuID = menuBeans.get(0).getMenu_id();
        // Cache key for the first tab's data, such as "cms_banner_list_discover_12" for page
        // "discover" and menu id "12".
        String cmsPageType = String.format("cms_banner_list_%s_%s", cmsPage == null ? "discover" : cmsPage.pageName, menuID);

        //缓存第一个tab页面的数据
        DataCache.getInstance().removeCache(cmsPageType);
        // Removing first makes the new data replace whatever the previous build cached under the
        // same key.
        DataCache.getInstance().putCache(cmsPageType, menuBeans.get(0).getMenu_data());

        tabLayout.removeAllTabs();
        final int menuSize = menuBeans.size();
        // More than three tabs scroll; three or fewer share the width.
        tabLayout.setTabMode(menuSize > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabFragments = new ArrayList<>();
        tabTitlesStr = new ArrayList<>();

        // The adapter holds the same two list objects the loop below fills, so the
        // notifyDataSetChanged call after the loop makes it see the new pages.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabFragments, tabTitlesStr);
        viewPager.setAdapter(pagerAdapter);

        AfBtsParamsBean bts = menuBeans.get(0).getBts_data();
        // Only the first menu's BTS parameters are stored.
        TrackingEvents.storeBtsParams(TrackingEvents.btsCounter, bts);

        int menuIndex = 0;
        // Computed before the loop so every tab receives the same selected index alongside its own
        // position.
        int currentIndex = findMenuIndex(menuBeans);
        for (HomeMenuServerBean.DataBean m : menuBeans) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(m.getMenu_name()));
            Fragment tabFragment = new HomeTabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("menu_id", m.getMenu_id());
            bundle.putString("menu_name", m.getMenu_name());
            bundle.putLong("mDate", mDate);
            bundle.putInt("mUserType", userType);
            bundle.putInt("menu_index", menuIndex);
            bundle.putInt("current_index", currentIndex);
            bundle.putBoolean("is_cache", cacheData);
            bundle.putString("key_cms_page_type", cmsPage.pageName);
            tabFragment.setArguments(bundle);
            tabFragments.add((HomeTabFragment) tabFragment);
            tabTitlesStr.add(m.getMenu_name());
            menuIndex++;
        }

        // Runs before the tab layout is attached to the pager, so the selected page is set without
        // a page change being reported.
        setViewPagerItem(currentIndex);//设置当前页面
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // A limit equal to the tab count keeps every page alive once created.
        viewPager.setOffscreenPageLimit(menuBeans.size());
        tabLayout.setVisibility(menuBeans.size() == 1 ? View.GONE : View.VISIBLE);
        // The referrer is cleared only after a network result, so a cached build followed by a
        // fresh build both select the referred tab.
        if (!cacheData) {
            notifyMainActivity(currentIndex);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * If the field cannot be found or written, the trace is printed and the pager keeps its
     * current item.
     */
    private void setViewPagerItem(int menuIndex) {
        try {
            // Sets the current item directly so no page change is dispatched
            Field mCurItem = ViewPager.class.getDeclaredField("mCurItem");
            mCurItem.setAccessible(true);
            mCurItem.setInt(viewPager, menuIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HomeFragment newInstance(CmsPage cmsPage) {
        final HomeFragment fragment = new HomeFragment();
        final Bundle args = new Bundle();
        args.putString("key_cms_page_type", cmsPage.pageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_main;
    }

    @Override
    protected void initData() {
        // Rerun by every event handler and by onActivityResult, so each reload picks up the latest
        // locale, user and filter values.
        countryCode = LocaleUtil.getDefaultCountryCode();
        language = LocaleUtil.getLanguageCode();
        mDate = System.currentTimeMillis();

        if (mActivity instanceof MainActivity) {
            userType = UserSessionHelper.hasPaidOrder() ? 1 : 0;
        }

        if (!AppApi.getInstance().isDevEnvironment()) {
            long mDateT = GroupSettings.getValue("group_setting", "cms_filter_date", 0L).longValue();
            int mUserTypeT = GroupSettings.getValue("group_setting", "cms_filter_user", -1).intValue();
            if (mDateT > 0) {
                mDate = mDateT;
            }
            if (mUserTypeT >= 0) {
                userType = mUserTypeT;
            }
        }
        // Clears the stored CMS tracking entry on every call.
        DataCache.getInstance().removeCache("cms_tracking_key");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        vm = new ViewModelProvider(this).get(HomeViewModel.class);
        advertViewModel = new ViewModelProvider(this).get(AdvertViewModel.class);
        cmsPage = CmsPage.parseSort(getArguments().getString("key_cms_page_type"));
        EventBusManager.getInstance().register(this);
        observeViewModels();
        // On the discover page the host MainActivity is told to reload its home data before this
        // fragment's own menu load starts.
        if (isCmsEnabled()) {
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).reloadHomeData();
            }
        }
        if (isCmsEnabled()) {
            vm.refreshMappingIfStale();
            // The discover page gets its menu through the view model, whose results reach the
            // observer registered above; other pages go straight to the CMS menu request.
            vm.loadMenu(true);
        } else {
            requestMenuData();
        }
    }

    private void observeViewModels() {
        // A cached result is shown at once and followed by a network request, a null result shows
        // the empty state, and any other result rebuilds the tabs.
        vm.getMenuLiveData().observe(this, new Observer<HomeMenuServerBean>() {
            @Override
            public void onChanged(HomeMenuServerBean menus) {
                Log.d("menu_debug", "menu数据加载完成，刷新UI————isCache=" + (menus != null ? menus.isCache() : ""));
                if (menus != null && menus.isCache()) {
                    handleMenuData(menus);
                    requestMenuData();
                } else if (menus == null) {
                    showEmptyState();
                } else {
                    handleMenuData(menus);
                }
            }
        });
        advertViewModel.getAdverts().observe(this, new Observer<List<AdvertBean>>() {
            @Override
            public void onChanged(List<AdvertBean> adverts) {
                showFloatingAd(adverts);
            }
        });
    }

    private void requestMenuData() {
        // Each call requests the menu for the current user type, date and page; adverts are
        // requested only on the discover page.
        vm.loadCmsMenu(userType, mDate, cmsPage);
        if (isCmsEnabled()) {
            // Placement 9 with the user flag inverted: user type 0 sends 1 and user type 1 sends
            // 0.
            advertViewModel.loadAdverts(9, 1 - userType);
        }
    }

    private void reloadData() {
        if (isCmsEnabled()) {
            // The discover page reloads its home menu by country, while other pages repeat the CMS
            // menu request.
            vm.loadHomeMenu(countryCode);
        } else {
            requestMenuData();
        }
    }

    /**
     * Clears the pending referrer only when it selected a tab after the first; at index 0 it is
     * left in place.
     */
    private void notifyMainActivity(int menuIndex) {
        if (menuIndex > 0) {
            ((MainActivity) mActivity).setPendingReferrer(null);
        }
    }

    /**
     * Shows only the first advert and hides the image when the list is empty or the fragment has
     * no activity.
     */
    private void showFloatingAd(final List<AdvertBean> adverts) {
        if (!CollectionUtils.isNotEmpty(adverts) || mActivity == null) {
            floatingImage.setVisibility(View.GONE);
            return;
        }
        final AdvertBean advert = adverts.get(0);
        // An impression is recorded as soon as the advert is displayed, under the floating-window
        // event name.
        AdvertTracker.trackClick(mActivity, "impression_cms_floatingWindow", advert, R.string.screen_name_home);
        ImageLoader.loadUrlWithConfig(floatingImage, advert.getImg(), ImageLoader.bitmapConfig);
        floatingImage.setVisibility(View.VISIBLE);
        floatingShown = true;
        floatingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BannerBean bannerBean = AdvertTracker.toBannerBean(advert);
                if (mActivity != null && mActivity instanceof MainActivity) {
                    // Deeplink adverts open the URI parsed from the advert's URL, and a parse
                    // failure is printed while the promotion is still tracked; other adverts are
                    // reported to MainActivity with an action string built from the menu,
                    // component, column and advert ids.
                    if (advert.isActionEqualsDeeplink()) {
                        try {
                            Intent intent = Intent.parseUri(advert.getUrl(), 0);
                            DeepLinkUtil.openUri(getActivity(), intent.getData(), intent.getData());
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        AdvertTracker.trackPromotion("impression_cms_floatingWindow", advert, 0);
                    } else {
                        String bannerAction = "impression_cms_floatingWindow" + "_" + advert.getMenuId() + "_" + advert.getComponentId() + "_" + advert.getColId() + "_" + advert.getAdvertsId();
                        ((MainActivity) mActivity).trackBannerPromotion(bannerAction, bannerBean);
                    }
                    TrackingEvents.trackBannerClick(advert.getMenuId(), "首页悬浮窗", advert.getName(), advert.getComponentId(), advert.getColId(), advert.getAdvertsId());
                }
            }
        });
        TrackingEvents.trackBannerExposure(advert.getMenuId(), "首页悬浮窗", advert.getName(), advert.getComponentId(), advert.getColId(), advert.getAdvertsId());
    }

    /**
     * An empty cached result leaves the screen untouched so the following network result decides,
     * while an empty fresh result shows the empty state.
     */
    private void handleMenuData(HomeMenuServerBean body) {
        if (body != null && !CollectionUtils.isEmpty(body.getData())) {
            hideEmptyState();
            menuData = body.getData();
            setupTabs(menuData, body.isCache());
        } else {
            if (!body.isCache()) {
                showEmptyState();
            }
        }
    }

    public HomeMenuServerBean.DataBean getCurrentMenu() {
        if (CollectionUtils.isNotEmpty(menuData)) {
            return menuData.get(viewPager.getCurrentItem());
        }
        return null;
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMenuData();
            }
        };
    }

    /**
     * Sticky subscriptions also receive the last posted event when register runs in initView, so
     * each of these handlers can fire during setup; each one refreshes the filter values and
     * reloads.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCheckUserSuccessEvent(CheckUserSuccessEvent event) {
        initData();
        reloadData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetUserSuccessEvent(GetUserInfoSuccessEvent event) {
        initData();
        reloadData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateCurrencyEvent(CurrencyChangedEvent event) {
        initData();
        reloadData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        initData();
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call made in initView.
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three views bound here are the ones setupTabs, showFloatingAd and animateFloatingAd
        // use.
        final MainTabsBinding binding = MainTabsBinding.bind(view.findViewById(R.id.root));
        tabLayout = binding.tabLayout;
        viewPager = binding.viewPager;
        floatingImage = binding.floatAdIcon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with data carries a new country, language, date and user type; they are
        // written to LocaleUtil and to the same group-setting keys initData reads.
        if (requestCode == 0 && data != null) {
            countryCode = data.getExtras().getString("country_code");
            countryName = data.getExtras().getString("country_name");
            language = data.getExtras().getString("mLanguage");
            mDate = data.getExtras().getLong("mDate");
            userType = data.getExtras().getInt("mUserType");
            LocaleUtil.setCountryCode(countryCode);
            LocaleUtil.setCountryName(countryName);
            GroupSettings.queryInGroup("group_setting", "cms_filter_date", mDate);
            GroupSettings.queryInGroup("group_setting", "cms_filter_user", userType);

            // A changed language stores its index in the supported-language list, updates the app
            // settings and broadcasts the change.
            if (!TextUtils.equals(LocaleUtil.getLanguageCode(), language)) {
                GroupSettings.queryInGroup("group_setting", "language_array_position", LocaleUtil.SUPPORTED_LANGUAGES.indexOf(language));
                AppSettingsCache.instance.setLanguageCode(language);
                EventBusManager.getInstance().notifyLanguageChanged();
            }
        }
        // Runs for every result, so the menu is requested again even when nothing was returned.
        initData();
        requestMenuData();
    }

    @Override
    protected void onRefresh() {
        requestMenuData();
    }

    boolean isFloatingShown() {
        return floatingShown;
    }

    /**
     * When flat is true the advert slides aside by the x125 dimension and fades to half opacity
     * over 200 ms; false slides it back at full opacity.
     */
    void animateFloatingAd(boolean flat) {
        final int offset = getResources().getDimensionPixelOffset(R.dimen.x125);
        if (floatingShown) {
            if (!flat) {
                floatingImage.animate().translationX(0f).alpha(1f).setDuration(200).start();
            } else {
                floatingImage.animate().translationX(offset).alpha(0.5f).setDuration(200).start();
            }
        }
    }
}
