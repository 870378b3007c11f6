/*
 * Renders DetailAddressBean entries as selectable address cards with delete, edit and tip actions.
 * The host passes in the list and settings through setters, and onBindViewHolder reads the shared
 * fields selectedId, editable and tipText on every bind, so a change shows only after rows are
 * rebound. Row clicks and radio changes both go to AddressActionListener.onSelect, and the edit
 * icon goes to EditListener. The delete icon opens a confirmation dialog, which then sends a
 * network delete and reports the result to ResultListener. The context is cast to FragmentActivity
 * for the dialog and to BaseActivity for the loading indicator.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import http.HttpHeader;
import app.network.ResponseCallback;
import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;

import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.DetailAddressBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.FastClickUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import app.utils.StringUtil;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.rosegal.R;

import java.util.List;

/**
 * Addressadapter
 */
public class AddressAdapter  extends RecyclerView.Adapter{
    /**
     * Used for inflating, reading string resources and, in the delete flow, as the host activity.
     */
    private final Context context;
    /**
     * Kept by reference, as setAddresses passes it in; stays null until set, and then getItemCount
     * reports 0.
     */
    private List<DetailAddressBean> addresses;

    private ResultListener resultListener;
    /**
     * When false, each bind hides the delete icon and shows the radio button; when true, their
     * visibility is left as it was.
     */
    private boolean editable = true;
    private AddressActionListener actionListener;
    /**
     * Shown only on rows whose isDisabled_dhl is true; a null or empty value hides the tip on
     * every row.
     */
    private String tipText;
    private EditListener  editListener;
    /**
     * Passed unchanged to AddressActionListener.onTipClick as its url argument when a tip is
     * tapped.
     */
    private String poboxText;
    /**
     * Address id whose radio is checked; a blank value leaves every radio unchecked.
     */
    private String selectedId="";
    /**
     * Told once, through onProgress, just before a delete request is sent.
     */
    private ProgressListener deleteListener;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * 列表地址删除结果回调
     */
    public interface ResultListener{

        /**
         * The delete flow calls this with a fixed code whenever the request reports an error,
         * whatever its status code.
         */
        void onFailure(int sessionExpire);

        /**
         * Receives the raw response body of a successful delete.
         */
        void  onSuccess(String responseBean);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }



    /**
     * Does not notify the adapter, so the caller must refresh the list after setting it.
     */
    public void setAddresses(List<DetailAddressBean> addresses) {
        this.addresses = addresses;
    }

