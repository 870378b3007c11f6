/*
 * Lets the user pick one country, state or city name by typing into a search field with an
 * autocomplete drop-down. The level comes from the "place" extra. Countries are loaded through
 * AddressViewModel and arrive through its LiveData observer. State and city names are read from
 * lists another screen left in DataCache. Each successful load fills items and rebuilds the
 * drop-down adapter. Submitting a query that exactly equals one of items either posts the name on
 * the event bus, when opened with fromMain, or returns it as result code 11 under an extra named
 * by the place key; then the activity finishes.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import app.support.CollectionUtils;
import app.events.EventBusManager;
import app.address.AddressViewModel;

import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.rosegal.R;

import java.util.List;

public class SearchPlaceActivity extends BaseActivity {
    private SearchView searchView;
    private AutoCompleteTextView searchInput;
    private TextView titleView;

    private ArrayAdapter adapter;

    /**
     * Names offered in the drop-down for the current level; null until a load succeeds, and the
     * submit handler ignores queries while it is null.
     */
    private String[] items;
    /**
     * Value of the "place" extra; also used as the result extra's key, so the caller receives the
     * name under "country", "state" or "city".
     */
    private String placeKey;
    /**
     * Read in initData; when true a submitted name is posted on the event bus instead of being
     * returned as an activity result.
     */
    private boolean fromMain;

    private AddressViewModel viewModel;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The view model must exist and be observed before applyPlaceFromIntent runs, because the
        // country case only triggers loadCountries and relies on the observer to fill the list.
        viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        observeViewModel();

        searchView = findViewById(R.id.sv);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(true);
        // Lets the search field stretch across the whole toolbar instead of stopping at the
        // default maximum width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Collapse the built-in submit button
        View searchGoBtn = searchView.findViewById(R.id.search_go_btn);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        searchGoBtn.setLayoutParams(layoutParams);

        searchInput = searchView.findViewById(R.id.search_src_text);
        // Threshold 0 so suggestions filter from the very first character typed.
        searchInput.setThreshold(0);

        titleView = findViewById(R.id.iv_top_title);
        findViewById(R.id.iv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        applyPlaceFromIntent();

        bindSearchListeners();
    }

    private void applyPlaceFromIntent() {
        // Without extras placeKey stays null and no list is loaded, leaving the drop-down empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            placeKey = getIntent().getExtras().getString("place");
            if (!TextUtils.isEmpty(placeKey)) {
                switch (placeKey) {
                    case "country":
                        viewModel.loadCountries();
                        break;
                    case "state":
                        // The caller stores the province list under this key before starting the
                        // search; when nothing is cached, no drop-down is built and the title is
                        // left unchanged.
                        Object cache = DataCache.getInstance().getCache("search_state_param");
                        if (cache != null) {
                            List<AddressBean.ProvinceBean> provinces = (List<AddressBean.ProvinceBean>) cache;
                            items = new String[provinces.size()];
                            for (int i = 0; i < provinces.size(); i++) {
                                items[i] = provinces.get(i).getProvince();
                            }
                            titleView.setText(R.string.choice_state);
                            setupDropDown();
                        }
                        break;
                    case "city":
                        // City names come the same way, from the list cached under this key.
                        cache = DataCache.getInstance().getCache("search_city_param");
                        if (cache != null) {
                            List<AddressBean.CityBean> cities = (List<AddressBean.CityBean>) cache;
                            items = new String[cities.size()];
                            for (int i = 0; i < cities.size(); i++) {
                                items[i] = cities.get(i).getCity();
                            }
                            titleView.setText(R.string.city_hint);
                            setupDropDown();
                        }
                        break;
                }
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when a focused view with a window token exists, so pressing back with no
        // focused field just finishes.
        if (manager.isActive()) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void observeViewModel() {
        viewModel.getCountryList().observe(this, this::onCountriesLoaded);
    }

    private void onCountriesLoaded(List<AddressBean.CountryBean> countries) {
        // A null or empty result leaves items and the drop-down as they were.
        if (!CollectionUtils.isNotEmpty(countries)) {
            return;
        }
        items = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            items[i] = countries.get(i).getRegion_name();
        }
        titleView.setText(R.string.country);
        setupDropDown();
    }

    private void setupDropDown() {
        // A new adapter is built on every load, so the suggestions always mirror the latest items
        // array.
        adapter = new PlaceSearchAdapter(this, android.R.layout.simple_list_item_1, items);
        searchInput.setAdapter(adapter);
        // The drop-down is resized on each layout of its anchor: screen width less 16dp, 250dp
        // tall, shifted by the search_drop_down_offset dimension.
        View anchor = searchView.findViewById(searchInput.getDropDownAnchor());
        if (anchor != null) {
            // Removes the anchor's shadow; the drop-down gets its own background drawable in the
            // layout listener.
            anchor.setElevation(0);
            anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    int location[] = new int[2];
                    anchor.getLocationOnScreen(location);

                    Rect size = new Rect();
                    getWindowManager().getDefaultDisplay().getRectSize(size);
                    int screenWidth = size.width();
                    searchInput.setDropDownBackgroundResource(R.drawable.background_shashow);
                    searchInput.setDropDownHorizontalOffset((int) getResources().getDimension(R.dimen.search_drop_down_offset));
                    int width = screenWidth - DisplayUtil.dpToPixels(16);
                    searchInput.setDropDownWidth(width);
                    searchInput.setDropDownHeight(DisplayUtil.dpToPixels(250));
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_place_search;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fromMain = getIntent().getBooleanExtra("fromMain", false);
    }

    /**
     * Rows use the address_search_item layout rather than the resource id passed in, and colour
     * the typed words inside each name.
     */
    class PlaceSearchAdapter extends ArrayAdapter {

        public PlaceSearchAdapter(@NonNull Context context, int resource, @NonNull Object[] objects) {
            super(context, resource, objects);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(SearchPlaceActivity.this);
                convertView = inflater.inflate(R.layout.address_search_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.tv_name);
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            final String item = (String) getItem(position);
            if (!TextUtils.isEmpty(item)) {
                String trim = searchInput.getText().toString().trim();
                // Runs of spaces collapse so each word is searched once: an input of "  new   york
                // " becomes ["new", "york"]. An empty input yields one empty word, which matches
                // at 0 with a zero-length span and colours nothing.
                String[] split = trim.replaceAll(" +", " ").split(" ");
                SpannableStringBuilder spannable = new SpannableStringBuilder(item);
                // Highlight every typed word found in the item, ignoring case
                for (int i = 0; i < split.length; i++) {
                    // Only the first occurrence of each word is coloured; for the item "New York"
                    // and words ["new", "york"] the spans cover 0–3 and 4–8.
                    int first = item.toLowerCase().indexOf(split[i].toLowerCase());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(SearchPlaceActivity.this, R.color.color_brand));
                    if (first != -1) {
                        spannable.setSpan(colorSpan, first, first + split[i].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                textView.setText(spannable);
                // The tag keeps the item's plain text so the click handler can submit the exact
                // name whatever the row's position in the filtered list.
                convertView.setTag(textView.getText().toString());
            }

            return convertView;
        }
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {
    }

    void bindSearchListeners() {
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchView.setQuery(items[position], true);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Until a list has loaded there is nothing to match, so the query is ignored.
                if (items == null) {
                    return false;
                }
                for (int i = 0; i < items.length; i++) {
                    // Only an exact, case-sensitive match selects a place; free text that differs
                    // from every name does nothing.
                    if (query.equals(items[i])) {
                        if (fromMain) {
                            EventBusManager.getInstance().postSelectedPlace(items[i]);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(placeKey, items[i]);
                            // SelectPlaceActivity's onActivityResult tells the level by which of
                            // these keys is present in the returned extras.
                            setResult(11, intent);
                        }
                        finish();
                    }
                }
                // Returning false lets SearchView run its own default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Submitting with true routes the tapped name through onQueryTextSubmit above,
                // which then matches it against items.
                searchView.setQuery(view.getTag().toString(), true);
            }
        });
    }
}
