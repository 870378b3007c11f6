/*
 * Binds CommunityBuyShowDetailActivity's views on top of the base activity binding. The base
 * constructor runs first. This one then assigns the root, toolbar, list and bottom layout, and
 * binds the like, reward and shop views both as fields and as click sources forwarding to
 * target.onClick. unbind clears this class's fields and listeners before delegating to the base
 * unbind.
 */
package com.valvato.app.rosegal.mvvm.community.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvato.app.rosegal.base.RGBaseActivity_ViewBinding;
import com.rosegal.R;

public class CommunityBuyShowDetailActivity_ViewBinding extends RGBaseActivity_ViewBinding {
    private CommunityBuyShowDetailActivity target;

    private View tvLikeView;
    private View tvRewardView;
    private View tvShopView;

    public CommunityBuyShowDetailActivity_ViewBinding(final CommunityBuyShowDetailActivity target, View source) {
        // The base binding fills the fields it owns before this class adds its own.
        super(target, source);
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rootView'", ViewGroup.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvListView = Utils.findRequiredViewAsType(source, R.id.rv_list_layout, "field 'rvListView'", RecyclerView.class);
        target.rlBottomLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layout, "field 'rlBottomLayout'", RelativeLayout.class);
        // A single lookup serves both the field and the click listener, and castView checks that
        // the found view is a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_like, "field 'tvLike' and method 'onClick'");
        target.tvLike = Utils.castView(view, R.id.tv_like, "field 'tvLike'", TextView.class);
        // These references exist only so unbind can detach the listeners.
        tvLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reward, "field 'tvReward' and method 'onClick'");
        target.tvReward = Utils.castView(view, R.id.tv_reward, "field 'tvReward'", TextView.class);
        tvRewardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_shop, "field 'tvShop' and method 'onClick'");
        target.tvShop = Utils.castView(view, R.id.tv_shop, "field 'tvShop'", TextView.class);
        tvShopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CommunityBuyShowDetailActivity target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.toolbar = null;
        target.rvListView = null;
        target.rlBottomLayout = null;
        target.tvLike = null;
        target.tvReward = null;
        target.tvShop = null;

        tvLikeView.setOnClickListener(null);
        tvLikeView = null;
        tvRewardView.setOnClickListener(null);
        tvRewardView = null;
        tvShopView.setOnClickListener(null);
        tvShopView = null;

        // Called last so the base class releases its own bindings after this subclass has released
        // the views it added.
        super.unbind();
    }
}
