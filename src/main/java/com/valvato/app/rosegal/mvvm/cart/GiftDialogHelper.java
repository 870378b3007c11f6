/*
 * Static helpers that show the gift picker's dialogs through CommonDialog. The price-difference
 * and replace dialogs share one private builder: a yes/no dialog with no title, whose yes button
 * dismisses the dialog and then runs the caller's callback, while no only closes it. The rules
 * dialog just shows text and needs a FragmentActivity context to reach a fragment manager.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.rosegal.R;

/**
 * The confirmations of the gift picker: taking a gift while the bag is still short of its
 * threshold, replacing a gift already chosen, and the rules of the offer.
 */
public final class GiftDialogHelper {

    public interface Callback {
        void onConfirm();
    }

    /**
     * Only static members, so no instance is ever made.
     */
    private GiftDialogHelper() {
    }

    public static void showPriceDifferenceDialog(FragmentManager fragmentManager, Context context, String priceDifference, Callback callback) {
        show(fragmentManager, context.getString(R.string.gift_entry_tips_b, priceDifference), callback);
    }

    public static void showConfirmDialog(FragmentManager fragmentManager, Context context, Callback callback) {
        show(fragmentManager, context.getString(R.string.gift_replace_tips), callback);
    }

    public static void showRules(Context context) {
        // Any other context shows nothing.
        if (context instanceof androidx.fragment.app.FragmentActivity) {
            new CommonDialog().setMessage(R.string.gift_rules)
                    .show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "gift_rules");
        }
    }

    /**
     * The callback must be non-null, because yes calls it without a check; both confirmations use
     * the tag "gift".
     */
    private static void show(FragmentManager fragmentManager, CharSequence message, Callback callback) {
        final CommonDialog dialog = new CommonDialog();
        dialog.setMessage(message)
                .setShowTitle(false)
                .setPositiveButton(R.string.dialog_yes, v -> {
                    dialog.dismiss();
                    callback.onConfirm();
                })
                .setNegativeButton(R.string.dialog_no, null)
                .show(fragmentManager, "gift");
    }
}
