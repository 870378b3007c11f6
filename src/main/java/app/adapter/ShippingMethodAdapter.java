/*
 * Lists shipping options as rows with a radio button. Each row shows the name, a "+"-prefixed
 * price and a description, and it is checked when its id equals `selectedId`. Tapping the row or
 * toggling the radio only reports the option to the listener, so the caller must call
 * `setSelectedId` and rebind to move the check. A tip icon, shown when the option has any tip
 * text, opens a dialog that joins those tips. When `poboxTip` is non-empty, options flagged
 * `isDisabled_dhl` are greyed out, made unselectable and show that tip, and a `ConstraintSet`
 * moves the radio button to suit.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.valvato.app.rosegal.util.StringUtils;

import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.ShippingList;
import com.valvato.app.rosegal.util.CommonUtils;
import app.utils.StringUtil;
import com.valvato.app.rosegal.view.CurrencyTextView;
import com.rosegal.R;

/**
 * description:  运费列表适配器
 *
 */
public class ShippingMethodAdapter extends BaseRecyclerAdapter<ShippingList> {

    private FragmentManager fragmentManager;
    /**
     * Compared with each option's `getId()` at bind time; the default 0 checks an option only if
     * one has id 0.
     */
    private int selectedId;
    private int colorDark;
    private int colorGray;
    private int colorLightGray;
    private int colorBlack;
    /**
     * `currencyCode`, `countryCode` and `exchangeRate` are used only for the price-range display
     * of the option with id 6.
     */
    private final String currencyCode;
    private final String countryCode;
    private final double exchangeRate;
    /**
     * Null or empty turns the PO box restriction off for every row, because `isPoboxRestricted`
     * requires it to be non-empty.
     */
    private String poboxTip;
    private final Context context2;
    private OnShippingSelectedListener listener;

    public ShippingMethodAdapter(Context context, FragmentManager fragmentManager, String countryCode, double exchangeRate, String currencyCode) {
        super(context);
        this.context2 = context;
        this.fragmentManager = fragmentManager;
        this.countryCode = countryCode;
        this.exchangeRate = exchangeRate;
        this.currencyCode = currencyCode;
        // Colours are resolved once here; `bindItemView` switches rows between them depending on
        // whether the row is restricted.
        this.colorGray = ContextCompat.getColor(context, R.color.color_999999);
        this.colorLightGray = ContextCompat.getColor(context, R.color.color_cccccc);
        this.colorDark = ContextCompat.getColor(context, R.color.color_333333);
        this.colorBlack = ContextCompat.getColor(context, R.color.color_222222);
    }

    public void setPoboxTip(String poboxTip) {
        this.poboxTip = poboxTip;
    }

