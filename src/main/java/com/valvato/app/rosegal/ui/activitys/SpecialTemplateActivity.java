/*
 * Shows a promotional "special" page for the special_id passed in the intent. loadData requests it
 * through CommunityRequest, and the success callback stores the parsed NativeSpcialBean in
 * specialData, which every binding method reads afterwards. The screen then takes one of two
 * layouts. The tab layout has a header, a countdown and one GoodsBySpecialFragment page per
 * position in the ViewPager, with a tab strip when there is more than one position. The
 * banner-list layout shows the banners of a single position in a RecyclerView whose first row is a
 * copy of the header. showLoadState and the isRefreshing flag decide whether the full-screen
 * loading or error overlay appears, so pull-to-refresh only shows the swipe spinner.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.FragmentTabPagerAdapter;
import app.adapter.SpecialAdapter;
import http.HttpHeader;
import app.listener.SpecialListener;
import app.network.ResponseCallback;
import app.support.CollectionUtils;
import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.NativeSpcialBean;
import com.valvato.app.rosegal.entitys.PositionListBean;
import com.valvato.app.rosegal.entitys.SpecialBean;
import com.valvato.app.rosegal.glide.ImageLoadListener;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.ui.fragments.GoodsBySpecialFragment;
import com.valvato.app.rosegal.util.CommunityRequest;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.FastClickUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.view.CountDownTimerView;
import com.valvato.app.rosegal.view.RecyclerView.LoadMoreRecyclerView;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.view.goods.GoodsItemViewCallbacks;
import com.valvato.app.rosegal.view.viewPager.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SpecialTemplateActivity extends BaseActivity implements View.OnClickListener, SpecialListener {
    /**
     * Read from the "special_id" intent extra, so it stays null when the extra is absent. It is
     * sent with the request and copied into the arguments of each new page fragment.
     */
    private String specialId;
    private AppBarLayout appBar;
    private ImageView appBarImage;
    private LinearLayout tabContainer;
    private CustomViewPager contentViewPager;
    private FragmentTabPagerAdapter pagerAdapter;
    /**
     * Kept across refreshes: bindSpecialData reuses fragments by index and trims the tail, so
     * after each bind the list holds as many fragments as there are positions.
     */
    private List<GoodsBySpecialFragment> positionFragments;
    private TextView titleView, styleCountView;
    private ImageView backButton, searchButton;
    private HorizontalScrollView tabScrollView;
    private LoadMoreRecyclerView bottomRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CountDownTimerView countDownView;
    private View timeDivider, emptyView;
    private LinearLayout networkErrorLayout;
    private LinearLayout loadingLayout;
    private int positionCount;
    /**
     * Null until the first successful response and replaced on each later one. bindHeader,
     * setupCountDown and the banner code all read it, so they may only run after a success.
     */
    private NativeSpcialBean specialData;
    /**
     * Never changed in this class, so every request sorts by "hot".
     */
    private String sortType = "hot";
    /**
     * Set only by the swipe listener. It makes the next showLoadState(true, ...) skip the full
     * loading overlay, and any showLoadState call that does not show the loading overlay clears
     * it.
     */
    private boolean isRefreshing;

    @Override
    public void initViews(Bundle savedInstanceState) {
        emptyView = findViewById(R.id.empty_view);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_data_layout);
        networkErrorLayout = (LinearLayout) findViewById(R.id.ll_network_error);
        backButton = (ImageView) this.findViewById(R.id.top_bar_left_back_image_view);
        titleView = (TextView) this.findViewById(R.id.title_name);
        titleView.getPaint().setFakeBoldText(false);
        searchButton = (ImageView) this.findViewById(R.id.img_category_search);
        searchButton.setVisibility(View.VISIBLE);
        appBarImage = (ImageView) this.findViewById(R.id.img_appbar);
        appBar = findViewById(R.id.appbar);
        contentViewPager = findViewById(R.id.home_content_view_pager);
        tabContainer = findViewById(R.id.ll_tab);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.multi_swipe_refresh_layout);
        styleCountView = (TextView) this.findViewById(R.id.tv_style);
        countDownView = (CountDownTimerView) this.findViewById(R.id.tv_native_time);
        timeDivider = findViewById(R.id.native_time_divider);
        bottomRecyclerView = (LoadMoreRecyclerView) this.findViewById(R.id.rv_bottom_banner);
        tabScrollView = findViewById(R.id.hsv_tab);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_template;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the search icon, the back arrow and the reload button of the error
        // view; any other id is ignored.
        int id = v.getId();
        if (id == R.id.img_category_search) {
            Intent openIntent = new Intent(this, SearchActivity.class);
            openIntent.putExtra("af_screen_name", "NativeSpecialTemplate");
            startActivity(openIntent);
            AnalyticsTracker.getInstance().trackEvent(context, "Search", "Search",
                    "NativeSpecialTemplate_Search_Click");
        } else if (id == R.id.top_bar_left_back_image_view) {
            finish();
        } else if (id == R.id.tv_reload) {
            loadData();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            specialId = intent.getStringExtra("special_id");
        }
        // The adapter starts empty, and bindSpecialData fills it once a response arrives.
        pagerAdapter = new FragmentTabPagerAdapter<>(getSupportFragmentManager());
        contentViewPager.setAdapter(pagerAdapter);
        loadData();
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.status_bar_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag must be set before loadData so that its first showLoadState call leaves
                // the content visible under the spinner.
                isRefreshing = true;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });

        // Pull-to-refresh only while the app bar is (almost) fully expanded
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows more negative
                // as it collapses. For example, -19 keeps refresh enabled, while -20 or lower
                // disables it.
                refreshLayout.setEnabled((verticalOffset > -20));
            }
        });

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Expects every tab child to be a RelativeLayout from tab_layout, as buildTabs
                // creates them. The selected tab gets the tx30 bold style with its underline, and
                // every other tab gets tx28 normal with the underline gone.
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    RelativeLayout child = (RelativeLayout) tabContainer.getChildAt(i);
                    TextView childText = (TextView) child.findViewById(R.id.tab_title);
                    View underLine = child.findViewById(R.id.tab_underline);
                    if (position == i) {
                        childText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tx30));
                        childText.setTypeface(null, Typeface.BOLD);
                        underLine.setVisibility(View.VISIBLE);
                    } else {
                        childText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tx28));
                        childText.setTypeface(null, Typeface.NORMAL);
                        underLine.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Entry point for first load, the reload button and pull-to-refresh. It shows the loading
     * state, or the network error view straight away when offline. Only the request callbacks
     * change the screen after that.
     */
    private void loadData() {
        // During pull-to-refresh this call takes the non-loading branch, which clears isRefreshing
        // and hides the overlay.
        showLoadState(true, false);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // When offline, the error view is shown and the spinner is stopped at once, and no
            // request is made.
            showLoadState(false, true);
            refreshLayout.setRefreshing(false);
            return;
        }
        try {
            CommunityRequest.getInstance().requestSpecialGoods(this, specialId, "", sortType, 10, 1, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String json) {
                    // Each success replaces specialData before any of the binding methods read it.
                    specialData = new NativeSpcialBean(json);
                    List<SpecialBean> goodsList = specialData.getGoods_list();
                    List<PositionListBean> listBeans = specialData.getPosition_list();
                    // Without goods and with a single position holding banners, show the banner list instead of tabs
                    if (goodsList == null || goodsList.size() == 0) {
                        if (listBeans == null || listBeans.size() != 1) {
                            bindSpecialData();
                            return;
                        }
                        if (listBeans.get(0).getBannerList().size() == 0) {
                            bindSpecialData();
                        } else {
                            initBottomBanners();
                        }
                    } else {
                        bindSpecialData();
                    }
                }

                @Override
                public void onError(int statusCode, HttpHeader[] headers, String json, Throwable e) {
                    // A failed request shows the error overlay and stops the spinner, and the
                    // previous content is left bound underneath.
                    showLoadState(false, true);
                    refreshLayout.setRefreshing(false);
                }
            });
        } catch (JSONException e) {
            // The exception is only logged here and no other screen state is changed.
            e.printStackTrace();
        }
    }

    /**
     * bindHeader must run first because the loop below copies the title text it sets into each new
     * fragment's "activityName" argument.
     */
    private void bindSpecialData() {
        bindHeader(appBarImage);
        setupCountDown(countDownView);
        try {
            // The text is set only while the view is empty, so later refreshes keep the total from
            // the first successful load.
            if (null != styleCountView && TextUtils.isEmpty(styleCountView.getText().toString())) {
                styleCountView.setText(getString(R.string.styles, specialData.getTotal()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        List<PositionListBean> posList = specialData.getPosition_list();
        // A null or empty position list gives a count of 0, which leads to the error view below.
        positionCount = CollectionUtils.isEmpty(posList) ? 0 : posList.size();
        if (posList != null && positionCount > 0) {
            // With a single position the tab strip is hidden and the ViewPager holds one page. Its
            // existing tabs are not rebuilt.
            if (positionCount == 1) {
                tabScrollView.setVisibility(View.GONE);
            } else {
                tabScrollView.setVisibility(View.VISIBLE);
                buildTabs(posList);
            }
            if (positionFragments == null) {
                positionFragments = new ArrayList<>();
            }
            // A new fragment gets the filled bundle both as its arguments and in restoreArguments.
            // A fragment reused at an existing index gets an empty bundle. Null position entries
            // are skipped.
            for (int i = 0; i < positionCount; i++) {
                PositionListBean positionBean = posList.get(i);
                if (positionBean != null) {
                    Bundle argBundle = new Bundle();
                    if (i >= positionFragments.size()) {
                        GoodsBySpecialFragment goodsFragment = new GoodsBySpecialFragment();
                        argBundle.putString("special_id", specialId);
                        argBundle.putString("position_id", positionBean.getPosition_id());
                        argBundle.putString("position_name", positionBean.getPosition_name());
                        argBundle.putString("activityName", titleView.getText().toString());
                        goodsFragment.setArguments(argBundle);
                        positionFragments.add(goodsFragment);
                    }
                    positionFragments.get(i).setSpecialListener(this);
                    positionFragments.get(i).restoreArguments(argBundle);
                }
            }
            // For example, four fragments from an earlier load and two positions now means two
            // fragments are removed from the end.
            while (positionFragments.size() > positionCount) {
                positionFragments.remove(positionFragments.size() - 1);
            }
            // The adapter receives the same list instance, and notifyDataSetChanged makes the
            // ViewPager pick up added or removed pages.
            pagerAdapter.setItems(positionFragments);
            pagerAdapter.notifyDataSetChanged();

            showLoadState(false, false);
        } else {
            showLoadState(false, true);
        }
        // Reached on both branches, so the swipe spinner always stops once binding finishes.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Hides the swipe layout and shows the recycler in its place. The recycler's header row is
     * built by createHeaderView, which binds the header and countdown again.
     */
    private void initBottomBanners() {
        bottomRecyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        SpecialAdapter adapter = new SpecialAdapter(this);
        bottomRecyclerView.setAdapter(adapter);
        // Headers are enabled before the header view is added, and the layout manager and divider
        // are attached afterwards.
        bottomRecyclerView.setHeaderEnable(true);
        bottomRecyclerView.addHeaderView(createHeaderView());
        LinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(this);
        bottomRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(
                bottomRecyclerView.getContext(),
                linearLayoutManager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_divider));
        bottomRecyclerView.addItemDecoration(decoration);

        // Row clicks and image clicks both go through onBannerItemClick with the index the adapter
        // reports.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                onBannerItemClick(adapter, position);
            }
        });
        adapter.setGoodsItemListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onImageClick(String eventId, String categoryName, String imgUrl, int index, View v) {
                onBannerItemClick(adapter, index);
            }

            @Override
            public void onSimilarClick(Context context, String url) {
                GoodsItemViewCallbacks.openSimilarGoods(this, context, url);
            }

            @Override
            public void onBuyClick(String goodsSn, int index) {
                GoodsItemViewCallbacks.onClickTrack(this, goodsSn, index);
            }

            @Override
            public void onGoodsSelected(String goodsId, String goodsSn, String categoryName, String imgUrl, int index) {
                GoodsItemViewCallbacks.onTrackEvent(this, goodsId, goodsSn, categoryName, imgUrl, index);
            }

            @Override
            public void onCheckChanged(int index) {
                GoodsItemViewCallbacks.onStateChanged(this, index);
            }

            @Override
            public void onDeleteClick(int index) {
                GoodsItemViewCallbacks.onIndexChanged(this, index);
            }
        });

        // loadData only takes this path when there is exactly one position and its banner list is
        // non-empty, so get(0) has banners to append.
        adapter.appendItems(specialData.getPosition_list().get(0).getBannerList());
        adapter.notifyDataSetChanged();
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_native_template_headview, null);
        // These locals shadow the fields: the header gets its own countdown and image instances,
        // while setupCountDown still toggles the activity's timeDivider.
        CountDownTimerView countDownView = headerView.findViewById(R.id.tv_native_time);
        ImageView appBarImage = headerView.findViewById(R.id.img_appbar);
        // Also sets titleView's text to the special name, as bindSpecialData does.
        bindHeader(appBarImage);
        setupCountDown(countDownView);
        return headerView;
    }

    private void onBannerItemClick(SpecialAdapter adapter, int index) {
        // Clicks arriving too soon after the previous one, as judged by FastClickUtil, are
        // dropped.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // The index is converted with getRealPosition before the lookup, and a null item makes the
        // click do nothing.
        SpecialBean bannerItemBean = adapter.getItem(adapter.getRealPosition(index));
        if (null != bannerItemBean) {
            BannerBean bannerBean = new BannerBean();
            // app_page_type becomes the action type and app_page_id becomes the URL. The node type
            // is parsed and the title copied only when each is non-null.
            bannerBean.setActionType(bannerItemBean.getApp_page_type());
            bannerBean.setUrl(bannerItemBean.getApp_page_id());
            if (null != bannerItemBean.getApp_node_type()) {
                bannerBean.setNodeType(NumberUtils.parseInt(bannerItemBean.getApp_node_type()));
            }
            if (null != bannerItemBean.getTitle()) {
                bannerBean.setName(bannerItemBean.getTitle());
            }
            // The unconverted index is passed along with the "SpecialBanner" source name.
            DeepLinkUtil.openBanner(this, "SpecialBanner", index, bannerBean);
        }
    }

    /**
     * States: loading while not refreshing shows the overlay with the spinner. Otherwise
     * isRefreshing is cleared, and a network error shows the overlay with the error panel while
     * anything else hides the overlay. For example, a swipe calls this with (true, false) while
     * refreshing, so it clears the flag and hides the overlay.
     */
    private void showLoadState(boolean isLoading, boolean isNetError) {
        if (isLoading && !isRefreshing) {
            emptyView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            isRefreshing = false;
            if (isNetError) {
                emptyView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void buildTabs(List<PositionListBean> posList) {
        // Old tabs are removed first, so tabs never pile up across refreshes.
        tabContainer.removeAllViews();
        for (int i = 0; i < posList.size(); i++) {
            final RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabContainer, false);
            TextView tabName = (TextView) tabView.findViewById(R.id.tab_title);
            View tabDivider = tabView.findViewById(R.id.tab_divider);
            View underLine = tabView.findViewById(R.id.tab_underline);
            tabName.setText(posList.get(i).getPosition_name());
            // The first tab is pre-styled as selected, matching what onPageSelected applies to
            // page 0.
            if (i == 0) {
                tabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tx30));
                tabName.setTypeface(null, Typeface.BOLD);
                underLine.setVisibility(View.VISIBLE);
            }
            // Only the last tab drops its divider, so dividers appear only between tabs.
            if (i == posList.size() - 1) {
                tabDivider.setVisibility(View.GONE);
            }
            // Underline is as wide as the tab's text
            Rect bounds = new Rect();
            Paint textPaint = tabName.getPaint();
            textPaint.getTextBounds(tabName.getText().toString(), 0, tabName.getText().length(), bounds);
            // The width is measured with the paint's current settings. The first tab is therefore
            // measured after being switched to tx30 bold, and the other tabs at the size they have
            // from the layout.
            underLine.getLayoutParams().width = bounds.width();
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up in the parent at click time rather than captured from
                    // the loop variable.
                    int position = ((ViewGroup) tabView.getParent()).indexOfChild(tabView);
                    contentViewPager.setCurrentItem(position);
                }
            });
            tabContainer.addView(tabView);
        }
    }

    public void setupCountDown(CountDownTimerView countDownView) {
        // Only the exact string "1" shows the timer, and anything else, including null, hides both
        // the timer and the divider.
        if ("1".equals(specialData.getIs_show_times())) {
            countDownView.setVisibility(View.VISIBLE);
            timeDivider.setVisibility(View.VISIBLE);
            // end_time is compared with the current epoch time in seconds. For example, an
            // end_time 3600 seconds ahead gives setTime(3600).
            countDownView.setTime(specialData.getEnd_time() - System.currentTimeMillis() / 1000);
            countDownView.setDownTimerListener(new CountDownTimerView.DownTimerListener() {
                @Override
                public void onTick(int what) {
                }

                @Override
                public void onStep() {
                }

                @Override
                public void onFinish() {
                }
            });
            // The listener callbacks are empty, so ticking only updates the view itself.
            countDownView.resumeTicking();
        } else {
            countDownView.setVisibility(View.GONE);
            timeDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Used for both the app bar image and the banner-list header image. Each call also resets the
     * shared title text.
     */
    void bindHeader(ImageView imgApp) {
        titleView.setText(specialData.getSpecial_name());
        loadBanner(specialData.getBanner(), imgApp);
    }

    public void loadBanner(String url, ImageView imgBanner) {
        // A blank URL hides the image view instead of leaving an empty gap.
        if (StringUtils.isBlank(url)) {
            imgBanner.setVisibility(View.GONE);
        } else {
            imgBanner.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithListener(imgBanner, url, null, new ImageLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // Full screen width, height kept to the bitmap's aspect ratio
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgBanner.getLayoutParams();
                    params.width = DeviceUtil.getScreenWidth();
                    // Integer arithmetic is used, so for a screen width of 1080 and a 750x1000
                    // bitmap the height is 1080*1000/750 = 1440. The cast above requires the
                    // image's parent to be a LinearLayout.
                    params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                    imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imgBanner.setLayoutParams(params);
                }

                @Override
                public void onError() {
                }
            });
        }
    }
}
