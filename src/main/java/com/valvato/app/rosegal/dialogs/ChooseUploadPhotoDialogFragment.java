/*
 * Shows a titled list dialog built from the choose_picture string array. It reports the tapped
 * position, together with the inherited requestCode, to the host activity when that activity
 * implements ItemSelectListener.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.listener.ItemSelectListener;

public class ChooseUploadPhotoDialogFragment extends BaseDialogFragment {

    ItemSelectListener photoSelectListener;

    public static ChooseUploadPhotoDialogFragment newInstance() {
        return new ChooseUploadPhotoDialogFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is taken from the activity once it is created; a host that does not
        // implement the interface leaves the field null.
        if (getActivity() instanceof ItemSelectListener) {
            photoSelectListener = (ItemSelectListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_upload_photo)
                .setItems(R.array.choose_picture, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        photoSelectListener.onItemSelected(requestCode, which);
                    }
                })
                .create();
    }
}
