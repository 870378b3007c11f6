package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.ui.fragments.ShowBuyingGoodsFragment;

/**
 * Hosts ShowBuyingGoodsFragment: the goods being bought (DataCache "goods_list") with the extras
 * total_price, currency, ratevalue and source that GoodsPriceHelper.showBuyingGoodsPage puts.
 */
public class ShowBuyingGoodsActivity extends FragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ShowBuyingGoodsFragment<>();
    }

    @Override
    protected String getFragmentTag() {
        return ShowBuyingGoodsFragment.class.getSimpleName();
    }

    @Override
    protected String getFragmentName() {
        return ShowBuyingGoodsFragment.class.getName();
    }

    @Override
    protected boolean isAddToBackStack() {
        return false;
    }
}
