package com.valvato.app.rosegal.mvvm.cart;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts GiftFragment, the gifts that the checked goods' total unlocks (extras checkout_price and has_before).
 */
public class GiftActivity extends RGBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gift;
    }

    @Override
    protected Fragment getFragment() {
        // checkout_price and has_before reach the fragment as its arguments.
        return GiftFragment.newInstance(getIntent().getDoubleExtra("checkout_price", 0), getIntent().getBooleanExtra("has_before", false));
    }

    @Override
    protected boolean isContentVisible() {
        return false;
    }

    /**
     * Told by the fragment once the fragment has its gift tabs; this host shows nothing of its own that depends on it.
     */
    public void onGiftListLoaded() {
    }
}
