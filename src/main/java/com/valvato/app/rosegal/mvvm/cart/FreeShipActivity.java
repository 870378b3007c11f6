package com.valvato.app.rosegal.mvvm.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

/**
 * Hosts FreeShipFragment, the add-on items that reach free shipping. The extras amount, partlist,
 * tips and total_price become the fragment's arguments.
 */
public class FreeShipActivity extends RGBaseActivity {

    public static void start(Context context, String amount, String partList, String tips, String totalPrice) {
        Intent intent = new Intent(context, FreeShipActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("partlist", partList);
        intent.putExtra("tips", tips);
        intent.putExtra("total_price", totalPrice);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.free_title;
    }

    @Override
    protected Fragment getFragment() {
        Bundle args = getIntent().getExtras();
        return FreeShipFragment.newInstance(args != null ? args : new Bundle());
    }

    @Override
    protected boolean isContentVisible() {
        return false;
    }

    /**
     * Told by the fragment once the fragment has its tabs; this host shows nothing of its own that depends on it.
     */
    public void onPartListLoaded() {
    }
}
