/*
 * Shows the saved cards held by the activity's pay channel as list rows, reading the list from the
 * activity on every call instead of keeping a copy. Each row shows a card type image, a masked
 * number and a tip that depends on the card's status and on whether its type is supported. Each
 * row gets a select listener and a delete listener, and both reach the activity through this
 * adapter. After a delete, the card is removed from the same list and notifyDataSetChanged redraws
 * the rows.
 */
package com.valvato.hqpay.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fz.imageloader.GlobalImageLoader;
import com.fz.imageloader.ImageRequest;
import com.valvato.hqpay.R;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.utils.CardTypeNames;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ViewUtils;

import java.util.List;

import com.valvato.hqpay.config.HQPayManager;

class CardListAdapter extends BaseAdapter {
    /**
     * Shared with the row listeners, which read and write the activity's fields through
     * adapter.activity.
     */
    final HQPayGCActivity activity;

    @Override
    public long getItemId(int i) {
        return 0;
    }

    CardListAdapter(HQPayGCActivity activity) {
        this.activity = activity;
    }

    @Override
    public PayChannelBean.UserCardDto getItem(int i) {
        // Reads the activity's list directly with no bounds check, so i must be below getCount().
        return this.activity.payChannel.userCardDtoList.get(i);
    }

    @Override
    public int getCount() {
        List<PayChannelBean.UserCardDto> list = this.activity.payChannel.userCardDtoList;
        // A null or empty list gives zero rows, so the list view never indexes a missing list.
        if (list != null && list.size() > 0) {
            return this.activity.payChannel.userCardDtoList.size();
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String cardNumColor;
        PayChannelBean.UserCardDto item = getItem(i);
        // A fresh row is inflated on every call and the recycled view is ignored, so each row's
        // listeners are bound to its current item and position.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.hqpay_item_card_toekn, null);
        ImageView cardTypeView = (ImageView) itemView.findViewById(R.id.iv_card_type);
        TextView cardNumView = (TextView) itemView.findViewById(R.id.tv_card_num);
        AppCompatImageView clearView = (AppCompatImageView) itemView.findViewById(R.id.iv_clear);
        TextView tipView = (TextView) itemView.findViewById(R.id.tv_tip);
        // Brand-specific colours for the tip text and the card number
        if ("dresslily".equalsIgnoreCase(HQPayManager.getBrand())) {
            tipView.setTextColor(Color.parseColor("#FF4545"));
            cardNumColor = "#333333";
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getBrand())) {
            tipView.setTextColor(Color.parseColor("#EA5455"));
            cardNumColor = "#000000";
        } else {
            // cardNumColor is used only in the status 0 branch; every other branch uses the fixed
            // "#999999".
            cardNumColor = "#333333";
        }
        // The image URL is derived from the card type, so rows with the same type share an image.
        GlobalImageLoader.getInstance().load(new ImageRequest.Builder().setImageUrl(ViewUtils.getCardTypeImageUrl(this.activity, item.cardType)).setTargetView(cardTypeView).build());
        // For example, bin "123456" and summary "7890" give "123456******7890", and this same text
        // is put into the number field when the row is selected.
        final String cardNum = item.cardBin + "******" + item.cardSummary;
        cardNumView.setText(cardNum);
        // Computed once and also handed to the select listener, so what a click allows matches
        // what the row shows.
        final boolean supported = this.activity.isCardTypeSupported(item.cardType);
        int cardStatus = item.cardStatus;
        // Branch order matters: status 20 is tested before support, so an expired unsupported card
        // shows the expired tip. Only a supported card with status 0 gets the brand colour and a
        // hidden tip, and any other status shows the same tip as 20.
        if (cardStatus == 20) {
            tipView.setText(ResourceUtils.getStringByName(this.activity.context, "soa_cardexpired"));
            cardNumView.setTextColor(Color.parseColor("#999999"));
            tipView.setVisibility(View.VISIBLE);
        } else if (!supported) {
            cardNumView.setTextColor(Color.parseColor("#999999"));
            // The localized text is looked up by resource name and its placeholder is filled with
            // the type's display name from CardTypeNames.names.
            String unsupportedTip = String.format(ResourceUtils.getStringByName(this.activity.context, "soa_cardtokenunsupport_an"), CardTypeNames.names.get(item.cardType));
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(unsupportedTip);
        } else if (cardStatus == 0) {
            cardNumView.setTextColor(Color.parseColor(cardNumColor));
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(ResourceUtils.getStringByName(this.activity.context, "soa_cardexpired"));
            cardNumView.setTextColor(Color.parseColor("#999999"));
            tipView.setVisibility(View.VISIBLE);
        }
        itemView.setOnClickListener(new CardSelectClickListener(this, supported, item, cardNum));
        // The listener keeps the item itself, so the later removal from the list targets this card
        // object.
        clearView.setOnClickListener(new DeleteCardClickListener(this, item, i));
        return itemView;
    }
}
