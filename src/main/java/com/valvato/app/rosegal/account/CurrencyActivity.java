/*
 * Lists the currency codes found in the cached exchange-rate JSON as single-choice rows and checks
 * the one currently in use. A tap writes the code, its sign and its rate into AppSettingsCache,
 * posts a currency-changed event and closes the screen.
 */
package com.valvato.app.rosegal.account;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.util.SharedPrefs;
import com.rosegal.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.currency.AppSettingsCache;
import app.events.EventBusManager;

/**
 * The currency picker of the settings page: the currencies of the cached exchange rates
 * ("prefs_huilv": Rate and currency maps by code). A tap stores the code, sign and rate, tells
 * the app the currency changed and closes.
 */
public class CurrencyActivity extends RGBaseActivity {
    /**
     * Row positions match this list index for index, and its order is the key order of the Rate
     * object.
     */
    private final List<String> codes = new ArrayList<>();
    private JSONObject rates;
    private JSONObject signs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_currency;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.currency);
        try {
            // The "{}" fallback makes a missing preference parse to an object with no Rate, which
            // leaves the list empty.
            JSONObject huiLv = new JSONObject(SharedPrefs.getValue("group_setting", "prefs_huilv", "{}"));
            rates = huiLv.optJSONObject("Rate");
            signs = huiLv.optJSONObject("currency");
            // Codes are added only when Rate exists. Because of that, any row that can be tapped
            // implies rates is non-null.
            if (rates != null) {
                for (Iterator<String> it = rates.keys(); it.hasNext(); ) {
                    codes.add(it.next());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.lv_currency);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, codes));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf gives -1 when the current currency is not among the codes.
        list.setItemChecked(codes.indexOf(AppSettingsCache.instance.getCurrencyName()), true);
        list.setOnItemClickListener((parent, view, position, id) -> selectCurrency(codes.get(position)));
    }

    private void selectCurrency(String code) {
        AppSettingsCache cache = AppSettingsCache.instance;
        cache.setCurrencyName(code);
        // When there is no currency map, or no entry for the code, the code itself is used as the
        // sign. With signs {"EUR":"€"}, EUR gets "€" and GBP gets "GBP".
        cache.setCurrencySign(signs == null ? code : signs.optString(code, code));
        // A code with no number in Rate gets a rate of 1.0.
        cache.setCurrencyRate(rates.optDouble(code, 1.0));
        // The cache is fully updated before the event is posted, so listeners read the new values.
        EventBusManager.getInstance().notifyCurrencyChanged();
        finish();
    }
}
