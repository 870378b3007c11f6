/*
 * Builds the pay screens' alert dialogs: a single-choice list whose cancel and confirm labels are
 * looked up by resource name through ResourceUtils, and a builder bound to an Activity.
 */
package com.valvato.hqpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * A list with one checked row (checked -1: none). Tapping a row calls onSelect; confirm calls
     * onConfirm, which reads the choice that onSelect kept.
     */
    public static void showSingleChoiceDialog(Context context, String title, String[] items, int checked,
                                              DialogInterface.OnClickListener onSelect,
                                              DialogInterface.OnClickListener onConfirm) {
        // Cancel has no listener, so it only dismisses. The dialog is shown at once and not
        // returned, so a caller cannot dismiss it from code.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, onSelect)
                .setNegativeButton(ResourceUtils.getString(context, "soa_cancel"), null)
                .setPositiveButton(ResourceUtils.getString(context, "soa_confirm"), onConfirm)
                .show();
    }

    /**
     * Same dialog as showSingleChoiceDialog, with every argument passed through unchanged.
     */
    public static void showSingleChoice(Context context, String title, String[] items, int checked,
                                        DialogInterface.OnClickListener onSelect,
                                        DialogInterface.OnClickListener onConfirm) {
        showSingleChoiceDialog(context, title, items, checked, onSelect, onConfirm);
    }

    /**
     * Returns a new builder on each call, bound to the given activity.
     */
    public static AlertDialogBuilder createDialog(Activity activity) {
        return new AlertDialogBuilder(activity);
    }
}
