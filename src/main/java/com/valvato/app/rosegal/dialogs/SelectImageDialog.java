/*
 * Offers taking a photo or choosing from the album, and passes the tapped index to a listener the
 * caller sets; an item tap also closes the dialog.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rosegal.R;

/**
 * Asks where a picture comes from: 0 the camera, 1 the album.
 */
public class SelectImageDialog extends DialogFragment {

    public interface OnSelectListener {
        void onSelect(int which);
    }

    /**
     * Not kept in saved state, so after re-creation it is null until set again, and taps are then
     * ignored.
     */
    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.take_photo), getString(R.string.choose_from_album)};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(which);
                    }
                })
                .create();
    }
}
