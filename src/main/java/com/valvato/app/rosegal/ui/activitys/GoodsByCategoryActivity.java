package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.categories.GoodsByCategoryFragment;

/**
 * Hosts GoodsByCategoryFragment: the goods of one category with sort and filter. The extras that
 * DeepLinkHelper and DeepLinkRouter put (key_category_cat_id, key_category_cat_name, ...) become the
 * fragment's arguments.
 */
public class GoodsByCategoryActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        GoodsByCategoryFragment fragment = new GoodsByCategoryFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        return GoodsByCategoryFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return GoodsByCategoryFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
