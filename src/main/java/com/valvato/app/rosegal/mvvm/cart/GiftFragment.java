/*
 * Shows the gift tiers available for a checkout amount as tabs over a pager, one page per tier.
 * The caller passes the checkout price and a flag through newInstance, and initView reads them
 * back, creates the view model and observes its gift list. loadData and pull-to-refresh both
 * request that list. Each response flows through onDataChanged into bindGiftData, which either
 * shows the empty view or builds the tabs, the pager adapter and the starting page. Each page is a
 * GiftEntryFragment given its index, the amount still missing to reach its tier, and the flag.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import app.support.ToastHelper;

import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public class GiftFragment extends RGBaseFragment {

    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;

    @BindView(R.id.tab_gift)
    TabLayout mTabGift;

    @BindView(R.id.vp_gift)
    RtlViewPager mVpGift;

    /**
     * checkoutPrice and hasBefore are read from the arguments in initView and stay 0.0 and false
     * when no arguments were set.
     */
    private double checkoutPrice;
    private boolean hasBefore;

    private ProductViewModel viewModel;

    GiftPagerAdapter pagerAdapter;

    /**
     * Returns the amount still needed to reach threshold, or an empty string once checkoutPrice
     * meets or exceeds it; with checkoutPrice 40 and threshold "60" it formats 20, and with
     * threshold "30" it returns "".
     */
    private String formatRemaining(String threshold) {
        double price = PriceParser.parsePrice(threshold);
        return checkoutPrice >= price ? "" : CommonUtils.formatPrice(price - checkoutPrice);
    }

    /**
     * A null response, a non-zero status, null data or empty data all end in the empty view; a
     * non-zero status also shows the response message as a toast.
     */
    private void bindGiftData(GEntry entry) {
        if (entry == null) {
            showEmptyView();
            return;
        }
        if (entry.getStatus() != 0) {
            ToastHelper.showShort(entry.getMsg());
            showEmptyView();
            return;
        }
        if (entry.getData() == null) {
            showEmptyView();
            return;
        }
        int tabCount = entry.getData().size();
        if (tabCount == 0) {
            showEmptyView();
            return;
        }
        String[] amounts = new String[tabCount];
        // Ends as the last index whose threshold is strictly below checkoutPrice, or 0 if there is
        // none; with tiers 30, 60 and 90, checkoutPrice 50 gives 0 and 95 gives 2.
        int selectedIndex = 0;
        for (int index = 0; index < tabCount; index++) {
            GEntry.Data gift = entry.getData().get(index);
            // A null entry adds no tab and leaves its slot in amounts null.
            if (gift != null) {
                amounts[index] = gift.getAmount_format();
                mTabGift.addTab(mTabGift.newTab().setText(CommonUtils.formatPriceFromJson(gift.getAmount_format())));
                if (checkoutPrice > PriceParser.parsePrice(gift.getAmount_format())) {
                    selectedIndex = index;
                }
            }
        }
        if (tabCount > 0) {
            // Up to three tabs share the full width; four or more scroll.
            mTabGift.setTabMode(tabCount <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
            pagerAdapter = new GiftPagerAdapter(getChildFragmentManager(), amounts);
            mVpGift.setAdapter(pagerAdapter);
            // The adapter must be set before this call, because setupWithViewPager rebuilds the
            // tabs from the adapter's page titles, which format the same amounts as the loop
            // above.
            mTabGift.setupWithViewPager(mVpGift);
            if (this.activity != null && this.activity instanceof GiftActivity) {
                ((GiftActivity) this.activity).onGiftListLoaded();
            }
            // The page is selected after the pager is linked so that the tab strip follows it.
            mVpGift.setCurrentItem(selectedIndex);
            showContentView();
        } else {
            showEmptyView();
        }
    }

    /**
     * Stores both values under the keys that initView reads back.
     */
    public static GiftFragment newInstance(double checkoutPrice, boolean hasBefore) {
        Bundle args = new Bundle();
        args.putDouble("checkout_price", checkoutPrice);
        args.putBoolean("has_before", hasBefore);
        GiftFragment fragment = new GiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onDataChanged(GEntry entry) {
        bindGiftData(entry);
    }

    @Override
    protected void loadData() {
        viewModel.requestGiftList();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            checkoutPrice = args.getDouble("checkout_price", 0.0);
            hasBefore = args.getBoolean("has_before", false);
        }
        // viewModel is assigned here, so loadData and the refresh listener rely on initView having
        // run first; the observer is tied to this fragment's lifecycle.
        viewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        viewModel.getGiftListResponse().observe(this, entry -> {
            GiftFragment.this.onDataChanged(entry);
        });
        TypefaceManager.getInstance().applyTypeface(tvTopTitle, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift;
    }

    @OnClick({R.id.iv_top_back, R.id.iv_rules})
    void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_rules) {
            GiftDialogHelper.showRules(getContext());
        } else if (id == R.id.iv_top_back) {
            activity.finish();
        }
    }

    /**
     * Pages and titles come from the same amounts array, so page i belongs to tab i.
     */
    private class GiftPagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        public GiftPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        /**
         * FragmentPagerAdapter calls getItem only for a position whose fragment it has not created
         * yet, so a page keeps the remaining amount computed at that moment.
         */
        private Fragment createPage(int position) {
            String price = titles[position];
            String formatPrice = formatRemaining(price);
            return GiftEntryFragment.newInstance(position, formatPrice, hasBefore);
        }

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? "" : CommonUtils.formatPriceFromJson(titles[position]);
        }
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.requestGiftList();
            }
        };
    }
}
