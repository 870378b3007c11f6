/*
 * Shows a list of related goods in a bottom-anchored dialog. The list arrives as a serializable
 * ArrayList under the "info" argument, set through setRelatedItems before the fragment is added,
 * and is read once in onCreateDialog. A non-empty list fills a RecyclerView and logs impressions.
 * A missing or empty list shows an empty state whose refresh is forwarded to a host-supplied
 * RefreshListener. The host must then call stopRefresh to end the spinner.
 */
package com.valvato.app.rosegal.mvvm.community.detail.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.dialogs.BaseDialogFragment;
import com.valvato.app.rosegal.mvvm.community.detail.adapter.CommunityBuyShowRelatedGoodsAdapter;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.order.entitys.RelatedItem;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.view.RGMultiStatusView;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.MultiItem;

import analytics.AnalyticsManager;

/**
 * dialog展示相关商品
 *
 */
public class CommunityRelativeGoodsDialog extends BaseDialogFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateDialog and passed to every analytics call, so it is null until the dialog has
     * been created.
     */
    private String pageName;

    private RGMultiStatusView statusView;


    private void close(View v) {
        dismiss();
    }

    /**
     * Dismisses before launching product detail, so the dialog is gone when the next screen opens.
     * The recommend event is logged with true here, while the impression call in onCreateDialog
     * passes false for the same source tag.
     */
    private void onRelatedItemClick(String from, View view, int i, RelatedItem item) {
        if (item != null) {
            dismiss();
            ProductDetailActivity.Launcher.startActivityWithSource(getContext(), item.getGoods_id(), item.getGoods_img(), from, view);
            AnalyticsManager.getInstance().logProductClick(getContext(), pageName, i, item.getGoods_id(), item.getGoods_title(), item.getCat_name());
            AnalyticsManager.getInstance().logRecommendEvent(true, Arrays.asList(item), from);
        }
    }


    /**
     * Supplied by the host; stays null if none is set, and then empty-state refreshes do nothing.
     */
    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Reached only through the empty state, which registers this fragment as its refresh listener.
     */
    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pageName = "Community Relative Goods Dialog";
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_buyer_show_relative_goods_dialog_layout, null, false);
        view.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        statusView = view.findViewById(R.id.mts_layout);
        // With no arguments at all, neither the success nor the empty state is set on statusView.
        Bundle bundle = getArguments();
        ArrayList<RelatedItem> relatedItems;
        if (bundle != null) {
            relatedItems = (ArrayList<RelatedItem>) bundle.getSerializable("info");
            if (relatedItems != null && relatedItems.size() > 0) {
                // The success layout is registered before the state is shown, so the RecyclerView
                // and close icon looked up below exist in the inflated tree.
                statusView.setStateLayout(RGMultiStatusView.ViewType.SUCCESS, R.layout.activity_buyer_show_relative_goods_layout);

                statusView.showState(3);

                RecyclerView recyclerView = view.findViewById(R.id.rv_goods_list);
                recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext(), 1, false));
                ImageView closeIv = view.findViewById(R.id.iv_close_dialog);
                closeIv.setOnClickListener(this::close);

                // Each item is wrapped with the same type value, so the adapter sees a single-type
                // list.
                List<MultiItem> data = new ArrayList<>();
                for (RelatedItem relatedItem : relatedItems) {
                    data.add(new MultiItem(1, relatedItem));
                }

                CommunityBuyShowRelatedGoodsAdapter adapter = new CommunityBuyShowRelatedGoodsAdapter();
                adapter.setOnRelatedItemClickListener((v, position, relatedItem) -> onRelatedItemClick("recommend_show_shop", v, position, relatedItem));
                adapter.setNewData(data);
                recyclerView.setAdapter(adapter);
                AnalyticsManager.getInstance().logProductImpressions(getContext(), pageName, relatedItems);
                AnalyticsManager.getInstance().logRecommendEvent(false, relatedItems, "recommend_show_shop");
            } else {
                // Covers both a null and an empty list under "info".
                statusView.setOnEmptyRefreshListener(this);
                statusView.showEmpty(0, 0);
            }
        }
        // The root view goes in with setView, so the dialog shows only this layout. The window is
        // then anchored to the bottom, full width, with a transparent background so the layout's
        // own background shows.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整dialog宽高
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = DeviceUtil.getScreenWidth();
            params.height = DeviceUtil.getScreenHeight() * 3 / 4;
            getDialog().getWindow().setAttributes(params);
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * The host calls this once its refresh work finishes; before onCreateDialog has set statusView
     * it does nothing.
     */
    public void stopRefresh() {
        if (statusView != null) {
            statusView.setRefreshing(false);
        }
    }

    /**
     * Arguments are applied only while the fragment is not yet added; a later call leaves the
     * shown list unchanged because the list is read only in onCreateDialog.
     */
    public void setRelatedItems(ArrayList<RelatedItem> relatedItems) {
        Bundle args = new Bundle();
        args.putSerializable("info", relatedItems);
        if (!isAdded())
            setArguments(args);
    }

}