    public void setListener(OnShippingSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    private void showRemoteShippingTips(ShippingList shippingList, View view) {
        // The remote fee is formatted once and substituted for every `$remote_shipping_fee$`
        // placeholder in the remote tip.
        String shippingPrice = CommonUtils.formatPrice(shippingList.getRemote_shipping_fee());
        StringBuilder builder = new StringBuilder();
        // Each tip is appended only when non-empty, and the two DHL tips each go on a new line.
        if (!TextUtils.isEmpty(shippingList.getRemote_shipping_tip())) {
            builder.append(shippingList.getRemote_shipping_tip().replace("$remote_shipping_fee$",
                shippingPrice));
        }
        if (!TextUtils.isEmpty(shippingList.getDlh_dhl_tip())) {
            builder.append("\n").append(shippingList.getDlh_dhl_tip());
        }
        if (!TextUtils.isEmpty(shippingList.getDlh_delivery_tip())) {
            builder.append("\n").append(shippingList.getDlh_delivery_tip());
        }
        // The OK button closes the dialog; it is shown under the tag "tips" through the fragment
        // manager passed to the constructor.
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setMessage(builder.toString())
            .setPositiveButton(R.string.ok, v -> dismissDialog(commonDialog, v))
            .show(fragmentManager, "tips");
    }

    private void onItemClick(ShippingList shippingList, View view) {
        if (listener != null) {
            listener.onShippingSelected(shippingList);
        }
    }

    /**
     * Fires for unchecking as well as checking, because `isChecked` is not examined; either way
     * the listener receives this row's option.
     */
    private void onCheckChanged(ShippingList shippingList, CompoundButton compoundButton, boolean isChecked) {
        if (listener != null) {
            listener.onShippingSelected(shippingList);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return -2147483635;
    }

    @Override
    protected BaseViewHolder2 createItemViewHolder(View itemView, int viewType) {
        return new ShippingViewHolder(itemView);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.item_shipping_method;
    }

    @Override
    protected void bindItemView(BaseViewHolder2 holder, int viewType, int position) {
        ShippingViewHolder viewHolder = (ShippingViewHolder) holder;
        final ShippingList shippingList = getItem(position);

        viewHolder.nameText.setText(shippingList.getShip_name());
        viewHolder.priceText.setPrefix("+");
        // Option id 6 with a non-blank country shows a price range built from the ship price,
        // currency and rate, without the remote fee. Every other option shows the sum: a ship
        // price of 5.0 with a remote fee of 2.5 shows as +7.5.
        if (shippingList.getId() == 6
                && !StringUtils.isBlank(countryCode)) {
            viewHolder.priceText.setPriceRange(currencyCode, exchangeRate,
                    shippingList.getShip_price());
        } else {
            viewHolder.priceText.setPrice(shippingList.getShip_price() + shippingList.getRemote_shipping_fee());
        }
        // Removes the old listener first so the `setChecked` on a recycled holder does not report
        // a previous row's option to the listener.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(selectedId == shippingList.getId());
        viewHolder.daysText.setText(shippingList.getShip_desc());
        // Row and radio listeners are rebound on every bind so that they capture this position's
        // option.
        viewHolder.itemRoot.setOnClickListener(v -> onItemClick(shippingList, v));
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked)
            -> onCheckChanged(shippingList, buttonView, isChecked));

        // True only when all three tip texts are empty; the icon is then hidden, so the dialog is
        // reachable only when it has something to show.
        boolean answer = TextUtils.isEmpty(shippingList.getDlh_delivery_tip()) && TextUtils.isEmpty(shippingList.getDlh_dhl_tip()) &&
                TextUtils.isEmpty(shippingList.getRemote_shipping_tip());
        viewHolder.tipIcon.setVisibility(answer ? View.GONE : View.VISIBLE);
        viewHolder.tipIcon.setOnClickListener(v -> showRemoteShippingTips(shippingList, v));

        // 进行PO BOX判断
        boolean poBoxBanned = isPoboxRestricted(shippingList);
        viewHolder.poboxTipText.setVisibility(poBoxBanned ? View.VISIBLE : View.GONE);
        viewHolder.checkBox.setEnabled(!poBoxBanned);
        // Starts from the row's current constraints and clears both vertical anchors of the radio
        // button, so the state from a previous bind never leaks into this one.
        ConstraintSet set = new ConstraintSet();
        set.clone(viewHolder.itemRoot);
        set.clear(R.id.cb_payment, ConstraintSet.TOP);
        set.clear(R.id.cb_payment, ConstraintSet.BOTTOM);
        if (poBoxBanned) {
            viewHolder.poboxTipText.setText(poboxTip);
            viewHolder.checkBox.setEnabled(false);
            viewHolder.nameText.setTextColor(colorLightGray);
            viewHolder.daysText.setTextColor(colorLightGray);
            viewHolder.priceText.setTextColor(colorLightGray);
            // In a restricted row the radio button sits below the name, clear of the visible PO
            // box tip.
            set.connect(R.id.cb_payment, ConstraintSet.TOP,
                R.id.shipping_name_tv, ConstraintSet.BOTTOM);
        } else {
            viewHolder.checkBox.setEnabled(true);
            viewHolder.nameText.setTextColor(colorGray);
            viewHolder.daysText.setTextColor(colorDark);
            viewHolder.priceText.setTextColor(colorBlack);
            // Otherwise the radio button is centred vertically in the row.
            set.connect(R.id.cb_payment, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.cb_payment, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }
        set.applyTo(viewHolder.itemRoot);
    }

    // 是否被 po box拦截
    public boolean isPoboxRestricted(ShippingList shippingList) {
        // True only for a non-null option whose `isDisabled_dhl` flag is set while a PO box tip
        // text is present.
        return shippingList != null && shippingList.isDisabled_dhl() && StringUtil.isNotEmpty(poboxTip);
    }

    private static void dismissDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    public interface OnShippingSelectedListener {
        void onShippingSelected(ShippingList shippingList);
    }

    /**
     * Looks up each child view once when the holder is created; `bindItemView` reuses these
     * references.
     */
    class ShippingViewHolder extends BaseViewHolder2 {
        final TextView nameText;
        final CurrencyTextView priceText;
        final TextView daysText;
        final RadioButton checkBox;
        final ConstraintLayout itemRoot;
        final ImageView tipIcon;
        final TextView poboxTipText;

        ShippingViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.shipping_name_tv);
            priceText = itemView.findViewById(R.id.shipping_price_tv);
            daysText = itemView.findViewById(R.id.shipping_days_tv);
            checkBox = itemView.findViewById(R.id.cb_payment);
            itemRoot = itemView.findViewById(R.id.item_root);
            tipIcon = itemView.findViewById(R.id.iv_shipping_method);
            poboxTipText = itemView.findViewById(R.id.tv_pobox_tips);
        }
    }
}