    public void setPoboxText(final String poboxText) {
        this.poboxText = poboxText;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns AddressViewHolder.
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        final DetailAddressBean addressBean = addresses.get(position);
        viewHolder.nameText.setText(addressBean.getFirstname() + " " + addressBean.getLastname());
        viewHolder.phoneText.setText(addressBean.getTel());
        viewHolder.defaultText.setVisibility(
                addressBean.is_default() == 1 ? View.VISIBLE : View.GONE);
        // Reserves 120dp of right padding when the default label is visible and 16dp otherwise.
        viewHolder.nameText.setPadding(0, 0, CommonUtils.dpToPx(
                addressBean.is_default() == 1 ? 120f : 16f), 0);
        // Joins the non-empty parts with ", " and skips empty ones; for example, line1 "1 Main
        // St", zip "10001" and country "US" give "1 Main St, 10001, US", and with no country the
        // text ends in ", ".
        StringBuilder addressBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(addressBean.getAddressline1())) {
            addressBuilder.append(addressBean.getAddressline1());
            addressBuilder.append(", ");
        }
        if (!TextUtils.isEmpty(addressBean.getAddressline2())) {
            addressBuilder.append(addressBean.getAddressline2());
            addressBuilder.append(", ");
        }
        if (!TextUtils.isEmpty(addressBean.getZipcode())) {
            addressBuilder.append(addressBean.getZipcode());
            addressBuilder.append(", ");
        }
        if (!TextUtils.isEmpty(addressBean.getCity())) {
            addressBuilder.append(addressBean.getCity());
            addressBuilder.append(", ");
        }
        if (!TextUtils.isEmpty(addressBean.getProvince())) {
            addressBuilder.append(addressBean.getProvince());
            addressBuilder.append(", ");
        }
        if (!TextUtils.isEmpty(addressBean.getCountry_str())) {
            addressBuilder.append(addressBean.getCountry_str());
        }
        // The old listener is removed first so the setChecked calls below do not fire onSelect
        // through a listener left from an earlier bind of this holder.
        viewHolder.selectedRadio.setOnCheckedChangeListener(null);
        if(!StringUtils.isBlank(selectedId)){
            if(selectedId.equals(addressBean.getAddress_id())){
                viewHolder.selectedRadio.setChecked(true);
            }else{
                viewHolder.selectedRadio.setChecked(false);
            }
        }else{
            viewHolder.selectedRadio.setChecked(false);
        }
        String addressPrefix = addressBuilder.toString();
        // The row click and the radio change both select the address at the position captured
        // during this bind; the click listener goes on itemView.getRootView().
        viewHolder.itemView.getRootView().setOnClickListener((view) -> onItemClick(position, view));
        viewHolder.selectedRadio.setOnCheckedChangeListener((buttonView, isChecked) ->
                onItemCheckedChange(position, buttonView, isChecked));
        viewHolder.addressText.setText(addressPrefix);
        // The message is chosen at bind time: the last-address wording when the list holds exactly
        // one entry, the normal wording otherwise.
        final String deleteMsg = addresses.size() == 1 ? context.getResources().getString(R.string.delete_last_address_message)
                : context.getResources().getString(R.string.delete_address_message);
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog needs a fragment manager, so the tap does nothing if the context is
                // not a FragmentActivity.
                if (context instanceof FragmentActivity) {
                    final FragmentActivity fragmentActivity = (FragmentActivity) context;
                    final CommonDialog dialog = new CommonDialog();
                    dialog.setTitle(R.string.delete_title).setMessage(deleteMsg).
                            setDialogCancelable(false).setCanceledOnTouchOutside(true).setShowCloseButton(false).
                            setPositiveButton(R.string.common_txt_delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog closes before the network check, so a tap while
                                    // offline just closes it and sends no request.
                                    dialog.dismiss();
                                    try {
                                        if(!NetworkUtils.isNetworkAvailable(context)){
                                            return;
                                        }

                                        ((BaseActivity)context).showLoadingDialog();

                                        // Progress is reported before the request starts.
                                        if (deleteListener != null) {
                                            deleteListener.onProgress(3);
                                        }
                                        // The request pairs the current session's user id with the
                                        // address id of the bean bound to this row.
                                        String userId = UserSessionHelper.getUserId();
                                        String address_id = addressBean.getAddress_id();
                                        UserBusinessUtil.getInstance().deleteAddress(context, userId, address_id, new ResponseCallback() {
                                            @Override
                                            public void onError(int statusCode, HttpHeader[] headers, String error, Throwable throwable) {
                                                // Both callbacks notify the listener first and then
                                                // hide the loading dialog shown before the request.
                                                if(resultListener!=null){
                                                    resultListener.onFailure(5);
                                                }
                                                ((BaseActivity)context).dismissLoadingDialog();
                                            }
                                            @Override
                                            public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                                                if(resultListener!=null){
                                                    resultListener.onSuccess(responseBody);
                                                }
                                                ((BaseActivity)context).dismissLoadingDialog();
                                        }});
                                    }catch (Exception e){
                                        // Exceptions thrown while starting the request, such as a
                                        // failed BaseActivity cast, are only logged here.
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(R.string.common_txt_cancel, view1 ->
                            dismissDialog(dialog, view1)).show(fragmentActivity.getSupportFragmentManager(), "del");
                }
            }
        });
        // Editing is off, so the delete icon is hidden and the radio is shown.
        if (!editable) {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.selectedRadio.setVisibility(View.VISIBLE);
        }
        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null) {
                    // Always passes the tag "edit" with the bound bean.
                    editListener.onEdit("edit", addressBean);
                }
            }
        });
        TextView tipTextview = viewHolder.poboxTips;
        // The tip shows only when the bean flags DHL as disabled and tipText is non-empty;
        // otherwise it is hidden, which also resets recycled rows.
        if (addressBean.isDisabled_dhl() && StringUtil.isNotEmpty(tipText)) {
            tipTextview.setVisibility(View.VISIBLE);
            tipTextview.setText(tipText);
            tipTextview.setOnClickListener(view -> onTipClick(view));
        } else {
            tipTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Handler for the negative button; it only closes the dialog.
     */
    private static void dismissDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Reads the list at the position captured during binding, so the list must not shrink between
     * bind and click.
     */
    private void onItemClick(int position, final View v) {
        if (actionListener != null) {
            actionListener.onSelect(addresses.get(position));
        }
    }

    private void onItemCheckedChange(int position, final CompoundButton buttonView, boolean isChecked) {
        if (actionListener != null) {
            actionListener.onSelect(addresses.get(position));
        }
    }

    /**
     * FastClickUtil drops taps that come in quick succession before the listener is told.
     */
    private void onTipClick(final View v) {
        if (!FastClickUtil.isFastClick()) {
            if (actionListener != null) {
                actionListener.onTipClick(poboxText);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the holder's view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_select, parent, false);
        return new AddressViewHolder(view);
    }

    public void setTipText(final String tipText) {
        this.tipText = tipText;
    }

    public interface EditListener {
        void onEdit(String tag, DetailAddressBean address);
    }

    public void setEditListener(final EditListener editListener) {
        this.editListener = editListener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setActionListener(final AddressActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Does not notify; the radio states change only when rows are rebound.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setDeleteListener(ProgressListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Looks up each child view once, so binding does not search the view tree again.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView phoneText;
        final TextView addressText;
        final TextView defaultText;
        final RadioButton selectedRadio;
        final ImageView deleteIcon;
        final ImageView editIcon;
        final TextView poboxTips;

        AddressViewHolder(View inflate) {
            super(inflate);
            nameText = (TextView) inflate.findViewById(R.id.tv_name);
            phoneText = (TextView) inflate.findViewById(R.id.tv_phone);
            addressText = (TextView) inflate.findViewById(R.id.tv_address);
            defaultText = (TextView) inflate.findViewById(R.id.tv_def);
            deleteIcon = (ImageView) inflate.findViewById(R.id.tv_delete);
            editIcon = (ImageView) inflate.findViewById(R.id.tv_edit);
            selectedRadio = (RadioButton) inflate.findViewById(R.id.rb_selected);
            poboxTips = (TextView) inflate.findViewById(R.id.tv_pobox_tips);
        }
    }

    public interface AddressActionListener {
        void onSelect(DetailAddressBean addressBean);
        void onTipClick(String url);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0.
        return CollectionUtils.isNotEmpty(addresses) ? addresses.size() : 0;
    }
}
