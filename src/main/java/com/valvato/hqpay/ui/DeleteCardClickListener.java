/*
 * Asks for confirmation before deleting a saved card. Tapping the row's delete icon builds a
 * dialog with localized title, cancel and confirm texts. Only the confirm button goes on to
 * DeleteConfirmListener, which sends the delete request.
 */
package com.valvato.hqpay.ui;

import android.content.DialogInterface;
import android.view.View;

import com.valvato.hqpay.R;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.utils.DialogUtils;
import com.valvato.hqpay.utils.ResourceUtils;

import com.valvato.hqpay.config.HQPayManager;

import com.valvato.hqpay.utils.AlertDialogBuilder;

/**
 * Handler for a row's delete icon. card is the row's card that is later removed from
 * userCardDtoList.
 */
class DeleteCardClickListener implements View.OnClickListener {
    final CardListAdapter adapter;
    final PayChannelBean.UserCardDto card;
    final int position;

    DeleteCardClickListener(CardListAdapter adapter, PayChannelBean.UserCardDto card, int position) {
        this.adapter = adapter;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialogBuilder createDialog = DialogUtils.createDialog(this.adapter.activity);
        if ("dresslily".equalsIgnoreCase(HQPayManager.getBrand())) {
            // Only this brand gets the dark dialog theme; other brands keep the theme DialogUtils
            // gives.
            createDialog.setTheme(R.style.Hqpay_alertDialogTheme_dark);
        }
        // All texts are looked up by resource name when the icon is tapped. The cancel listener
        // does nothing, so cancelling leaves the list unchanged.
        createDialog.getBuilder().setDefaults().setTitle(ResourceUtils.getStringByName(this.adapter.activity.context, "soa_confirmdelcard")).setNegativeText(ResourceUtils.getStringByName(this.adapter.activity.context, "soa_cancel")).setPositiveText(ResourceUtils.getStringByName(this.adapter.activity.context, "soa_confirm")).setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setPositiveListener(new DeleteConfirmListener(this)).create().show();
    }
}
