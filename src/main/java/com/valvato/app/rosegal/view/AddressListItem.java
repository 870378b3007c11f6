package com.valvato.app.rosegal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rosegal.R;

/**
 * One field of the address form: an input with the hint and end icon given in the layout, an
 * arrow for fields filled from a picker, a tips line and an error line under it.
 */
public class AddressListItem extends LinearLayout {
    private final EditText editText;
    private final ImageView rightIcon;
    private final ImageView arrow;
    private final TextView tipsView;
    private final TextView errorView;

    public AddressListItem(Context context) {
        this(context, null);
    }

    public AddressListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_address_list_item, this);
        editText = findViewById(R.id.et_address_item);
        rightIcon = findViewById(R.id.iv_address_item_icon);
        arrow = findViewById(R.id.iv_address_item_arrow);
        tipsView = findViewById(R.id.tv_address_item_tips);
        errorView = findViewById(R.id.tv_address_item_error);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.src});
        editText.setHint(a.getText(0));
        int icon = a.getResourceId(1, 0);
        if (icon != 0) {
            rightIcon.setImageDrawable(ContextCompat.getDrawable(context, icon));
            rightIcon.setVisibility(VISIBLE);
        }
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public void setError(int res) {
        setError(getResources().getString(res));
    }

    public void setError(String error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public void setArrowVisible(boolean visible) {
        arrow.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A field that is not editable takes no focus or typing, so taps reach its click listener.
     */
    public void setEditTextEditable(boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        editText.setLongClickable(editable);
    }
}
