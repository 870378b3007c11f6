/*
 * Shows a scrollable list of countries, states or cities, chosen by the "place" argument, with
 * sticky group headers and a side index bar that jumps to a letter. Countries come from a shared
 * DataCache entry or, on a cache miss, from AddressViewModel, whose LiveData result flows through
 * onCountriesLoaded into setupCountryList. States and cities are read from fields of the hosting
 * SelectPlaceActivity, so those modes need that host type. Each setup method attaches an adapter,
 * header decoration and layout manager to the same RecyclerView, builds the index letters, and
 * pre-scrolls near the current choice. A row click is reported as a bare position to the
 * OnPlaceSelectedListener.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.adapters.SelectCityAdapter;
import com.valvato.app.rosegal.adapters.SelectCountryAdapter;
import com.valvato.app.rosegal.adapters.SelectProvinceAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.ui.activitys.SelectPlaceActivity;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.view.IndexBar;
import com.valvato.app.rosegal.view.IndexLayout;
import com.rosegal.R;

import app.address.AddressViewModel;
import app.recycler.decor.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectPlaceFragment extends BackHandleFragment {

    private RecyclerView recyclerView;
    private IndexLayout indexLayout;
    private String place;
    private OnPlaceSelectedListener listener;

        /**
         * When true, a country click also highlights the clicked region in the adapter; read from
         * the arguments in initData and false when absent.
         */
        private boolean entrance;
    /**
     * Region name of the last clicked country; when the cached list is shown again it is preferred
     * over default_place for the pre-scroll.
     */
    private String selectedRegion;
    private AddressViewModel viewModel;
