/*
 * Sets up an empty list first, then observes the view model's coupon list and requests it, so
 * every reply finds the adapter in place. Each reply body is parsed into coupons that replace the
 * whole list. A body that cannot be parsed clears the list.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.adapters.CouponListAdapter;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.entitys.CouponBean;
import com.valvato.app.rosegal.viewmodel.AccountViewModel;
import com.rosegal.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's coupons (promotion_list_service through AccountViewModel.requestMyCoupons, read as
 * MainActivity reads it: the promotion_list array), one coupon row each, or the empty text when
 * there is none.
 */
public class MyCouponActivity extends RGBaseActivity {
    private CouponListAdapter adapter;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.my_coupons);
        RecyclerView list = findViewById(R.id.rv_coupon);
        emptyText = findViewById(R.id.tv_coupon_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponListAdapter(new ArrayList<>());
        list.setAdapter(adapter);
        AccountViewModel viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        // Observation is tied to this activity's lifecycle, so replies stop reaching showCoupons
        // once it is destroyed.
        viewModel.getCouponList().observe(this, this::showCoupons);
        viewModel.requestMyCoupons(1, 20, 0, false);
    }

    private void showCoupons(String body) {
        try {
            // A body without promotion_list hands a null array to arrayCouponBeanFromData, and
            // malformed JSON throws into the catch below.
            adapter.setList(CouponBean.arrayCouponBeanFromData(new JSONObject(body).optJSONArray("promotion_list"), false));
        } catch (Exception e) {
            e.printStackTrace();
            adapter.setList(new ArrayList<>());
        }
        // This runs after either branch, so an empty reply and a failed parse both show the empty
        // text.
        emptyText.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
