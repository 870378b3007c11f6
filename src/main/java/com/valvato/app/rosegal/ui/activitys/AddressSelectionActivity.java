/*
 * Shows the user's saved addresses fetched from the server, returns a tapped address to the caller
 * when a selection was requested, and opens the address editor to add or edit entries. Intent
 * extras read in init set the preselected id, whether rows are editable, and how the back arrow
 * leaves. Every load goes through loadAddresses: it shows the loading dialog through a handler
 * message, asks UserBusinessUtil for the list, replaces addressList and the adapter's data, then
 * re-evaluates the empty view and the add button. The activity listens on the event bus between
 * init and onDestroy and reloads whenever a GetAddressesEvent arrives. The adapter reports back
 * through the four listener interfaces wired in bindListeners.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AddressAdapter;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.DetailAddressBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.valvato.app.rosegal.view.CommonEmptyView;
import com.rosegal.R;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import app.recycler.decor.SpacingItemDecoration;

import app.events.EventBusManager;
import app.events.GetAddressesEvent;

import http.HttpHeader;

import java.util.LinkedList;
import java.util.List;

import app.network.ResponseCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 选择地址的界面
 */
public class AddressSelectionActivity extends BaseActivity implements View.OnClickListener, AddressAdapter.EditListener, AddressAdapter.ProgressListener,
        AddressAdapter.ResultListener, AddressAdapter.AddressActionListener {
    /**
     * Made visible only while addressList is empty; its action button then starts the same add
     * flow as the top-bar icon.
     */
    private CommonEmptyView emptyView;
    private ConstraintLayout topLayout;
    /**
     * Stays null until updateAddButtonVisibility first finds 1 to 4 addresses and builds the
     * button in code.
     */
    private ImageView addButton;
    AddressAdapter addressAdapter;
    RecyclerView addressListView;
    /**
     * Replaced as a whole by each successful load. It starts empty so the visibility checks work
     * before any response arrives.
     */
    List<DetailAddressBean> addressList = new LinkedList<>();
    /**
     * Filled from the "address_id" extra. When it is blank, onSelect ignores taps, so the screen
     * acts as a plain address book instead of a picker.
     */
    String addressId = "";
    String pendingAddressId = "";
    /**
     * Defaults to true when the extra is absent and is passed to the adapter's setEditable.
     */
    private boolean isShowingEditing = true;
    /**
     * Picks the back-arrow behaviour in onClick and is forwarded to the editor in onEdit.
     */
    private boolean isFromAccount;

    /**
     * Builds the top-bar add icon and lays it out: 16dp from the parent's end, centred between the
     * parent's top and bottom, 24dp by 24dp. The target 0 passed to connect is
     * ConstraintSet.PARENT_ID. A null layout leaves addButton null, so a later call tries again.
     */
    private void addAddButton(ConstraintLayout topLayout) {
        if (topLayout == null) {
            return;
        }
        addButton = new ImageView(context);
        // The id must be set before cloning so the ConstraintSet can refer to this view as
        // R.id.top_bar_right_btn.
        addButton.setId(R.id.top_bar_right_btn);
        topLayout.addView(addButton);
        addButton.setBackgroundResource(R.drawable.icon_add);
        ConstraintSet constraintSet = new ConstraintSet();
        // The clone is taken after addView, so the copied set already includes the new view. clear
        // then drops any constraints it picked up before the new ones are added.
        constraintSet.clone(topLayout);
        constraintSet.clear(R.id.top_bar_right_btn);
        constraintSet.connect(R.id.top_bar_right_btn, ConstraintSet.END,
                0, ConstraintSet.END, CommonUtils.dpToPx(16.0F));
        constraintSet.connect(R.id.top_bar_right_btn, ConstraintSet.TOP,
                0, ConstraintSet.TOP);
        constraintSet.connect(R.id.top_bar_right_btn, ConstraintSet.BOTTOM,
                0, ConstraintSet.BOTTOM);
        constraintSet.constrainWidth(R.id.top_bar_right_btn, CommonUtils.dpToPx(24.0F));
        constraintSet.constrainHeight(R.id.top_bar_right_btn, CommonUtils.dpToPx(24.0F));
        constraintSet.applyTo(topLayout);
        addButton.setOnClickListener(v -> onAddButtonClick(v));
    }

    private void loadAddresses() {
        // Without a network the call returns at once: no dialog is shown and the current list and
        // button state stay as they are.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Code 0 makes handleMessage show the loading dialog.
        onProgress(0);
        try {
            UserBusinessUtil.getInstance().fetchAddressList(context, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // On returnCode "2" the code calls CommonUtils.refreshData, opens login
                        // with CLEAR_TOP and finishes. Returning here also skips the empty-view
                        // and add-button updates.
                        if ("2".equals(jsonObject.optString("returnCode"))) {
                            CommonUtils.refreshData();
                            Intent intent = new Intent(AddressSelectionActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        List<DetailAddressBean> addresses = DetailAddressBean.arrayDetailAddressBeanFromData(jsonObject.optString("consignee_list"), true);
                        // A null parse result keeps the previous list and adapter data. The empty
                        // view and add button are still re-evaluated below.
                        if (null != addresses) {
                            addressList = addresses;
                            addressAdapter.setAddresses(addressList);
                            addressAdapter.setTipText(jsonObject.optString("dhl_tips"));
                            addressAdapter.setPoboxText(jsonObject.optString("dhl_pop_tips"));
                            // The adapter is attached to the RecyclerView only here, so the list
                            // shows no rows until a load succeeds.
                            addressListView.setAdapter(addressAdapter);
                            addressAdapter.notifyDataSetChanged();
                        }
                        updateEmptyView();
                        dismissLoadingDialog();
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                    // Runs after a normal response and after a parsing exception, but not on the
                    // login-redirect path, which returns early.
                    updateAddButtonVisibility();
                }

                @Override
                public void onError(int statusCode, HttpHeader[] headers, String content, Throwable t) {
                    dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        emptyView = findViewById(R.id.ll_empty);
        topLayout = findViewById(R.id.cst_top);
        initTopBar();
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        init();
    }

    @Override
    public void onFailure(int failType) {
        dismissLoadingDialog();
    }

    @Override
    public void onProgress(int progress) {
        Message message = uiHandler.obtainMessage(progress);
        uiHandler.removeMessages(progress);
        uiHandler.sendMessage(message);
    }

    /**
     * Must run before bindListeners, which calls setters on the addressAdapter created here.
     */
    public void init() {
        Intent intent = getIntent();
        if (intent != null) {
            addressId = intent.getStringExtra("address_id");
            isShowingEditing = intent.getBooleanExtra("is_showing_editing", true);
            isFromAccount = intent.getBooleanExtra("is_from_account", false);
        }
        AnalyticsTracker.getInstance().trackScreen(context, getResources().getString(R.string.screen_name_choose_address), null);

        // Paired with the unregister in onDestroy, so events stop once the screen is destroyed.
        EventBusManager.getInstance().register(this);
        addressAdapter = new AddressAdapter(context);
        addressAdapter.setSelectedId(addressId);
        addressAdapter.setEditable(isShowingEditing);
    }

    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_module_name_text_view);
        // Hides the layout's own right button. addAddButton later places a separate icon with a
        // different id in that spot.
        View addAddressTxt = (TextView) findViewById(R.id.top_bar_right_button);
        addAddressTxt.setVisibility(View.GONE);

        addressListView = (RecyclerView) findViewById(R.id.all_exists_addressed_list_view);
        addressListView.setLayoutManager(new WrapLinearLayoutManager(context));
        addressListView.addItemDecoration(new SpacingItemDecoration(CommonUtils.dpToPx(8.0F)));
        title.setText(R.string.address_selection);

        findViewById(R.id.top_bar_left_image_view).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_selection;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_image_view:
                // When opened from the account screen, the normal back path is used. Otherwise it
                // finishes with RESULT_OK and no data, which a picker caller receives even though
                // nothing was chosen.
                if (isFromAccount) {
                    onBackPressed();
                } else {
                    setResult(RESULT_OK, null);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * MAIN thread mode makes the reload, and the view updates that follow it, run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressesEvent(GetAddressesEvent event) {
        loadAddresses();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on each start so the soft keyboard stays hidden whenever the screen becomes
        // visible again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onSuccess(String content) {
        dismissLoadingDialog();
        if ("1".equals(content)) {
            addressList.remove(0);
            addressAdapter.notifyDataSetChanged();
            ToastHelper.showResourceWithDuration(R.string.succeed, Toast.LENGTH_SHORT);
            loadAddresses();
        } else if ("0".equals(content)) {
            ToastHelper.showResourceWithDuration(R.string.failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 0 shows the loading dialog, codes 1 and 2 hide it, and any other code is ignored.
        switch (msg.what) {
            case 0:
                showLoadingDialog();
                break;

            case 1:
            case 2:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        loadAddresses();
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {
        addressAdapter.setEditListener(this);
        addressAdapter.setDeleteListener(this);
        addressAdapter.setResultListener(this);
        addressAdapter.setActionListener(this);
    }

    @Override
    public void onSelect(DetailAddressBean address) {
        if (!StringUtils.isBlank(addressId)) {
            returnSelectedAddress(address);
        }
    }

    @Override
    public void onEdit(String action, DetailAddressBean address) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", action);
        if (!"add".equals(action) && "edit".equals(action)) {
            bundle.putString("address_id", address.getAddress_id());
            bundle.putString("country", address.getCountry());
            bundle.putString("country_str", address.getCountry_str());
            bundle.putString("province", address.getProvince());
            bundle.putString("city", address.getCity());
            bundle.putString("addressline1", address.getAddressline1());
            bundle.putString("addressline2", address.getAddressline2());
            bundle.putString("firstname", address.getFirstname());
            bundle.putString("lastname", address.getLastname());
            bundle.putString("email", address.getEmail());
            bundle.putString("tel", address.getTel());
            bundle.putString("zipcode", address.getZipcode());
            bundle.putString("operator", address.getOperator());
            bundle.putString("id_card", address.getCard_number());
            bundle.putString("whats_app", address.getWhats_app());
            bundle.putString("alt_operator", address.getAlt_operator());
            bundle.putString("alt_tel", address.getAlt_tel());
            bundle.putString("email", address.getEmail());
            bundle.putInt("is_default", address.is_default());
        }
        bundle.putBoolean("is_from_account", isFromAccount);
        Intent intent = new Intent(context, NewAddressFragmentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onTipClick(String tip) {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setMessage(tip).setDialogCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.common_txt_confirm, v -> dismissDialog(commonDialog, v))
                .show(getSupportFragmentManager(), "help");
    }

    private void onAddButtonClick(View v) {
        onEdit("add", null);
    }

    private static void dismissDialog(CommonDialog commonDialog, View v) {
        commonDialog.dismiss();
    }

    private void onEmptyAddClick(View v) {
        onEdit("add", null);
    }

    private void updateAddButtonVisibility() {
        // The button shows only when there are 1 to 4 addresses. With 0 the empty view offers the
        // add action instead, and with 5 or more it is hidden. For example, a list of size 5 fails
        // the size < 5 check, so the button is hidden.
        if (CollectionUtils.isNotEmpty(addressList) && addressList.size() < 5) {
            if (null == addButton) {
                addAddButton(topLayout);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != addButton) {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateEmptyView() {
        // The image, text and action are set each time the list is found empty, not only the first
        // time.
        if (CollectionUtils.isEmpty(addressList)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyContent(R.drawable.upg_empty_default, R.string.address_book_empty);
            emptyView.setActionButton(R.string.add_new_address, v -> onEmptyAddClick(v));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回选择的地址
     */
    private void returnSelectedAddress(DetailAddressBean address) {
        GroupSettings.queryInGroup("group_user", "user_selected_address_id", address.getAddress_id());
        Intent selectedAddressIntent = new Intent();
        //  将需要返回给上个Activity的数据放进去
        selectedAddressIntent.putExtra("choosed_new_addressid", address.getAddress_id());
        selectedAddressIntent.putExtra("tel", address.getTel());
        selectedAddressIntent.putExtra("zipcode", address.getZipcode());
        selectedAddressIntent.putExtra("lastname", address.getLastname());
        selectedAddressIntent.putExtra("country_str", address.getCountry_str());
        selectedAddressIntent.putExtra("code", address.getCode());
        selectedAddressIntent.putExtra("firstname", address.getFirstname());
        selectedAddressIntent.putExtra("city", address.getCity());
        selectedAddressIntent.putExtra("country", address.getCountry());
        selectedAddressIntent.putExtra("addressline2", address.getAddressline2());
        selectedAddressIntent.putExtra("is_paypal_address", address.getIs_paypal_address());
        selectedAddressIntent.putExtra("addressline1", address.getAddressline1());
        selectedAddressIntent.putExtra("email", address.getEmail());
        selectedAddressIntent.putExtra("address_id", address.getAddress_id());
        selectedAddressIntent.putExtra("province", address.getProvince());
        selectedAddressIntent.putExtra("user_id", address.getUser_id());
        // The address id is sent under both "choosed_new_addressid" and "address_id" next to the
        // other fields, then the screen closes.
        setResult(RESULT_OK, selectedAddressIntent);

        finish();

    }
}