// 显示国家列表（带热门国家标记）
private void setupCountryList(List<AddressBean.CountryBean> countries, String defaultSelected) {
    // A null list returns before anything is attached, leaving the RecyclerView and index bar
    // unset.
    if (countries == null) return;

        BaseQuickAdapter<AddressBean.CountryBean, BaseViewHolder> adapter =
                new SelectCountryAdapter(countries, defaultSelected);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Only the row index is passed on, so the listener must resolve it against the
                    // same country order this adapter shows.
                    listener.onItemSelected(position);
                }
                // Stored whether or not entrance is set, so the next cached setup scrolls to this
                // region.
                selectedRegion = countries.get(position).getRegion_name();
                if(entrance) {
                    AddressBean.CountryBean country = countries.get(position);
                    ((SelectCountryAdapter) adapter).setSelectedRegion(country.getRegion_name());
                }
        }
    });

    StickyHeaderDecoration decoration =
            new StickyHeaderDecoration(getContext()) {
                @Override
                public String getHeaderTitle(int pos) {
                    // Rows whose is_hot is "1" get the popular-country header; every other row is
                    // headed by its initials.
                    AddressBean.CountryBean item = countries.get(pos);
                    return "1".equals(item.getIs_hot())
                            ? SelectPlaceFragment.this.getString(R.string.popular_country)
                                    : item.getInitials();
                }
            };

    LinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Distinct initials in first-seen order, e.g. rows with initials A, A, B, C, B give the
        // bar [A, B, C].
        List<String> indexList = new ArrayList<>();
        for (AddressBean.CountryBean item : countries) {
            if (!indexList.contains(item.getInitials())) {
                indexList.add(item.getInitials());
            }
        }

        indexLayout.getIndexBar().setIndexsList(indexList);
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(String letter) {
                // Scrolls the first row matching the tapped letter to the top; "#" also matches
                // the first hot country, and a letter with no row leaves the list where it is.
                for (int i = 0; i < countries.size(); i++) {
                    boolean isHot = "#".equals(letter) && "1".equals(countries.get(i).getIs_hot());
                    if (isHot || letter.equals(countries.get(i).getInitials())) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        // Pre-scrolls one row above the default choice, e.g. a match at index 5 puts index 4 at
        // the top so the match shows second; no match leaves the list at the top.
        for (int i = 0; i < countries.size(); i++) {
        if (TextUtils.equals(defaultSelected, countries.get(i).getRegion_name())) {
            int tmp = i - 1;
            layoutManager.scrollToPositionWithOffset(tmp, 0);
            return;
        }
    }
}

    private void onCountriesLoaded(List<AddressBean.CountryBean> countryList) {
            // getArguments is non-null here because initData registers this observer only after
            // checking the bundle; only default_place is used, not the last clicked region.
            String selectedRegion = getArguments().getString("default_place");
            setupCountryList(countryList, selectedRegion);
    }

    /**
     * Sets only place, so entrance reads false and no default_place exists for the country
     * pre-scroll.
     */
    public static SelectPlaceFragment newInstance(String place) {

        Bundle args = new Bundle();
        args.putString("place", place);
        SelectPlaceFragment fragment = new SelectPlaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstanceWithEntrance with entrance false: country clicks are reported but not
     * highlighted.
     */
    public static SelectPlaceFragment newInstanceWithDefaultPlace(String place,
            String defaultPlace) {
        return newInstanceWithEntrance(place, false, defaultPlace);
    }

    public static SelectPlaceFragment newInstanceWithEntrance(String place, boolean entrance,
            String defaultPlace) {
        Bundle args = new Bundle();
        args.putString("place", place);
        args.putBoolean("entrance", entrance);
        args.putString("default_place", defaultPlace);
        SelectPlaceFragment fragment = new SelectPlaceFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private void observeCountries() {
        // The fragment is the lifecycle owner, so results arrive only while it is active; this is
        // registered before loadCountries is called in initData.
        viewModel.getCountryList().observe(this, this::onCountriesLoaded);
    }
    @Override
    public void lazyLoad() {
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        indexLayout = view.findViewById(R.id.indexLayout);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments nothing is observed or loaded and the list stays empty.
        if (bundle == null) return;
        entrance = bundle.getBoolean("entrance", false);
        viewModel = ViewModelProviders.of(this)
                .get(AddressViewModel.class);
        observeCountries();

        place = bundle.getString("place");

        // The string switch needs a non-null place; a value other than the three cases shows
        // nothing.
        switch (place) {
            case "country":
                // Only the List type is checked by this cast; the cache entry's elements must be
                // CountryBean or access fails later.
                List< AddressBean.CountryBean> countriesCachedAll = (List<AddressBean.CountryBean>) DataCache.getInstance().getCache(
                        "cache_country_all");
                if (countriesCachedAll != null) {
                    // Prefers the region the user last clicked, falling back to default_place when
                    // none is stored.
                    String selectedRegion = TextUtils.isEmpty(this.selectedRegion)?
                             getArguments().getString("default_place")
                            :this.selectedRegion;
                    setupCountryList(countriesCachedAll,  selectedRegion);
                }else{
                    // Cache miss: the list arrives later through the observer registered above.
                    viewModel.loadCountries();
                }
                break;
            case "state":
                setupProvinceList();
                break;
            case "city":
                setupCityList();
                break;
            default:
        }
    }

    private void setupProvinceList() {
        // Requires the host to be SelectPlaceActivity; a null provinces field leaves the list
        // empty.
        List<AddressBean.ProvinceBean> provinces =
                ((SelectPlaceActivity) activity).provinces;

        if (provinces == null) return;

        BaseQuickAdapter<AddressBean.ProvinceBean, BaseViewHolder> adapter = new SelectProvinceAdapter(
                provinces, ((SelectPlaceActivity) activity).stateName);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        StickyHeaderDecoration decoration =
                new StickyHeaderDecoration(getContext()) {
                    @Override
                    public String getHeaderTitle(int pos) {
                        // States are grouped under their index letter, matching the letters
                        // collected for the index bar below.
                        return provinces.get(pos)
                                .getIndexLetter();
                    }
                };
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        List<String> indexList = new ArrayList<>();
        for (AddressBean.ProvinceBean bean : provinces) {
            if (!indexList.contains(bean.getIndexLetter())) {
                indexList.add(bean.getIndexLetter());
            }
        }

        indexLayout.getIndexBar().setIndexsList(indexList);
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(String letter) {
                for (int i = 0; i < provinces.size(); i++) {
                    // First province with the tapped letter is scrolled to the top; no match
                    // leaves the position unchanged.
                    if (letter.equals(provinces.get(i).getIndexLetter())) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        // Matches the activity's stateName against each province name and scrolls one row above
        // it, as in the country list.
        for (int i = 0; i < provinces.size(); i++) {
            if (TextUtils.equals(((SelectPlaceActivity) activity).stateName,
                    provinces.get(i).getProvince())) {
                int tmp = i - 1;
                layoutManager.scrollToPositionWithOffset(tmp, 0);
                return;
            }
        }
    }

    private void setupCityList() {
        // Same host requirement as for states; a null cities field leaves the list empty.
        List<AddressBean.CityBean> cities = ((SelectPlaceActivity) activity).cities;
        if (cities == null) return;

        BaseQuickAdapter<AddressBean.CityBean, BaseViewHolder> adapter = new SelectCityAdapter(
                cities, ((SelectPlaceActivity) activity).cityName);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        StickyHeaderDecoration decoration =
                new StickyHeaderDecoration(getContext()) {
                    @Override
                    public String getHeaderTitle(int pos) {
                        return cities.get(pos)
                                .getIndexLetter();
                    }
                };
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        List<String> indexList = new ArrayList<>();
        for (AddressBean.CityBean bean : cities) {
            if (!indexList.contains(bean.getIndexLetter())) {
                indexList.add(bean.getIndexLetter());
            }
        }

        indexLayout.getIndexBar().setIndexsList(indexList);
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(String letter) {
                for (int i = 0; i < cities.size(); i++) {
                    if (letter.equals(cities.get(i).getIndexLetter())) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        // Matches the activity's cityName against each city and scrolls one row above the match.
        for (int i = 0; i < cities.size(); i++) {
            if (TextUtils.equals(((SelectPlaceActivity) activity).cityName,
                    cities.get(i).getCity())) {
                int tmp = i - 1;
                layoutManager.scrollToPositionWithOffset(tmp, 0);
                return;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_place;
    }

    /**
     * One callback serves all three modes; the position refers to whichever list is currently
     * shown.
     */
    public interface OnPlaceSelectedListener {
        void onItemSelected(int position);
    }
}
