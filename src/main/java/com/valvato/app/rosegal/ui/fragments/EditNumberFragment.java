/*
 * Dialog for editing the quantity of one cart record, kept between 1 and a stock maximum.
 * newInstance packs the maximum, the current quantity and the record id into arguments, which
 * onCreateView reads before it wires the EditText filter and listeners. The plus and minus
 * buttons, typed text and the range filter all route through updateButtons, which clamps and
 * stores quantity and enables or greys each button. Submit hands the record id, the final quantity
 * and the starting quantity to the parent CartFragment.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.support.NumberUtils;
import app.support.ToastHelper;

import com.valvato.app.rosegal.cart.CartFragment;
import com.valvato.app.rosegal.util.RangeInputFilter;
import com.rosegal.R;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;

public class EditNumberFragment extends BaseDialogFragment implements View.OnClickListener {
    @BindView(R.id.iv_plus)
    ImageView ivPlus;

    @BindView(R.id.iv_minus)
    ImageView ivMinus;

    @BindView(R.id.et_edit)
    EditText etEdit;

    //最大库存数量
    private int maxNumber;

    //当前商品数量
    private int quantity;

    //购物车记录ID
    private String recordId;

    //原始购买数量
    private int originalNumber;

    /**
     * Range filter for typed input, limited to 1..maxNumber; its out-of-range callback is set in
     * bindListeners.
     */
    private RangeInputFilter numberFilter;

    private void bindListeners() {
        etEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String numberStr = editable.toString();
                // Every edit re-derives the button state and quantity from the typed value.
                int number = NumberUtils.parseInt(numberStr);
                updateButtons(number);
            }
        });

        numberFilter.setListener(new RangeInputFilter.RangeListener() {
            @Override
            public void onInRange() {

            }

            @Override
            public void onOutOfRange(int number) {
                // A zero entry only warns. A value above stock is replaced with maxNumber, the
                // cursor is moved to the end and the buttons are refreshed. With maxNumber below
                // 1, neither branch runs.
                if(number == 0) {
                    ToastHelper.showShort(getContext().getString(R.string.limit_qty_format, String.valueOf(maxNumber)));
                } else if(maxNumber >= 1) {
                    ToastHelper.showShort(getContext().getString(R.string.stock_limit_qty_format, String.valueOf(maxNumber)));
                    etEdit.setText(String.valueOf(maxNumber));
                    etEdit.setSelection(etEdit.getText().toString().length());
                    updateButtons(maxNumber);
                }
            }
        });
    }

    public static EditNumberFragment newInstance(int maxNumber, int quantity, String recordId) {
        Bundle bundle = new Bundle();
        bundle.putInt("maxNumber", maxNumber);
        bundle.putString("recId", recordId);
        bundle.putInt("currentNumber", quantity);
        EditNumberFragment fragment = new EditNumberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clamps quantity into the stock range while toggling the buttons. With maxNumber 5, an input
     * of 0 stores 1 and disables minus, 7 stores 5 and disables plus, and 3 stores 3 and enables
     * both. When both number and maxNumber are at most 1, both buttons are disabled and quantity
     * is left unchanged.
     */
    private void updateButtons(int number) {
        if(number <= 1 && maxNumber <= 1) {
            ivMinus.setEnabled(false);
            ivMinus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_disable));
            ivPlus.setEnabled(false);
            ivPlus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_disable));
        } else if(number <= 1) {
            quantity = 1;
            ivMinus.setEnabled(false);
            ivMinus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_disable));
            ivPlus.setEnabled(true);
            ivPlus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_normal));
        } else if(number >= maxNumber) {
            quantity = maxNumber;
            ivPlus.setEnabled(false);
            ivPlus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_disable));
            ivMinus.setEnabled(true);
            ivMinus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_normal));
        } else {
            quantity = number;
            ivMinus.setEnabled(true);
            ivPlus.setEnabled(true);
            ivMinus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_normal));
            ivPlus.setColorFilter(ContextCompat.getColor(getContext(), R.color.detail_border_normal));
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_submit, R.id.iv_minus, R.id.iv_plus, R.id.et_edit})
    @Override
    public void onClick(View v) {
        // The et_edit click is routed here but has no case, so tapping the field does nothing
        // extra.
        switch(v.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;

            case R.id.tv_submit:
                ((CartFragment) getParentFragment()).updateQuantity(recordId, quantity, originalNumber);
                dismissAllowingStateLoss();
                break;

            case R.id.iv_minus:
                etEdit.clearFocus();
                // Setting the text afterwards fires the text watcher, which runs updateButtons
                // again with the same value.
                if(quantity > 1) {
                    updateButtons(--quantity);
                    etEdit.setText(String.valueOf(quantity));
                }
                break;

            case R.id.iv_plus:
                etEdit.clearFocus();
                // The check stops quantity from passing maxNumber on a plus tap.
                if(quantity < maxNumber) {
                    updateButtons(++quantity);
                    etEdit.setText(String.valueOf(quantity));
                }
                break;

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the default dialog title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edit_num, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        maxNumber = args.getInt("maxNumber");
        // Both start from the passed quantity; originalNumber stays fixed so the cart receives the
        // starting value on submit.
        originalNumber = quantity = args.getInt("currentNumber");
        recordId = args.getString("recId");

        // The text is set before the filter and watcher are attached, so the initial value is
        // neither range-checked nor reported to the watcher.
        etEdit.setText(String.valueOf(quantity));
        etEdit.setSelection(etEdit.getText().toString().length());
        updateButtons(quantity);

        // The filter must exist before bindListeners runs, because that method sets its listener.
        numberFilter = new RangeInputFilter();
        numberFilter.setMax(maxNumber);
        numberFilter.setMin(1);
        etEdit.setFilters(new InputFilter[] {numberFilter});

        bindListeners();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view references bound in onCreateView.
        unbinder.unbind();
    }
}
