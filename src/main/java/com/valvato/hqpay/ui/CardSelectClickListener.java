/*
 * Applies a tapped saved card to the payment form. It writes the card type and tokenisation onto
 * the activity and the pay channel, and fills the number field with the masked text. It then
 * notifies the activity and closes the card list dialog. selectable is the support flag computed
 * when the row was built.
 */
package com.valvato.hqpay.ui;

import android.view.View;

import com.valvato.hqpay.model.PayChannelBean;

class CardSelectClickListener implements View.OnClickListener {
    final CardListAdapter adapter;
    final boolean selectable;
    final PayChannelBean.UserCardDto card;
    final String cardNum;

    CardSelectClickListener(CardListAdapter adapter, boolean selectable, PayChannelBean.UserCardDto card, String cardNum) {
        this.adapter = adapter;
        this.selectable = selectable;
        this.card = card;
        this.cardNum = cardNum;
    }

    @Override
    public void onClick(View view) {
        // Only usable cards (supported type, status 0) can be picked
        if (this.selectable && this.card.cardStatus == 0) {
            HQPayGCActivity activity = this.adapter.activity;
            // selectedCardType is set first because the card info update below reads it back from
            // the activity.
            activity.selectedCardType = this.card.cardType;
            activity.cardNumberView.setInputText(this.cardNum);
            this.adapter.activity.cardNumberView.setCardTypeImg(this.card.cardType);
            this.adapter.activity.cardInfo.setCardTypeCode(this.adapter.activity.selectedCardType);
            this.adapter.activity.selectedTokenisation = this.card.tokenisation;
            // The pay channel gets the same token, so it carries the chosen card.
            this.adapter.activity.payChannel.tokenisation = this.adapter.activity.selectedTokenisation;
            this.adapter.activity.onCardSelected();
            // The dialog is closed only after onCardSelected has run.
            this.adapter.activity.cardListDialog.dismiss();
        }
    }
}
