/*
 * Fills CutPriceView's cutString and closeUp fields from views found in source by id, and sets
 * both back to null in unbind.
 */
package com.valvato.app.rosegal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class CutPriceView_ViewBinding implements Unbinder {
    private CutPriceView target;

    public CutPriceView_ViewBinding(CutPriceView target, View source) {
        this.target = target;

        target.cutString = ViewFinder.findViewAsType(source, R.id.tv_cut_string, "field 'cutString'", TextView.class);
        target.closeUp = ViewFinder.findViewAsType(source, R.id.iv_close_up, "field 'closeUp'", ImageView.class);
    }

    @Override
    public void unbind() {
        CutPriceView target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cutString = null;
        target.closeUp = null;
    }
}
