/*
 * Walks the user down a country, state, city choice in a ViewPager of up to three
 * SelectPlaceFragment pages, with a tab layout that shows the current picks. Lists arrive
 * asynchronously from AddressViewModel's three LiveData observers, and each callback chooses the
 * next step from selectionStep: 0 while restoring names passed in the intent, 1 after a tap in a
 * page, 2 after a pick returned by SearchPlaceActivity. The search button hands the current
 * level's list to SearchPlaceActivity through DataCache. When the chain ends, the chosen country,
 * province and city beans are put in DataCache and the activity finishes with result code 11.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import app.support.CollectionUtils;
import app.address.AddressViewModel;

import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.ui.fragments.SelectPlaceFragment;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.view.SelectPlaceTabLayout;
import com.rosegal.R;

import java.util.Arrays;
import java.util.List;

public class SelectPlaceActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView titleView;

    private SelectPlaceTabLayout tabLayout;

    /**
     * Index of the visible tab; selectTab does nothing when asked for this index again.
     */
    private int currentTab = 0;
    /**
     * Level the search button opens and the tab restoreTabState shows; one of "country", "state"
     * or "city".
     */
    private String placeKey = "country";
    public String countryName;
    public String stateName;
    public String cityName;

    private final int countryHintRes = R.string.country;
    private final int stateHintRes = R.string.choice_state;
    private final int cityHintRes = R.string.city_hint;

    private ImageView backButton;
    private TextView searchButton;

    /**
     * Lists for each level, replaced by each load; a new country or state choice clears the deeper
     * ones so pages and lookups don't use stale data.
     */
    public List<AddressBean.ProvinceBean> provinces;
    public List<AddressBean.CountryBean> countries;
    public List<AddressBean.CityBean> cities;
    private List<SelectPlaceFragment> fragments;

    /**
     * Region id of the chosen country, needed together with a province id to load cities.
     */
    private String countryId;

    /**
     * Tells the load callbacks why a load was made: 0 initial restore, 1 a tap in a page, 2 a
     * search result; it decides whether they rebuild pages, advance a tab or finish.
     */
    private int selectionStep = 0;

    private AddressViewModel viewModel;
    /**
     * From the only_select_country extra; when set, choosing a country ends the flow and only one
     * page is shown.
     */
    private boolean onlyCountry;

    @Override
    public void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_top_back);
        titleView = findViewById(R.id.iv_top_title);
        searchButton = findViewById(R.id.tv_search);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.selectPlaceTabLayout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_place;
    }

    /**
     * The search screen returns the name under the key it was opened with, so the key present
     * tells which level was chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            if (extras.containsKey("country")) {
                String country = extras.getString("country");
                // Picking the same country again changes nothing.
                if (TextUtils.equals(country, countryName)) {
                    return;
                }
                if (countries == null) {
                    return;
                }
                // Finds the region id for the returned name in the loaded country list.
                for (int i = 0; i < countries.size(); i++) {
                    String region_name = countries.get(i).getRegion_name();
                    if (TextUtils.equals(country, region_name)) {
                        countryId = countries.get(i).getRegion_id();
                        break;
                    }
                }

                // A new country drops everything below it, and step 2 makes onProvincesLoaded
                // either finish or rebuild the pages on the state tab.
                countryName = country;
                placeKey = "state";
                stateName = null;
                cityName = null;
                provinces = null;
                cities = null;
                selectionStep = 2;
                viewModel.loadProvinces(countryId);
            } else if (extras.containsKey("state")) {
                String state = extras.getString("state");
                if (TextUtils.equals(state, stateName)) {
                    return;
                }
                String provinceId = null;
                for (int i = 0; i < provinces.size(); i++) {
                    if (TextUtils.equals(state, provinces.get(i).getProvince())) {
                        provinceId = provinces.get(i).getProvince_id();
                        break;
                    }
                }
                stateName = state;
                cityName = "";
                placeKey = "city";
                // Same step 2 handling, so onCitiesLoaded finishes when the province has no
                // cities.
                selectionStep = 2;
                viewModel.loadCities(countryId, provinceId);
            } else if (extras.containsKey("city")) {
                String city = extras.getString("city");
                // A city is the last level, so the result is returned right away.
                cityName = city;
                returnResult();
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        observeViewModel();

        // The observers are attached first so the country list requested by loadCountries in
        // readIntentArgs reaches onCountriesLoaded.
        readIntentArgs();

        titleView.setText(countryHintRes);
    }

    private void observeViewModel() {
        viewModel.getCountryList().observe(this, this::onCountriesLoaded);
        viewModel.getProvinceList().observe(this, this::onProvincesLoaded);
        viewModel.getCityList().observe(this, this::onCitiesLoaded);
    }

    private void onCountriesLoaded(List<AddressBean.CountryBean> countries) {
        if (CollectionUtils.isEmpty(countries)) {
            return;
        }
        this.countries = countries;

        // If the intent named a known country, its provinces are loaded next to restore deeper
        // picks; otherwise pages are built with just the country level.
        AddressBean.CountryBean country = DataCache.getInstance().findCountry(this.countries, countryName);
        if (country != null) {
            this.countryId = country.getRegion_id();
            viewModel.loadProvinces(country.getRegion_id());
        } else {
            initFlow();
        }
    }

    private void onProvincesLoaded(List<AddressBean.ProvinceBean> provinces) {
        this.provinces = provinces;

        // Same restore chain one level down: a matching stateName loads that province's cities.
        AddressBean.ProvinceBean province = DataCache.getInstance().findProprovince(this.provinces, stateName);
        if (province != null) {
            viewModel.loadCities(countryId, province.getProvince_id());
        } else {
            if (selectionStep == 0) {
                initFlow();
            } else if (selectionStep == 1) {
                advanceToState();
            } else if (selectionStep == 2) {
                // In country-only mode, or when the country has no provinces, only the country is
                // returned.
                if (onlyCountry || CollectionUtils.isEmpty(this.provinces)) {
                    returnResult();
                } else {
                    initFlow();
                }
            }
        }
    }

    private void onCitiesLoaded(List<AddressBean.CityBean> cities) {
        this.cities = cities;
        // Step 0 ends the restore chain: with country and state already known, initFlow shows
        // every level that has a list.
        if (selectionStep == 0) {
            initFlow();
        } else if (selectionStep == 1) {
            advanceToCity();
        } else if (selectionStep == 2) {
            if (CollectionUtils.isEmpty(cities)) {
                returnResult();
            } else {
                initFlow();
            }
        }
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        // Prefilled names from the caller let the restore chain reopen the previous selection; the
        // chain starts with loadCountries below.
        placeKey = intent.getStringExtra("place");
        countryName = intent.getStringExtra("country_name");
        stateName = intent.getStringExtra("state_name");
        cityName = intent.getStringExtra("city_name");
        onlyCountry = intent.getBooleanExtra("only_select_country", false);

        viewModel.loadCountries();
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The result intent carries no extras; the caller reads the chosen beans from DataCache
        // under these keys, each looked up by the stored name.
        DataCache.getInstance().putCache("country_bean", DataCache.getInstance().findCountry(countries, countryName));
        DataCache.getInstance().putCache("state_bean", DataCache.getInstance().findProprovince(provinces, stateName));
        DataCache.getInstance().putCache("city_bean", DataCache.getInstance().findCity(cities, cityName));
        setResult(11, intent);
        finish();
    }

    private void selectTab(int index) {
        if (currentTab == index) {
            return;
        }

        switch (index) {
            case 0:
                placeKey = "country";
                titleView.setText(countryHintRes);
                break;
            case 1:
                placeKey = "state";
                titleView.setText(stateHintRes);
                break;
            case 2:
                placeKey = "city";
                titleView.setText(cityHintRes);
                break;
        }

        // currentTab is updated before setCurrentItem, so when the page listener calls selectTab
        // back with the same index it returns at once.
        currentTab = index;
        viewPager.setCurrentItem(index);
        tabLayout.setCurrentIndex(index);
    }

    private void advanceToCity() {
        // A state with no cities ends the flow with the country and state chosen so far.
        if (CollectionUtils.isEmpty(cities)) {
            returnResult();

            return;
        }
        placeKey = "city";

        // Three pages so the city tab exists before it is selected.
        setupPages(3);

        selectTab(2);
    }

    private void advanceToState() {
        if (onlyCountry || CollectionUtils.isEmpty(provinces)) {
            returnResult();
            return;
        }
        placeKey = "state";

        // Two pages: the city page is dropped until a state is chosen.
        setupPages(2);

        selectTab(1);
    }

    private void buildFragments() {
        // Only the country page gets a preselected name; the state and city pages start without
        // one.
        SelectPlaceFragment countryFragment = SelectPlaceFragment.newInstanceWithDefaultPlace("country", countryName);
        countryFragment.setOnPlaceSelectedListener(new SelectPlaceFragment.OnPlaceSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                AddressBean.CountryBean item = countries.get(index);
                String country = item.getRegion_name();
                if (TextUtils.equals(countryName, country)) {
                    return;
                }
                countryName = item.getRegion_name();
                countryId = item.getRegion_id();
                tabLayout.setCountry(countryName);
                tabLayout.setState(getString(stateHintRes));
                tabLayout.setCity(getString(cityHintRes));
                stateName = null;
                cityName = null;
                provinces = null;
                cities = null;
                // Step 1 makes onProvincesLoaded call advanceToState, which opens the state tab or
                // finishes.
                selectionStep = 1;

                viewModel.loadProvinces(item.getRegion_id());
            }
        });

        SelectPlaceFragment stateFragment = SelectPlaceFragment.newInstance("state");
        stateFragment.setOnPlaceSelectedListener(new SelectPlaceFragment.OnPlaceSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String state = provinces.get(index).getProvince();
                if (TextUtils.equals(stateName, state)) {
                    return;
                }
                stateName = provinces.get(index).getProvince();
                tabLayout.setState(stateName);
                tabLayout.setCity(getString(cityHintRes));
                cityName = null;
                cities = null;
                // Step 1 makes onCitiesLoaded call advanceToCity, which opens the city tab or
                // finishes.
                selectionStep = 1;
                viewModel.loadCities(countryId, provinces.get(index).getProvince_id());
            }
        });

        SelectPlaceFragment cityFragment = SelectPlaceFragment.newInstance("city");
        cityFragment.setOnPlaceSelectedListener(new SelectPlaceFragment.OnPlaceSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                cityName = cities.get(index).getCity();

                // A city tap always ends the flow.
                returnResult();
            }
        });

        // Fixed order country, state, city; setupPages shows a prefix of this list.
        fragments = Arrays.asList(countryFragment, stateFragment, cityFragment);
    }

    private void restoreTabState() {
        tabLayout.setCountry(TextUtils.isEmpty(countryName) ? getString(countryHintRes) : countryName);
        tabLayout.setState(TextUtils.isEmpty(stateName) ? getString(stateHintRes) : stateName);
        tabLayout.setCity(TextUtils.isEmpty(cityName) ? getString(cityHintRes) : cityName);

        // Page count follows the deepest list loaded: for example, provinces loaded but cities
        // null gives 2 pages.
        if (onlyCountry) {
            setupPages(1);
        } else if (CollectionUtils.isNotEmpty(cities)) {
            setupPages(3);
        } else if (CollectionUtils.isNotEmpty(provinces)) {
            setupPages(2);
        } else {
            setupPages(1);
        }

        // Shows the tab for placeKey, which callers set to the level just reached.
        switch (placeKey) {
            case "country":
                selectTab(0);
                break;
            case "state":
                selectTab(1);
                break;
            case "city":
                selectTab(2);
                break;
        }
    }

    private void initFlow() {
        // Fragments are recreated on each call, and the adapter's POSITION_NONE makes the pager
        // drop the old instances.
        buildFragments();
        restoreTabState();
    }

    public void setupPages(int count) {
        // placeKey is saved and put back around the adapter swap, so page callbacks the swap may
        // cause cannot change the level set by the caller.
        String key = placeKey;
        viewPager.setAdapter(new PlaceFragmentPagerAdapter<>(getSupportFragmentManager(), fragments.subList(0, count)));
        placeKey = key;
        tabLayout.setTabCount(count);
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Country search loads its own list; state and city lists are handed over through
                // DataCache under the keys SearchPlaceActivity reads.
                Intent intent = new Intent(SelectPlaceActivity.this, SearchPlaceActivity.class);
                intent.putExtra("place", placeKey);
                switch (placeKey) {
                    case "country":
                        break;
                    case "state":
                        DataCache.getInstance().putCache("search_state_param", provinces);
                        break;
                    case "city":
                        DataCache.getInstance().putCache("search_city_param", cities);
                        break;
                }
                startActivityForResult(intent, 10001);
            }
        });

        tabLayout.setOnTabSelectListener(new SelectPlaceTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                // Tab taps and swipes both go through selectTab, which keeps tabs, pager and title
                // in step.
                selectTab(index);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    class PlaceFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
        private List<T> pageFragments;

        PlaceFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
            super(fm);
            pageFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return pageFragments == null ? 0 : pageFragments.size();
        }

        // POSITION_NONE: pages are recreated whenever the adapter is replaced
        @Override
        public int getItemPosition(@NonNull Object object) {
            return -2;
        }
    }
}
