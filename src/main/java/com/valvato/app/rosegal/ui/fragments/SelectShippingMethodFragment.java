/*
 * Lets the user pick a shipping method from a list passed in the host activity's intent and
 * returns the choice as an activity result. initViews reads the list plus currency, tip and
 * selected-id extras, configures ShippingMethodAdapter and routes row selections to
 * onShippingSelected; initData sets the title and back button. A method with a popup tip needs an
 * OK in a dialog before the result is sent, and every return finishes the activity.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.entitys.ShippingList;
import com.rosegal.R;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;

import java.util.List;

import app.adapter.ShippingMethodAdapter;

public class SelectShippingMethodFragment extends BackHandleFragment {

    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleView;
    private ShippingMethodAdapter adapter;

    public void lazyLoad() {
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        List<ShippingList> list =
                getActivity().getIntent().getParcelableArrayListExtra("select_shipping_method_list");
        // Drop the first shipping method with id 6
        if (CollectionUtils.isNotEmpty(list)) {
            for (ShippingList item : list) {
                if (item.getId() == 6) {
                    // Breaking right after the removal is required: continuing the for-each over a
                    // modified ArrayList would throw ConcurrentModificationException on the next
                    // step.
                    list.remove(item);
                    break;
                }
            }
        }
        String codForceCurrency = getActivity().getIntent().getStringExtra("cod_force_currency");
        // Reads -1 when the extra is absent; the adapter receives the value unchanged.
        double forceCurrencyRate = getActivity().getIntent().getDoubleExtra("force_currency_rate", -1D);
        String forceCurrencySymbol = getActivity().getIntent().getStringExtra("force_currency_symbol");
        String poboxTip = getActivity().getIntent().getStringExtra("dhlPopTips");
        // Reads 0 when the extra is absent and is handed to the adapter as the pre-selected id.
        int shippingId = getActivity().getIntent().getIntExtra("shipping_id", 0);

        backButton = view.findViewById(R.id.iv_top_back);
        titleView = view.findViewById(R.id.iv_top_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new ShippingMethodAdapter(getActivity(), getFragmentManager(), codForceCurrency,
                forceCurrencyRate, forceCurrencySymbol);
        adapter.setItems(list);

        adapter.setSelectedId(shippingId);
        adapter.setPoboxTip(poboxTip);

        adapter.setListener(shippingList -> onShippingSelected(shippingList));
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // titleView and backButton are assigned in initViews, so this throws NullPointerException
        // if initViews has not run.
        titleView.setText(R.string.shipping_method);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_shipping_method;
    }

    private void onShippingSelected(ShippingList shippingList) {
        // Null or PO-box-restricted methods are ignored and the screen stays open.
        if (shippingList == null) {
            return;
        }

        if (adapter.isPoboxRestricted(shippingList)) {
            return;
        }

        String popupTip = shippingList.getPopupTip();
        // A non-blank tip must be confirmed with OK; closing the dialog any other way returns
        // nothing.
        if (!StringUtils.isBlank(popupTip)) {
            new AlertDialog.Builder(hostContext).setMessage(popupTip)
                    .setPositiveButton(R.string.ok, (dialog, which) -> onPopupConfirmed(shippingList,
                            dialog, which))
                    .show();
        } else {
            returnShippingResult(shippingList);
        }
    }

    /**
     * The dialog and button arguments are unused; confirming just continues to
     * returnShippingResult.
     */
    private void onPopupConfirmed(ShippingList shippingList, DialogInterface dialog, int which) {
        returnShippingResult(shippingList);
    }

    private void returnShippingResult(ShippingList shippingList) {
        Intent intent = new Intent();
        intent.putExtra("shipping_id", shippingList.getId());
        intent.putExtra("SHIP_DATE", shippingList.getShipDate());
        intent.putExtra("shipping_name", shippingList.getShip_name());
        // The caller receives result code 11 with the id, ship date and name under these keys,
        // then this activity closes.
        getActivity().setResult(11, intent);
        getActivity().finish();
    }
}
