/*
 * Lets the user pick a country from a list loaded through AddressViewModel and applies the choice
 * across the app. initData registers for events and starts observing the list, lazyLoad asks for
 * it, and the observer shows a SelectPlaceFragment once countries arrive. A pick from that list
 * and a CountrySearchEvent both end in selectCountry. It stores the locale country, switches
 * currency from a cached rate table, notifies listeners and push, and closes the activity. The
 * event registration made in initData is undone in onDestroyView.
 */
package com.valvato.app.rosegal.country;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.address.AddressViewModel;
import app.currency.AppSettingsCache;
import app.events.CountrySearchEvent;
import app.events.EventBusManager;
import app.support.CollectionUtils;

import butterknife.OnClick;

import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.push.PushCenter;
import com.valvato.app.rosegal.ui.activitys.SearchPlaceActivity;
import com.valvato.app.rosegal.ui.fragments.SelectPlaceFragment;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.SharedPrefs;
import app.utils.StringUtil;
import com.rosegal.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CountryFragment extends RGBaseFragment {

    private List<AddressBean.CountryBean> countries;
    private AddressViewModel addressViewModel;

    @SuppressLint("CheckResult")
    private void selectCountry(int selectedItem) {
        final AddressBean.CountryBean selection = countries.get(selectedItem);
        LocaleUtil.setCountryCode(selection.getRegion_code());
        LocaleUtil.setCountryName(selection.getRegion_name());
        // The currency is stored after the locale and before the change is broadcast, so listeners
        // that read afterwards see both the new country and the new currency.
        String defCurrency = TextUtils.isEmpty(selection.getDefault_currency()) ? "USD" : selection.getDefault_currency();
        saveExchangeRate(defCurrency);
        EventBusManager.getInstance().notifyCountryChanged();
        PushCenter.getInstance().refreshCountry();
        // The activity finishes after every pick, so this screen is left once a country is chosen.
        if (isActivityAttached()) {
            getActivity().finish();
        }
    }

    private void saveExchangeRate(String defCurrency) {
        try {
            // The rate table is a JSON string saved in preferences, with a Rate map and a
            // currency-sign map both keyed by currency code. With nothing saved, the cache is left
            // as it was.
            String huiLv = SharedPrefs.getValue("group_setting", "prefs_huilv", "");
            if (!StringUtil.isEmpty(huiLv)) {
                JSONObject jsonObject = new JSONObject(huiLv);
                JSONObject rateMap = jsonObject.optJSONObject("Rate");
                JSONObject currencyMap = jsonObject.optJSONObject("currency");
                String currency_rate = rateMap.optString(defCurrency);
                String currency_sign = currencyMap.optString(defCurrency);
                // 异常数据过滤
                if (TextUtils.isEmpty(currency_rate) || TextUtils.isEmpty(currency_sign)) {
                    defCurrency = "USD";
                    currency_rate = rateMap.optString(defCurrency);
                    currency_sign = currencyMap.optString(defCurrency);
                }
                AppSettingsCache cache = AppSettingsCache.instance;
                cache.setCurrencyName(defCurrency);
                cache.setCurrencySign(currency_sign);
                // StringUtil.isFloat gates the parse; any rate it rejects is stored as 1.0.
                cache.setCurrencyRate(StringUtil.isFloat(currency_rate) ? Double.parseDouble(currency_rate) : 1.0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showPlaceSelector() {
        if (isActivityAttached()) {
            final FragmentManager fm = getChildFragmentManager();
            // Each non-empty list replaces the child in frame_a, passing the current country name
            // to the selector.
            SelectPlaceFragment selectPlaceFragment = SelectPlaceFragment.newInstanceWithEntrance("country", true, LocaleUtil.getCountryName());
            fm.beginTransaction().replace(R.id.frame_a, selectPlaceFragment)
                    .commit();
            // The position reported by the selector is used directly as an index into countries.
            selectPlaceFragment.setOnPlaceSelectedListener(position -> onPlaceSelected(position));
        }
    }

    private boolean isActivityAttached() {
        return getActivity() != null;
    }

    private void onPlaceSelected(int position) {
        selectCountry(position);
    }

    private void observeCountries() {
        addressViewModel.getCountryList().observe(CountryFragment.this,
                new Observer<List<AddressBean.CountryBean>>() {
                    @Override
                    public void onChanged(List<AddressBean.CountryBean> countryBeans) {
                        // The list is stored even when empty, so the search button and the event
                        // handler see the latest answer.
                        countries = countryBeans;
                        if (CollectionUtils.isNotEmpty(countryBeans)) {
                            // show countries
                            showPlaceSelector();
                            showContent();
                        } else {
                            showEmpty();
                        }
                    }
                });
    }

    @Override
    protected void lazyLoad() {
        addressViewModel.loadCountries();
    }

    @Override
    protected void initData() {
        EventBusManager.getInstance().register(this);
        addressViewModel = ViewModelProviders.of(this)
                .get(AddressViewModel.class);
        observeCountries();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_country;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountrySearchEvent(CountrySearchEvent event) {
        int sel = 0;
        for (int i = 0; i < countries.size(); i++) {
            AddressBean.CountryBean put = countries.get(i);
            if (put.getRegion_name().equalsIgnoreCase(event.regionName)) {
                sel = i;
                break;
            }
        }
        selectCountry(sel);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
    }


    @OnClick(R.id.tv_search)
    public void onViewClick(View view) {
        if (!isActivityAttached()) return;
        // Search is offered only once a non-empty list has arrived.
        if (countries == null || countries.size() <= 0)
            return;
        Intent intent = new Intent(getActivity(), SearchPlaceActivity.class);
        intent.putExtra("place", "country");
        intent.putExtra("fromMain", true);
        startActivity(intent);
    }
}
