/*
 * Loads the products for a campaign page through the category goods list it extends, one page per
 * call. A call made while a request is running is ignored, and a call with no network falls back
 * to reload(). Page 1 empties the list and shows a loading placeholder first. Page numbers go into
 * the shared params before RequestManager sends the request. show() builds the arguments, creates
 * the fragment and adds it to the given container.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.categories.GoodsByCategoryFragment;
import com.valvato.app.rosegal.util.FragmentUtils;
import com.valvato.app.rosegal.util.RequestManager;
import com.valvato.app.rosegal.util.NetworkUtil2;
import com.fenvatec.library.util.ToastUtil;

import org.json.JSONException;

/**
 * 精彩活动
 */
public class ActivityPageFragment extends GoodsByCategoryFragment {

    @Override
    protected void loadProducts(int currentpage) {
        // loading is set to true below, before the request goes out, so a second call during a
        // running request does not fetch the same page twice.
        if (loading) {
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable()) {
            reload();
            return;
        }
        // Page 1 is a fresh load, so the old items are cleared and the adapter notified before the
        // request. Otherwise stale rows would show beside the loading view.
        if (currentpage == 1) {
            products.clear();
            adapter.notifyDataSetChanged();
            adapter.setEmptyView(R.layout.include_loading_view);
        }
        loading = true;
        try {
            params.setPage(currentpage);
            RequestManager.getInstance().loadProducts(context, categoryId, sort, params);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only pages 1 and 2 change the UI here. With page 3 the exception is only printed,
            // and no error view or toast appears.
            if (1 == currentpage) {
                reload();
                stateView.showError();
            } else if (2 == currentpage) {
                ToastUtil.showToast(R.string.connection_is_required);
                stateView.hideLoading();
            }
        }
    }

    public static void show(FragmentManager fragmentManager, String title,int anInt,int id) {
        if (fragmentManager == null) {
            return;
        }

        ActivityPageFragment fragment = new ActivityPageFragment();
        Bundle bundle = new Bundle();
        // The category id is fixed at 0, anInt becomes the node type, and the same string serves
        // as both tag arguments of addFragment.
        bundle.putString("campaignParamsFromUrl", null);
        bundle.putInt("key_category_cat_id", 0);
        bundle.putString("key_category_cat_name", title);
        bundle.putInt("key_category_node_type", anInt);
        bundle.putBoolean("IS_NEW_PRODUCT", true);
        fragment.setArguments(bundle);
        FragmentUtils.addFragment(fragmentManager, id, fragment, "GoodsByCategoryFragment", "GoodsByCategoryFragment");

    }
}
