/*
 * Binds FreeShipGoodsFragment's required grid view by id and loads its analytics screen name
 * string. unbind clears the grid field and throws if it is called again after the target is gone.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rosegal.R;

public class FreeShipGoodsFragment_ViewBinding implements Unbinder {
    private FreeShipGoodsFragment target;

    public FreeShipGoodsFragment_ViewBinding(FreeShipGoodsFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_free_ship, "field 'mRecyclerView'", RecyclerView.class);

        Context context = source.getContext();
        Resources res = context.getResources();

        target.screenName = res.getString(R.string.screen_name_free_post);
    }

    /**
     * Only the view field is cleared. The screen name string stays on the fragment after
     * unbinding.
     */
    @Override
    public void unbind() {
        FreeShipGoodsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;

    }
}
