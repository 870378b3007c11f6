/*
 * Free-shipping screen that splits add-on goods into price-range tabs. initViews reads amount,
 * partlist JSON, tips and total_price from the arguments, then subscribes to the cart LiveData and
 * parses the ranges. It builds one tab per range and preselects the tab whose start price the
 * amount reaches, and each tab is a FreeShipGoodsFragment. When the event bus delivers a
 * StillMissingEvent, the fragment asks CartViewModel to refresh, and the new cart JSON updates the
 * tips line and the two-line total on the back-to-bag button. On view destruction it posts a
 * cart-changed notice if any refresh happened, then unregisters from the bus.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import app.cart.CartViewModel;
import com.alibaba.fastjson.JSON;
import app.currency.AppSettingsCache;
import app.support.CollectionUtils;
import app.events.EventBusManager;
import app.events.StillMissingEvent;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.cart.CartBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.HtmlUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeShipFragment extends RGBaseFragment {

    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;

    @BindView(R.id.tab_free_ship)
    TabLayout mTabFreeShip;

    @BindView(R.id.vp_free_ship)
    RtlViewPager mVpFreeShip;

    @BindView(R.id.tv_still_missing)
    TextView tvStillMissing;

    @BindView(R.id.btn_back_to_bag)
    Button btnBackToBag;

    /**
     * Whole-pixel text size for the price line of the button label; it is used as an absolute size
     * span.
     */
    @BindDimen(R.dimen.tx22)
    int tx22;

    /**
     * First line of the button label, drawn bold above the price.
     */
    @BindString(R.string.free_ship_total)
    String totalBefore;

    /**
     * Checked-goods total as a raw price string. It comes first from the arguments and is then
     * replaced by each cart refresh.
     */
    private String totalPrice;

    /**
     * HTML text for the still-missing line, replaced whenever cart data arrives.
     */
    private String tips;

    private String[] tabTitles;
    private FreeShipPagerAdapter pagerAdapter;

    public static FreeShipFragment newInstance(Bundle args) {
        FreeShipFragment fragment = new FreeShipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * JSON array of price ranges. When it is empty or parses to no items, no tabs are built and
     * the empty view is shown.
     */
    private String partList;
    /**
     * Cart amount used to pick the initial tab. A non-empty value must be numeric, because
     * setupTabs parses it with Double.parseDouble.
     */
    private String amount;

    /**
     * Number of StillMissingEvents received. A count above zero means the cart may have changed,
     * so onDestroyView broadcasts a cart change.
     */
    private int stillMissingCount;
    private CartViewModel viewModel;

    /**
     * The start bound is formatted by CommonUtils, while the end bound is multiplied by the
     * currency rate and printed as a bare two-decimal number. The rate goes through String.valueOf
     * first, so BigDecimal sees the short decimal form rather than the full binary expansion of
     * the double. For example, rate 6.5 and end "10.001" give 65.0065, which rounds up to 65.01.
     */
    private String formatTabTitle(String start, String end) {
        String s = CommonUtils.formatPriceFromJson(start);
        double rate = AppSettingsCache.instance.getCurrencyRate();
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(rate));
        BigDecimal result = bigDecimal.multiply(new BigDecimal(end));
        BigDecimal round = roundPrice(rate, 2, result);
        String endPrice = String.valueOf(round);
        return s + "-" + endPrice;
    }

    /**
     * An exact rate of 1 rounds half-up, so 49.995 becomes 50.00 and 49.994 becomes 49.99. Any
     * other rate rounds away from zero, so 65.0061 becomes 65.01.
     */
    private BigDecimal roundPrice(double ratio, int precision, BigDecimal value) {
        BigDecimal round;
        if (ratio == 1) {
            round = value.setScale(precision, BigDecimal.ROUND_HALF_UP);
        } else {
            round = value.setScale(precision, BigDecimal.ROUND_UP);
        }
        return round;
    }

    /**
     * Nothing to load lazily; the tabs are built directly in initViews.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            amount = arguments.getString("amount", "");
            partList = arguments.getString("partlist", "");
            tips = arguments.getString("tips", "");
            totalPrice = arguments.getString("total_price", "");
        }
        AnalyticsTracker.getInstance().trackScreenView(getContext(), getString(R.string.screen_name_free_post), null);
        EventBusManager.getInstance().register(this);

        // Registers the cart observer and shows the argument texts before any tab exists.
        observeViewModel();

        if (TextUtils.isEmpty(partList)) {
            showEmptyView();
        } else {
            List<FreeShipEntity.Data.PartList> freeShipList = JSON.parseArray(partList, FreeShipEntity.Data.PartList.class);
            if (CollectionUtils.isEmpty(freeShipList)) {
                showEmptyView();
            } else {
                // The host activity is told only when at least one range was parsed.
                if (mActivity instanceof FreeShipActivity) {
                    ((FreeShipActivity) mActivity).onPartListLoaded();
                }

                setupTabs(freeShipList);
            }
        }

        TypefaceManager.getInstance().applyTypeface(tvTopTitle, Typeface.BOLD);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_ship;
    }

    /**
     * The bottom button and the top back arrow both close the hosting activity.
     */
    @OnClick({R.id.btn_back_to_bag, R.id.iv_top_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_to_bag:
            case R.id.iv_top_back:
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cart refreshes may have added goods, so other listeners are notified before this
        // fragment stops receiving events.
        if (stillMissingCount > 0) {
            EventBusManager.getInstance().notifyCartChanged();
        }
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Runs on the main thread. The refreshed cart arrives later through the LiveData observer and
     * goes to applyCartData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStillMissingEvent(StillMissingEvent event) {
        viewModel.refreshCart();
        stillMissingCount++;
    }

    /**
     * The ViewModel is scoped to this fragment and observed with the fragment as lifecycle owner.
     * refreshTexts runs right away so the argument values show before the first refresh.
     */
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        viewModel.getCartDataLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String json) {
                applyCartData(json);
            }
        });

        refreshTexts();
    }

    /**
     * Empty JSON or a missing data block leaves the current texts unchanged. Otherwise the tips
     * and checked total are replaced, and both views are redrawn.
     */
    private void applyCartData(String respJson) {
        if (TextUtils.isEmpty(respJson)) {
            return;
        }
        CartBean cartBean = new CartBean(respJson);
        CartBean.DataBean data = cartBean.data;
        if (data != null) {
            tips = data.freeShippingTips;
            totalPrice = String.valueOf(data.checkedGoodsPrice);
            refreshTexts();
        }
    }

    /**
     * Builds the label as totalBefore, a newline, then the formatted price. Bold covers only
     * totalBefore, and the size span runs from the end of totalBefore to the end of the label, so
     * it covers the newline and the price.
     */
    private void refreshTexts() {
        tvStillMissing.setText(HtmlUtil.fromHtmlCompat(tips));

        String priceText = CommonUtils.formatPriceFromJson(totalPrice);

        String price = getResources().getString(R.string.free_ship_total_, priceText);
        SpannableStringBuilder builder = new SpannableStringBuilder(totalBefore);
        builder.append("\n").append(price);

        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, totalBefore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(tx22);
        builder.setSpan(priceSpan, totalBefore.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        btnBackToBag.setText(builder);
    }

    /**
     * The loop keeps the last index in list order whose start price is at or below the amount.
     * With amount "60" and starts "0", "50" and "100", indexes 0 and 1 qualify, so tab 1 is
     * selected. An empty amount leaves tab 0 selected.
     */
    private void setupTabs(List<FreeShipEntity.Data.PartList> data) {
        int tabs = data.size();
        tabTitles = new String[tabs];

        int position = 0;
        for (int i = 0; i < tabs; i++) {
            FreeShipEntity.Data.PartList part = data.get(i);
            tabTitles[i] = formatTabTitle(part.startPrice, part.endPrice);

            // select the last range whose start price the amount reaches
            if (!TextUtils.isEmpty(amount)) {
                // A compare result above -1 means the amount is greater than or equal to the start
                // price.
                if (Double.compare(Double.parseDouble(amount), Double.parseDouble(part.startPrice)) > -1) {
                    position = i;
                }
            }
        }

        // A single range hides the tab strip. Up to three tabs share the width, and more tabs
        // scroll.
        mTabFreeShip.setVisibility(data.size() == 1 ? View.GONE : View.VISIBLE);
        mTabFreeShip.setTabMode(data.size() <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        // An offscreen limit equal to the tab count keeps every page alive once created, so
        // switching tabs does not destroy and reload their grids.
        mVpFreeShip.setOffscreenPageLimit(data.size());

        // Only the page at the preselected position is created with its ready-to-load flag set.
        pagerAdapter = new FreeShipPagerAdapter(getChildFragmentManager(), tabTitles, position);
        mVpFreeShip.setAdapter(pagerAdapter);

        // Linking the tabs reads titles from getPageTitle. Selecting the item afterwards moves
        // both the tabs and the pager to the chosen range.
        mTabFreeShip.setupWithViewPager(mVpFreeShip);
        mVpFreeShip.setCurrentItem(position);

        showContentView();
    }

    /**
     * Builds one goods page per range. The tab index itself is passed as the page's part, not
     * PartList.part.
     */
    private class FreeShipPagerAdapter extends FragmentPagerAdapter {

        String[] titles;
        int selectedIndex;

        public FreeShipPagerAdapter(FragmentManager fm, String[] titles, int selectedIndex) {
            super(fm);
            this.titles = titles;
            this.selectedIndex = selectedIndex;
        }

        private Fragment createPage(int position) {
            boolean readyLoad = position == selectedIndex;
            return FreeShipGoodsFragment.newInstance(position, readyLoad);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the enclosing fragment's tabTitles, which is the same array passed in as
            // titles.
            return titles == null ? "" : tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }
    }

}
