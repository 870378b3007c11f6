package com.valvato.hqpay.ui;

import app.http.ResultCallback;

import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.DeleteUserCardBean;

import java.io.IOException;

/**
 * Handles the server reply to a card delete. onError does nothing, so a failed request leaves the
 * list unchanged.
 */
class DeleteCardCallback implements ResultCallback<DeleteUserCardBean> {
    final DeleteConfirmListener confirmListener;

    DeleteCardCallback(DeleteConfirmListener deleteConfirmListener) {
        this.confirmListener = deleteConfirmListener;
    }

    @Override
    public void onError(IOException e) {
    }

    @Override
    public void onSuccess(BaseResponse baseResponse, DeleteUserCardBean deleteUserCardBean) {
        // Only a non-null response with code 0 removes the card: the row's card, whose token was
        // sent, so later list changes do not shift it.
        if (baseResponse != null && baseResponse.code == 0) {
            DeleteCardClickListener deleteCardClickListener = this.confirmListener.clickListener;
            deleteCardClickListener.adapter.activity.payChannel.userCardDtoList.remove(deleteCardClickListener.card);
            this.confirmListener.clickListener.adapter.activity.onCardListChanged();
            this.confirmListener.clickListener.adapter.notifyDataSetChanged();
        }
    }
}
