/*
 * Provides a transparent loading dialog with no title; its content comes from a layout inflated in
 * onCreateView. onCreateDialog builds a plain Dialog with the theme from resolveDialogTheme and
 * applies the fragment's cancel settings. A key listener decides whether Back may close it.
 */
package com.im.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.im.sdk.R;

public class IMLoadingDialogFragment extends DialogFragment {
    private Context context;

    /**
     * 点击返回是否可关闭dialog
     */
    private boolean backDismissible = true;
    /**
     * 点击空白处是否可关闭dialog
     */
    private boolean canceledOnTouchOutside;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_im_fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(context, resolveDialogTheme(context));
        // Takes the fragment's cancelable flag, so calling setCancelable on the fragment before it
        // is shown controls this.
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes Back and blocks the default cancel. Returning false
                    // lets Back through, where it still depends on the cancelable flag.
                    return !backDismissible;
                }
                return false;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * 根据DialogTheme类型，返回对应style
     *
     * @param context 上下文
     * @return style id
     */
    static int resolveDialogTheme(@NonNull Context context) {
        TypedValue outValue = new TypedValue();
        // The loading dialog always uses its own dialog theme, which has no dim.
        outValue.resourceId = R.style.IMDialogThemeDimNone;
        return outValue.resourceId;
    }
}
