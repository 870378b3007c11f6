package com.valvato.app.rosegal.ui.activitys;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.viewmodel.AccountViewModel;
import com.rosegal.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons (promotion_list_service through AccountViewModel.requestMyCoupons): one row a
 * coupon with its tips and validity, or the empty text when there is none.
 */
public class MyCouponActivity extends RGBaseActivity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.my_coupons);
        ListView list = findViewById(R.id.lv_coupon);
        emptyText = findViewById(R.id.tv_coupon_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        AccountViewModel viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.getCouponList().observe(this, this::showCoupons);
        viewModel.requestMyCoupons(1, 20, 0, false);
    }

    private void showCoupons(String body) {
        rows.clear();
        try {
            JSONObject result = new JSONObject(body);
            JSONArray coupons = result.optJSONArray("data");
            if (coupons == null) {
                coupons = result.optJSONArray("list");
            }
            for (int i = 0; coupons != null && i < coupons.length(); i++) {
                JSONObject coupon = coupons.getJSONObject(i);
                rows.add(coupon.optString("couponTips") + "\n" + coupon.optString("dayTips"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(rows.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
