/*
 * A plus/minus quantity picker built from an inflated layout with two tappable containers around a
 * digits-only EditText. The starting, maximum and minimum counts come from XML attributes, with
 * defaults 1, 1000 and 1. A tap first re-reads the typed text, then steps the count by one within
 * the bounds. setEditText clamps the count, enables and tints the buttons, and reports the value
 * to the listener as SOURCE_BUTTON. Focus on the field reports SOURCE_INPUT. setCurNumber applies
 * a value from outside without notifying the listener.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.rosegal.R;

import app.support.NumberUtils;

/**
 * Description: 加减数量选择器
 */
public class NumberSelectView extends LinearLayout implements View.OnClickListener {
    /**
     * Cached count; onClick refreshes it from the text field before stepping, so typed input is
     * not lost.
     */
    private int currentValue;
    private int maxNumber;
    private int minNumber;
    private Context context;
    private ImageView leftButton;
    private ImageView rightButton;
    private FrameLayout leftContainer;
    private FrameLayout rightContainer;
    private EditText numberEdit;
    private OnNumChangeListener numChangeListener;
    private boolean locked = false;
    private boolean editable = true;
    /**
     * Tags passed as the last argument of onNumChanged so a listener can tell button steps from
     * text-field focus.
     */
    public static int SOURCE_BUTTON = 1;
    public static int SOURCE_INPUT = 2;

    public interface OnNumChangeListener {
        void onNumChanged(NumberSelectView view, int curNum, int source);
    }

    public NumberSelectView(Context context) {
        this(context, null);
    }


