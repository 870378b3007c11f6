/*
 * A form row that inflates its own layout and keeps the label, prefix, edit text, icon, underline
 * and error views; callers configure it with setters and read the text back. validate checks the
 * trimmed text against the required flag and an ordered list of NullSafeEquality checks. It shows
 * the first failure under the field and colors the underline to match. getValidateObj reads the
 * error that is currently shown, so it reflects the current state only after validate has run.
 * setOnMyClickListener turns the row into a tap-only picker.
 */
package com.valvato.hqpay.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.hqpay.R;
import com.valvato.hqpay.model.NullSafeEquality;
import com.valvato.hqpay.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One field of a pay form: a label, the input (with an optional prefix such as "+7"), an icon, the
 * error line under it. With a click listener the field is a picker that opens a choice dialog.
 */
public class HQPayInputView extends LinearLayout {

    /**
     * Focus changes of the inner EditText are reported together with this row, so one listener can
     * tell several fields apart.
     */
    public interface InputFocusListener {
        void onFocusChanged(HQPayInputView inputView, boolean hasFocus);
    }

    private final TextView labelView;
    private final TextView prefixView;
    private final EditText editText;
    private final ImageView iconView;
    private final View bottomLine;
    private final TextView errorView;
    /**
     * labelKey is the label's string resource name, and it is also reported as the field name.
     * required defaults to true, so a row never given setLabelKey must still be filled. The check
     * list is never null, because setExpressionList replaces null with an empty list.
     */
    private String labelKey;
    private boolean required = true;
    private List<NullSafeEquality> expressionList = new ArrayList<>();

    public HQPayInputView(Context context) {
        this(context, null);
    }

    public HQPayInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this row makes the layout's views its children, which lets the
        // findViewById calls below find all six of them.
        inflate(context, R.layout.hqpay_input_view, this);
        labelView = findViewById(R.id.hqpay_input_label);
        prefixView = findViewById(R.id.hqpay_input_prefix);
        editText = findViewById(R.id.hqpay_input_edit);
        iconView = findViewById(R.id.hqpay_input_icon);
        bottomLine = findViewById(R.id.hqpay_input_line);
        errorView = findViewById(R.id.hqpay_input_error);
    }

    public void setLabelKey(String key, boolean required) {
        this.labelKey = key;
        this.required = required;
        // The label is looked up by name, so an unknown key shows an empty label instead of
        // failing.
        labelView.setText(ResourceUtils.getString(getContext(), key));
    }

    public void setInputTextPrefix(String prefix) {
        prefixView.setText(prefix);
        // An empty or null prefix is hidden with GONE, so it takes no space.
        prefixView.setVisibility(TextUtils.isEmpty(prefix) ? GONE : VISIBLE);
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void setInputText(String text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setInputFocusChangeListener(final InputFocusListener listener) {
        // The listener receives this row, not the inner EditText.
        editText.setOnFocusChangeListener((v, hasFocus) -> listener.onFocusChanged(this, hasFocus));
    }

    public void clearInputFocus() {
        editText.clearFocus();
    }

    /** Turns the field into a picker: it is not typed into, and a tap calls the listener. */
    public void setOnMyClickListener(OnClickListener listener) {
        // A non-focusable edit text opens no keyboard. The same listener is set on the edit text,
        // the icon and the row, so a tap on any of them fires it, and the icon marks the row as a
        // picker.
        editText.setFocusable(false);
        editText.setOnClickListener(listener);
        iconView.setOnClickListener(listener);
        setOnClickListener(listener);
        setShowInputIcon(true);
    }

    public void setShowInputIcon(boolean show) {
        iconView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowBottomLine(boolean show) {
        // INVISIBLE, rather than GONE, keeps the line's space so the layout does not shift.
        bottomLine.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /** Shows the brand mark of the card typed or picked. */
    public void setCardTypeImg(String cardType) {
        // Every brand shows the same generic card drawable; the brand is only set as the content
        // description, and an empty type hides the icon.
        iconView.setImageResource(R.drawable.hqpay_vector_card);
        iconView.setContentDescription(cardType);
        setShowInputIcon(!TextUtils.isEmpty(cardType));
    }

    public void setErrorTextColor(int color) {
        errorView.setTextColor(color);
    }

    public void setErrorMsg(String message) {
        errorView.setText(message);
        errorView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        // With an error, the underline copies the error text's current color, so a later
        // setErrorTextColor does not recolor a line already shown. Clearing the error resets the
        // underline to light gray.
        bottomLine.setBackgroundColor(TextUtils.isEmpty(message) ? Color.LTGRAY : errorView.getCurrentTextColor());
    }

    public void setExpressionList(List<NullSafeEquality> expressions) {
        this.expressionList = expressions == null ? new ArrayList<>() : expressions;
    }

    /**
     * An empty required field, or a text that fails one of the checks, shows its error and gives
     * false.
     */
    public boolean validate() {
        // The text is trimmed, so spaces alone count as empty. An empty optional field passes
        // without running any check.
        String text = getInputText().trim();
        if (text.isEmpty()) {
            if (required) {
                setErrorMsg(ResourceUtils.getString(getContext(), "soa_required"));
                return false;
            }
        } else {
            // Checks run in list order and only the first failure's message is shown: a text
            // failing the second and third checks shows the second's message.
            for (NullSafeEquality expression : expressionList) {
                if (!expression.matches(text)) {
                    setErrorMsg(expression.message);
                    return false;
                }
            }
        }
        // Passing clears any earlier error and restores the gray underline.
        setErrorMsg("");
        return true;
    }

    /** The field and its error, for the input-error report. */
    public JSONObject getValidateObj() {
        JSONObject json = new JSONObject();
        try {
            // The error is read from the view, so it is whatever the last validate or setErrorMsg
            // left there.
            json.put("field", labelKey == null ? "" : labelKey);
            json.put("error", errorView.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
