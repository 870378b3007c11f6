/*
 * Bottom sheet listing new-user price goods from the cart and letting the user change which one is
 * selected. initViews binds views, obtains a CartViewModel scoped to this fragment, observes its
 * two LiveData streams, then requests goods for the source given to setSource. setSource must
 * therefore be called before the views are created. Loaded goods replace the adapter and record
 * the initially selected rec_id. Confirm sends a changed selection to the view model, and its
 * result either calls back and dismisses or shows a toast.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cart.CartViewModel;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.cart.CartNewUserGoodsAdapter;
import com.valvato.app.rosegal.cart.CartNewUserGoodsBean;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.view.BaseBottomSheetDialogFragment;
import com.rosegal.R;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import java.util.List;

public class CartNewUserPriceBottomDialog extends BaseBottomSheetDialogFragment {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_loading)
    View loadingView;
    private CartViewModel viewModel;

    private Callback2 callback;
    private CartNewUserGoodsAdapter adapter;
    /**
     * The rec_id selected when the list loaded; confirming with that same id only dismisses,
     * without a request.
     */
    private String initialRecId;
    private String source;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cart_newuser_price;
    }

    /**
     * Returns the rec_id of the first good with is_selected == 1, or null for a null, empty or
     * unselected list.
     */
    private String findSelectedRecId(List<CartNewUserGoodsBean> list) {

        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (CartNewUserGoodsBean good : list) {
            if (good.getIs_selected() == 1) {
                return good.getRec_id();
            }
        }
        return null;
    }

    private void showItems(List<CartNewUserGoodsBean> list) {
        loadingView.setVisibility(View.GONE);
        adapter = new CartNewUserGoodsAdapter(list);
        mRecyclerView.setAdapter(adapter);
        initialRecId = findSelectedRecId(list);
    }

    @Override
    protected int getPeekHeight() {
        // 90% of the screen height, truncated; a 2000-pixel screen gives 1800.
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext()));

    }

    @OnClick
    public void onBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // adapter stays null until the first list loads, so confirming earlier finds no id and
            // just dismisses.
            String recId = findSelectedRecId(adapter == null ? null : adapter.getData());
            if (StringUtils.isBlank(recId) || recId.equals(initialRecId)) {
                dismiss();
            } else {
                viewModel.selectNewPriceGood(recId);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // Observers must be registered before loadData so the loaded list is delivered to
        // onItemsLoaded.
        viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        observeViewModel();
        setupRecyclerView();

        loadData();
    }

    private void onItemsLoaded(List<CartNewUserGoodsBean> list) {
        showItems(list);
    }

    private void onSubmitResult(NetResult result) {
        // A null result is shown as a network error toast.
        if(result == null) {
            ToastHelper.showLongResource(R.string.no_network_tip);
        } else {
            if(result.isSuccess()) {
                // On success the sheet dismisses only when a callback is set; otherwise it stays
                // open.
                if(callback != null) {
                    callback.onSuccess();
                    dismiss();
                }
            }
            if(!result.isSuccess()) {
                ToastHelper.showLong(result.getMsg());
            }
        }
    }

    private void observeViewModel() {
        viewModel.getNewUserGoodsLiveData().observe(this, list -> onItemsLoaded(list));
        viewModel.getSelectResultLiveData().observe(this, result -> onSubmitResult(result));
    }

    private void loadData() {
        viewModel.loadNewPriceCartGoods(source);
    }

    public interface Callback2 {
        void onSuccess();
    }
}
