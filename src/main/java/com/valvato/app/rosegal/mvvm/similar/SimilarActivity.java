/*
 * Opens the similar-goods screen. The static launchers put goods_sn and a media_source tag into
 * Intent extras, and getFragment passes those extras to SimilarFragment.newInstance, which reads
 * them in loadData.
 */
package com.valvato.app.rosegal.mvvm.similar;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

public class SimilarActivity extends RGBaseActivity {
    /**
     * Uses "recommend_findsimilar" as the source, the same value SimilarFragment falls back to
     * when the extra is empty.
     */
    public static void start(Context context, String goods_sn) {
        startWithSource(context, goods_sn, "recommend_findsimilar");
    }

    public static void startWithSource(Context context, String goods_sn, String source) {
        Intent intent = new Intent(context, SimilarActivity.class);
        // These extra keys must match the keys SimilarFragment.loadData reads, or the fragment
        // shows its empty view.
        intent.putExtra("goods_sn", goods_sn);
        intent.putExtra("media_source", source);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        return SimilarFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_similar;
    }
}
