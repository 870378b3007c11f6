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

/**
 * Shows the saved cards of the activity's pay channel. It reads userCardDtoList live and keeps no
 * copy, and getCount returns 0 when the list is null or empty.
 */
class CardListAdapter extends BaseAdapter {
    final HQPayGCActivity activity;

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; hasStableIds is not overridden, so ids carry no meaning.
        return 0;
    }

    CardListAdapter(HQPayGCActivity hQPayGCActivity) {
        this.activity = hQPayGCActivity;
    }

    @Override
    public PayChannelBean.UserCardDto getItem(int i) {
        return this.activity.payChannel.userCardDtoList.get(i);
    }

    @Override
    public int getCount() {
        List<PayChannelBean.UserCardDto> list = this.activity.payChannel.userCardDtoList;
        if (list != null && list.size() > 0) {
            return this.activity.payChannel.userCardDtoList.size();
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String str;
        PayChannelBean.UserCardDto item = getItem(i);
        // A new row is inflated on every call, and the recycled view argument is ignored.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.hqpay_item_card_toekn, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_card_type);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_card_num);
        AppCompatImageView appCompatImageView = (AppCompatImageView) inflate.findViewById(R.id.iv_clear);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_tip);
        // Brand-specific colours for the tip text and the card number
        if ("dresslily".equalsIgnoreCase(HQPayManager.getBrand())) {
            textView2.setTextColor(Color.parseColor("#FF4545"));
            str = "#333333";
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getBrand())) {
            textView2.setTextColor(Color.parseColor("#EA5455"));
            str = "#000000";
        } else {
            str = "#333333";
        }
        GlobalImageLoader.getInstance().load(new ImageRequest.Builder().setImageUrl(ViewUtils.getCardTypeImageUrl(this.activity, item.cardType)).setTargetView(imageView).build());
        // Masked number: bin "411111" and summary "1111" give "411111******1111". The same string
        // fills the card number field when the row is selected.
        final String str2 = item.cardBin + "******" + item.cardSummary;
        textView.setText(str2);
        final boolean supported = this.activity.isCardTypeSupported(item.cardType);
        int i2 = item.cardStatus;
        // Order matters. Status 20 shows the expired text even for unsupported types. Only a
        // supported card with status 0 is a normal row, and any other status also shows the
        // expired text.
        if (i2 == 20) {
            textView2.setText(ResourceUtils.getStringByName(this.activity.context, "soa_cardexpired"));
            textView.setTextColor(Color.parseColor("#999999"));
            textView2.setVisibility(View.VISIBLE);
        } else if (!supported) {
            textView.setTextColor(Color.parseColor("#999999"));
            String format = String.format(ResourceUtils.getStringByName(this.activity.context, "soa_cardtokenunsupport_an"), CardTypeNames.names.get(item.cardType));
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(format);
        } else if (i2 == 0) {
            textView.setTextColor(Color.parseColor(str));
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setText(ResourceUtils.getStringByName(this.activity.context, "soa_cardexpired"));
            textView.setTextColor(Color.parseColor("#999999"));
            textView2.setVisibility(View.VISIBLE);
        }
        // The select listener is attached to disabled rows too. It checks supported and status 0
        // itself.
        inflate.setOnClickListener(new CardSelectClickListener(this, supported, item, str2));
        // Delete is offered on every row, including expired and unsupported cards.
        appCompatImageView.setOnClickListener(new DeleteCardClickListener(this, item, i));
        return inflate;
    }
}
