/*
 * Shows the user's orders as tabs backed by a ViewPager of five OrderListFragment pages, and
 * labels each tab with an order count fetched from the server. initViews registers for events and
 * builds the tabs. That must happen before any count arrives, because updateTabCount reads the
 * tabs' custom views. refresh loads the counts and may jump to the unpaid tab, while a
 * MyOrdersRefreshEvent reloads them without moving the pager. Tab selection and page changes each
 * drive the other, which keeps the two in step.
 */
package com.valvato.app.rosegal.order.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindArray;
import butterknife.BindView;

import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.entitys.OrderCountBean;
import com.valvato.app.rosegal.remote.config.RequestParam;
import adapter.TabPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import app.api.ServiceLocator;
import app.events.MyOrdersRefreshEvent;
import app.network.crypto.AsyncLoadTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHomeFragment extends RGBaseFragment {

    /**
     * Last successful count result. A failed or null response leaves both this value and the tab
     * labels unchanged.
     */
    private OrderCountBean orderCount;

    public static OrderHomeFragment newInstance() {
        return new OrderHomeFragment();
    }

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindArray(R.array.order_types)
    String[] orderTypes;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list_home;
    }

    @Override
    protected void refresh() {
        loadOrderCount(true);
    }

    /**
     * Posts the order_count action with the session api_token, runs the call on the io scheduler
     * and handles the result on the main thread so the tab views can be changed. Passing true lets
     * a result with unpaid orders switch to tab 1. For example, an unpaid count of 3 on refresh
     * jumps there, while 0 leaves the current tab.
     */
    private void loadOrderCount(boolean isAutoSelectUnpaid) {
        RequestParam requestParam = new RequestParam();
        requestParam.put("m_action", "v5_2.order.order_count");
        JSONObject params = new JSONObject();
        try {
            params.put("api_token", UserSessionHelper.getApiToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParam.putDes("m_param", params.toString());

        ServiceLocator.getMainService()
                .getOrderCount(requestParam.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<NetResult<OrderCountBean>>(context) {
                    @Override
                    public void onNext(NetResult<OrderCountBean> result) {
                        if (result != null && result.isSuccess()) {
                            orderCount = result.getData();
                            // Tab indices match the getters used: 0 all, 1 unpaid, 2 processing, 3
                            // shipped, 4 refund.
                            updateTabCount(0, orderCount.getAllCount());
                            updateTabCount(1, orderCount.getUpaidCount());
                            updateTabCount(2, orderCount.getProcessingCount());
                            updateTabCount(3, orderCount.getShippedCount());
                            updateTabCount(4, orderCount.getRefundCount());
                            if (isAutoSelectUnpaid && orderCount.getUpaidCount() > 0) {
                                // Auto select the unpaid tab
                                viewPager.setCurrentItem(1);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Writes a count into the tab's tv_count view, capping the text at 99+. For example, 7 shows
     * 7, 99 shows 99 and 150 shows 99+. The tab at index must exist and carry the custom view from
     * createTab, or this throws NullPointerException.
     */
    private void updateTabCount(int index, int count) {
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        View customView = tab.getCustomView();
        TextView tvCount = customView.findViewById(R.id.tv_count);
        tvCount.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    private void initTabs() {
        // Clearing first keeps a repeated call from stacking duplicate tabs.
        mTabLayout.removeAllTabs();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        fragments = new ArrayList<>();
        // One tab is built per orderTypes entry while five pages are added below, so
        // updateTabCount and onPageSelected assume the array holds at least five titles.
        for (int i = 0; i < orderTypes.length; i++) {
            mTabLayout.addTab(createTab(orderTypes[i]));
        }

        fragments.add(OrderListFragment.newInstance(0));
        fragments.add(OrderListFragment.newInstance(1));
        fragments.add(OrderListFragment.newInstance(2));
        fragments.add(OrderListFragment.newInstance(3));
        fragments.add(OrderListFragment.newInstance(4));
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, Arrays.asList(orderTypes)));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Together with onPageSelected this forms a two-way link. The echo from either
                // side targets the position that is already current, so it stops after one round.
                viewPager.setCurrentItem(tab.getPosition());
                // setSelected lets the name and count views switch to their selected-state
                // styling.
                tab.getCustomView().findViewById(R.id.tv_name).setSelected(true);
                tab.getCustomView().findViewById(R.id.tv_count).setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_name).setSelected(false);
                tab.getCustomView().findViewById(R.id.tv_count).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab so that its highlight follows the page.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private TabLayout.Tab createTab(String title) {
        TabLayout.Tab tab = mTabLayout.newTab();
        // Inflated without a parent so the tab can adopt it as its custom view; tv_count is left
        // for updateTabCount to fill.
        View root = View.inflate(context, R.layout.customtab_order, null);
        TextView tvName = root.findViewById(R.id.tv_name);
        tvName.setText(title);
        tab.setCustomView(root);
        return tab;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        registerEventBus();
        initTabs();
    }

    /**
     * Delivered on the main thread. It passes false so that a refresh triggered elsewhere does not
     * pull the user away from the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyOrdersEvent(MyOrdersRefreshEvent event) {
        loadOrderCount(false);
    }
}
