/*
 * Renders share sheet rows of four item types, each tied to its own layout. Types 2 and 3 are
 * filled from the item's own fields, while types 0 and 1 are handed to a HolderCallback set by the
 * owner.
 */
package com.valvato.app.rosegal.share.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rosegal.R;

import java.util.List;

import sharemodel.ShareChannelInfo;

public class ShareItemAdapter extends BaseMultiItemQuickAdapter<ShareChannelInfo, BaseViewHolder> {
    private HolderCallback holderCallback;

    public ShareItemAdapter(List<ShareChannelInfo> data) {
        super(data);
        // The type numbers here must match what getItemType returns for the entries in the list.
        addItemType(0, R.layout.fz_share_rewards);
        addItemType(1, R.layout.fz_share_product);
        addItemType(2, R.layout.fz_share_header);
        addItemType(3, R.layout.fz_share_item);
        addChildClickViewIds(R.id.item_root);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ShareChannelInfo item) {
        // Types 0 and 1 stay unbound when no callback is set, so setHolderCallback should be
        // called before the list is shown.
        switch (item.getItemType()) {
            case 0:
                if (holderCallback != null) {
                    holderCallback.bindRewards(helper);
                }
                break;
            case 1:
                if (holderCallback != null) {
                    holderCallback.bindProduct(helper);
                }
                break;
            case 2:
                helper.setText(R.id.tv_name, item.headerTitle);
                break;
            case 3:
                helper.setText(R.id.tv_name, item.appName)
                        .setImageDrawable(R.id.iv_icon, item.icon);
                break;
        }
    }

    public void setHolderCallback(HolderCallback holderCallback) {
        this.holderCallback = holderCallback;
    }

    /**
     * It receives only the holder, so the implementer binds those rows from its own state.
     */
    public interface HolderCallback {
        void bindRewards(BaseViewHolder holder);

        void bindProduct(BaseViewHolder holder);
    }
}
