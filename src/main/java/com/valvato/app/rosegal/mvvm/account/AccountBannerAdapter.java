/*
 * Shows adverts grouped into rows, each row a horizontal strip built in code whose images share
 * the width equally. Every bind clears the strip and adds one image per advert, so a recycled row
 * never keeps another group's images. A tap goes to the listener set through
 * setOnItemClickListener, with the row's current adapter position and the advert's index in its
 * group.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.cms.AccountAdvertBean;
import com.valvato.app.rosegal.cms.AdvertBean;
import com.valvato.app.rosegal.glide.ImageLoader;

import java.util.List;

/**
 * The account page's banner rows: one row a group of adverts, its images side by side. A tap
 * reports the row and the advert's place in it.
 */
public class AccountBannerAdapter extends RecyclerView.Adapter<AccountBannerAdapter.RowHolder> {
    private final List<AccountAdvertBean> groups;
    /**
     * May be null, and it is read when a tap happens, so a listener set after binding still
     * receives later taps.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int outerPosition, int innerPosition);
    }

    public AccountBannerAdapter(List<AccountAdvertBean> groups) {
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // RecyclerView.LayoutParams are used because the strip is a direct child of the
        // RecyclerView.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Without this, rebinding a recycled row would stack the new images after the old ones.
        row.removeAllViews();
        List<AdvertBean> adverts = groups.get(position).getAdvertBeanList();
        // A null advert list leaves the row empty.
        for (int i = 0; adverts != null && i < adverts.size(); i++) {
            final int inner = i;
            AdvertBean advert = adverts.get(i);
            ImageView image = new ImageView(row.getContext());
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Width 0 with weight 1 splits the row equally, so three adverts get a third of the
            // width each.
            row.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageLoader.loadUrl(image, advert.getImg());
            image.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read at tap time, so it stays correct after rows move; it is
                    // -1 (NO_POSITION) while the row is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition(), inner);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return groups == null ? 0 : groups.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
