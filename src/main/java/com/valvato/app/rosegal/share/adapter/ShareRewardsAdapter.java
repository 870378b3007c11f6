/*
 * Binds a plain list of strings to the fz_share_reward_tip layout, one row per string.
 */
package com.valvato.app.rosegal.share.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;

import java.util.List;

/**
 * The rewards row's list: one line per reward tip.
 */
public class ShareRewardsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ShareRewardsAdapter(List<String> data) {
        super(R.layout.fz_share_reward_tip, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // The string goes into tv_tip as given, with no formatting.
        helper.setText(R.id.tv_tip, item);
    }
}
