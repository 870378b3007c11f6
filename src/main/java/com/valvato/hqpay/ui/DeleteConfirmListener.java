/*
 * Once deletion is confirmed, sends the card's tokenisation to the delete endpoint.
 * DeleteCardCallback removes the card and refreshes the rows only on a response with code 0.
 */
package com.valvato.hqpay.ui;

import android.content.DialogInterface;

import payment.api.PayApi;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteCardClickListener clickListener;

    DeleteConfirmListener(DeleteCardClickListener deleteCardClickListener) {
        this.clickListener = deleteCardClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PayApi.deleteCard(this.clickListener.card.tokenisation, new DeleteCardCallback(this));
    }
}
