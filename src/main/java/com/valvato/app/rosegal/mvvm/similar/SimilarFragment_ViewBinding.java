/*
 * Fills SimilarFragment's recyclerView and screenName from the inflated view and its resources,
 * and fails if rv_similar_list is missing. unbind clears the view reference, and a second unbind
 * throws.
 */
package com.valvato.app.rosegal.mvvm.similar;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class SimilarFragment_ViewBinding implements Unbinder {
    private SimilarFragment target;

    public SimilarFragment_ViewBinding(SimilarFragment target, View source) {
        this.target = target;

        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_similar_list, "field 'recyclerView'", RecyclerView.class);

        Resources res = source.getContext().getResources();
        // Resolved once at bind time, and unbind leaves this string in place.
        target.screenName = res.getString(R.string.screen_name_find_similar);
    }

    @Override
    public void unbind() {
        SimilarFragment target = this.target;
        // A second unbind throws because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
