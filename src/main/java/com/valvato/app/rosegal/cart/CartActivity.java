/*
 * Hosts the cart screen: the base activity gets a CartFragment from getFragment, and this activity
 * keeps a reference to it. It uses that reference to forward rush-buy countdown ticks and activity
 * results, and to check the fragment before handling back. startWithSource opens the screen and
 * records a page view for the given source.
 */
package com.valvato.app.rosegal.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.events.TrackingEvents;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.view.RushBuyTextView;
import com.rosegal.R;

public class CartActivity extends RGBaseActivity implements RushBuyTextView.OnRushBuyStateChangeListener{
    private CartFragment fragment;

    @Override
    protected int getTitleRes(){
        return R.string.cart_bag_new;
    }
    @Override
    protected CartFragment getFragment() {
        // Stores the new fragment so the forwarding methods below reach the same instance the base
        // activity shows.
        fragment = new CartFragment();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated with a saved state, the restored fragment is kept and getFragment is not called.
        if (savedInstanceState != null) fragment = (CartFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }
    @Override
    protected boolean isContentVisible() {
        return false;
    }

    public static void startWithSource(Context context, String from){
        context.startActivity(new Intent(context, CartActivity.class));
        // The page view is recorded after the start request; start passes an empty source.
        TrackingEvents.trackPageView(from);
    }

    /**
     * 页面跳转统计参数的处理
     */
    public static void start(Context context){
       startWithSource(context,"");
    }
    @Override
    public void onRushBuyStateChanged(int min, int second) {
        // Ticks that arrive while no fragment is held are dropped.
        if(fragment!=null){
            fragment.onRushBuyStateChanged(min,second);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragment!=null){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void goBack() {
        // the fragment may consume the back action itself
        if (!fragment.isGuideShowing()){
            super.goBack();
        }
    }
}