    public NumberSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attribute indices follow the styleable order; the TypedArray is recycled right after
        // reading, as the platform requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.valvato.app.rosegal.R.styleable.NumberSelectView);
        // attribute indices: 0 current, 1 max, 2 min
        currentValue = ta.getInteger(0, 1);
        maxNumber = ta.getInteger(1, 1000);
        minNumber = ta.getInteger(2, 1);
        ta.recycle();
        // Must run before bindListeners, which attaches listeners to the views that initView
        // creates.
        initView();
        bindListeners();
    }

    /**
     * 左边的图标是否隐藏
     *
     * @return true 隐藏
     */
    private boolean isLeftHidden() {
        return false;
    }

    private void updateLeftVisibility() {
        leftContainer.setVisibility(isLeftHidden() ? View.GONE : View.VISIBLE);
    }

    private void bindListeners() {
        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        // Only gaining focus reports anything, and it sends the cached count rather than newly
        // typed text; losing focus reports nothing.
        numberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (numChangeListener != null) {
                        numChangeListener.onNumChanged(NumberSelectView.this, currentValue, SOURCE_INPUT);
                    }
                }
            }
        });
    }

    /**
     * Inflated with no parent and then added with addView, so the layout sits as a single child of
     * this LinearLayout.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.widget_number_select_view, null);
        leftButton = (ImageView) view.findViewById(R.id.iv_number_left);
        rightButton = (ImageView) view.findViewById(R.id.iv_number_right);
        leftContainer=(FrameLayout) view.findViewById(R.id.fl_number_left);
        rightContainer=(FrameLayout) view.findViewById(R.id.fl_number_right);
        numberEdit = (EditText) view.findViewById(R.id.et_number_center);
        numberEdit.setText(String.valueOf(currentValue));
        if (!editable) {
            if (currentValue==minNumber)
                leftButton.setColorFilter(ContextCompat.getColor(context, R.color.detail_border_disable_new));
            else
                leftButton.setColorFilter(ContextCompat.getColor(context, R.color.detail_border_normal_new));
        }
        // The plus button gets the disabled tint when the starting count already equals the
        // maximum.
        rightButton.setColorFilter(ContextCompat.getColor(context, currentValue == maxNumber ? R.color.detail_border_disable_new : R.color.detail_border_normal_new));
        addView(view);
        // Rejects any inserted text containing a non-digit; for example, pasting "12a" inserts
        // nothing, while returning null keeps the input as typed. Because no minus sign is
        // allowed, a negative count cannot be typed.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //只允许输入数字
                if(source!=null&&!source.toString().matches("[0-9]*")) {
                    return "";
                }
                return null;
            }
        };
        numberEdit.setFilters(new InputFilter[]{inputFilter});
    }
    /**
     * 给数量文本赋值
     *
     * @param number 新的数量
     */
    private void setEditText(int number) {
        if (number <= minNumber) {
            updateLeftVisibility();
            if (editable) {
                leftButton.setEnabled(true);
            } else {
                currentValue = minNumber;
                leftButton.setEnabled(false);
                leftButton.setColorFilter(ContextCompat.getColor(context, R.color.detail_border_disable_new));
            }
        } else {
            if (number >= maxNumber) {
                // A value past the top is clamped; with max 1000, passing 1001 stores 1000.
                currentValue = maxNumber;
                rightButton.setEnabled(false);

                rightButton.setColorFilter(ContextCompat.getColor(context, R.color.detail_border_disable_new));
            } else {
                currentValue = number;

                leftButton.setEnabled(true);

                rightButton.setEnabled(true);
                if (!editable) {
                    leftButton.setColorFilter(ContextCompat.getColor(context, R.color.detail_border_normal_new));
                }

                rightButton.setColorFilter(ContextCompat.getColor(context, R.color.detail_border_normal_new));
            }

        }
        // The listener is always notified, even when the value was clamped, and it receives the
        // stored value, not the argument.
        if (numChangeListener != null) {
            numChangeListener.onNumChanged(this, currentValue, SOURCE_BUTTON);
        }
    }

    /**
     * 禁用编辑输入
     */
    public void disableEditing() {
        numberEdit.setEnabled(false);
    }

    public int getCurNumber() {
        String tmp = numberEdit.getText().toString().trim();
        // Trimmed first so surrounding spaces do not affect the parse.
        return NumberUtils.parseInt(tmp);
    }

    @Override
    public void onClick(View v) {
        currentValue = getCurNumber();
        switch (v.getId()) {
            case R.id.fl_number_left:
                numberEdit.clearFocus();
                // At 1, minus does not decrement; it reports 0 to the listener and leaves the
                // count and text as they were.
                if (currentValue == 1) {
                    if (null != numChangeListener)
                        numChangeListener.onNumChanged(this, 0, SOURCE_BUTTON);
                } else {
                    // Elsewhere minus steps down only while above the minimum; for example, 3
                    // becomes 2 with min 1.
                    if (currentValue > minNumber) {
                        currentValue--;
                        setEditText(currentValue);
                    }
                }
                break;
            case R.id.fl_number_right:
                numberEdit.clearFocus();
                // Plus steps up only while below the maximum, so 1000 with max 1000 does nothing.
                if (currentValue < maxNumber) {
                    currentValue++;
                    setEditText(currentValue);
                }
                break;
        }
    }

    /**
     * Sets the count and text as given, with no clamping and no listener call. In editable mode it
     * swaps the minus icon to a different drawable at the minimum.
     */
    public void setCurNumber(int curNumber) {
        currentValue = curNumber;
        numberEdit.setText(String.valueOf(curNumber));
        updateLeftVisibility();
        if (editable) {
            if (curNumber == minNumber) {
                leftButton.setImageResource(R.drawable.upg_ic_del);
            } else {
                leftButton.setImageResource(R.drawable.upg_ic_num_reduce);
            }
        } else {
            leftButton.setColorFilter(ContextCompat.getColor(context, curNumber == minNumber ? R.color.detail_border_disable_new : R.color.detail_border_normal_new));
        }
        rightButton.setColorFilter(ContextCompat.getColor(context, curNumber == maxNumber ? R.color.detail_border_disable_new : R.color.detail_border_normal_new));

        numberEdit.clearFocus();
    }

    /**
     * 设置max
     *
     * @param max
     */
    public void setMax(int max) {
        // Only stores the new bound; the plus button's tint updates at the next setCurNumber or
        // setEditText.
        this.maxNumber = max;
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        numChangeListener = listener;
    }
}
