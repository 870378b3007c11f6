/*
 * Collects an email, gender, birth date and two agreement ticks, pre-filled from the launching
 * intent, and returns them to the caller as JSON. initData fills the views from the image_url,
 * email and name extras. The listeners from setListeners re-run updateConfirmState on every email
 * edit, gender change or checkbox toggle. Tapping a date field opens a DatePicker dialog whose
 * onDateChanged writes the date both into the three fields and into year, month and day. Confirm
 * merges these into the json_string extra's JSON and finishes with result code 1.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.PolicyLinkUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.rosegal.R;

import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

import widget.CircleImageView;

public class InformationSecurityFragment extends BackHandleFragment
        implements View.OnClickListener, DatePicker.OnDateChangedListener {
    private ImageView backButton;
    private TextView titleText;
    private TextView nameText;
    private CircleImageView headerImage;
    private TextView emailText;
    private TextInputLayout emailLayout;
    private RadioGroup genderGroup;
    private EditText dayEdit;
    private EditText monthEdit;
    private EditText yearEdit;
    private CheckBox agreeCheckBox1;
    private CheckBox agreeCheckBox2;
    private Button confirmButton;
    private TextView privacyPolicyText, termsText;
    /**
     * Indexed by the zero-based month the DatePicker reports: 0 gives January and 11 gives
     * December.
     */
    private String[] monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * French labels for the same indexes, used when LocaleUtil.isFrench() is true.
     */
    private String[] shortMonthNamesFr = new String[]{"Jan", "F\u00e9v", "Mars", "Avr", "Mai", "Juin", "Juillet",
            "Ao\u00fbt", "Sep", "Oct", "Nov", "D\u00e9c"};
    private AlertDialog dialog;
    /**
     * Last chosen date, with month zero-based as the picker reports it; these values seed the
     * picker and go into the result JSON. The defaults make the picker open at 1 February 1990.
     */
    private int year = 1990, month = 1, day = 1;
    /**
     * Year the picker showed last, so onDateChanged can tell a year change from a month or day
     * change.
     */
    private int pickerYear;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_information_security;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        backButton = findView(R.id.iv_top_back);
        titleText = findView(R.id.iv_top_title);
        headerImage = findView(R.id.iv_header);
        emailText = findView(R.id.et_email);
        emailLayout = findView(R.id.email_textinputlayout);
        genderGroup = findView(R.id.rg_gender);
        dayEdit = findView(R.id.et_day);
        monthEdit = findView(R.id.et_month);
        yearEdit = findView(R.id.et_year);
        agreeCheckBox1 = findView(R.id.cb_agree1);
        agreeCheckBox2 = findView(R.id.cb_agree2);
        confirmButton = findView(R.id.btn_confirm);
        nameText = findView(R.id.tv_name);
        privacyPolicyText = findView(R.id.tv_privacy_policy);
        termsText = findView(R.id.tv_terms_conditions);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        titleText.setText(R.string.text_final_step);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        String path = hostActivity.getIntent().getStringExtra("image_url");
        String email = hostActivity.getIntent().getStringExtra("email");
        String name = hostActivity.getIntent().getStringExtra("name");
        // A pre-filled email is locked by removing focus; an empty one stays editable.
        if (!TextUtils.isEmpty(email)) {
            emailText.setFocusable(false);
            emailText.setFocusableInTouchMode(false);
        }
        ImageLoader.loadUrlWithListener(headerImage, path, null, null);
        emailText.setText(email);
        nameText.setText(name);
        emailLayout.setHintTextAppearance(R.style.error_appearance_normal);
        // The error line doubles as a helper line: updateConfirmState swaps its text and style
        // between a format error and a neutral tip.
        emailLayout.setErrorEnabled(true);

        String terms = getString(R.string.terms_and_conditions);
        String policy = getString(R.string.privacy_policy);
        String conditionsText = getString(R.string.signup_conditions_tips, terms);
        String policyText = getString(R.string.signup_policy_tips, policy);
        PolicyLinkUtil.setSingleLinkText(termsText, conditionsText, terms, true);
        PolicyLinkUtil.setLinkText(privacyPolicyText, policyText, policy, true);
        // Evaluated once up front so a pre-filled email and unchecked boxes already decide the
        // button state.
        updateConfirmState();
    }

    @Override
    public void setListeners() {
        // Every email edit re-checks the confirm rule.
        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
        // Gender is not part of the rule; this listener only re-runs it.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateConfirmState();
            }
        });
        agreeCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateConfirmState();
            }
        });

        agreeCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateConfirmState();
            }
        });
        dayEdit.setOnClickListener(this);
        monthEdit.setOnClickListener(this);
        yearEdit.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void updateConfirmState() {
        // The button is enabled only for a valid email with both agreement boxes checked; an
        // invalid email shows the error style and stops here.
        if (!CommonUtils.isValidEmail(emailText.getText().toString())) {
            emailLayout.setErrorTextAppearance(R.style.error_appearance);
            emailLayout.setError(getResources().getString(R.string.error_email_format));
            confirmButton.setEnabled(false);
            return;
        }
        String email = emailText.getText().toString();
        emailLayout.setErrorTextAppearance(R.style.error_appearance_normal);
        // A valid email turns the error slot back into a neutral tip.
        emailLayout.setError(getResources().getString(R.string.get_email_tips));
        if (agreeCheckBox1.isChecked() && agreeCheckBox2.isChecked()) {
            confirmButton.setEnabled(true);
            return;
        }
        confirmButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any of the three date fields opens the same picker.
            case R.id.et_day:
            case R.id.et_month:
            case R.id.et_year:
                showDatePicker();
                break;
            case R.id.btn_confirm:
                String emailStr = emailText.getText().toString();
                // A blank email and a malformed one get different toasts; neither closes the
                // screen.
                if (StringUtils.isBlank(emailStr)) {
                    ToastHelper.showShortResource(R.string.tips_email_can_not_be_empty);
                } else {
                    if (!CommonUtils.isValidEmail(emailStr)) {
                        ToastHelper.showShort(getString(R.string.error_email_format));
                    } else {
                        JSONObject json = null;
                        try {
                            // The result builds on the JSON passed in the json_string extra,
                            // adding or overwriting email and the fields below.
                            json = new JSONObject(hostActivity.getIntent().getStringExtra("json_string"));
                            json.put("email", emailText.getText().toString());
                            // The date is added only once all three fields hold text, which
                            // happens after a date was picked; month is sent zero-based.
                            if (!TextUtils.isEmpty(dayEdit.getText().toString())
                                    && !TextUtils.isEmpty(monthEdit.getText().toString())
                                    && !TextUtils.isEmpty(yearEdit.getText().toString())
                                    ) {
                                json.put("year", year);
                                json.put("month", month);
                                json.put("day", day);
                            }
                            // No selection sends 0; male sends 1 and female sends 2.
                            int gender = 0;
                            int radioButtonId = genderGroup.getCheckedRadioButtonId();
                            switch (radioButtonId) {
                                case R.id.rb_male:
                                    gender = 1;
                                    break;
                                case R.id.rb_female:
                                    gender = 2;
                                    break;
                            }
                            json.put("gender", gender);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("json_string", json.toString());
                        // The caller receives result code 1 with the extended JSON under
                        // json_string.
                        hostActivity.setResult(1, intent);
                        hostActivity.finish();
                    }
                }
                break;
        }

    }

    private void showDatePicker() {
        // A new dialog is built on every open and kept in the field so onDateChanged can close it.
        dialog = new AlertDialog.Builder(hostContext).create();
        View view = View.inflate(hostContext, R.layout.layout_data_picker, null);
        DatePicker picker = view.findViewById(R.id.datePicker);
        dialog.setView(view);
        dialog.show();
        // pickerYear starts at the stored year, so the first change within that year fills the
        // fields and closes the dialog.
        pickerYear = year;
        picker.init(year, month, day, this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        LogUtil.logInfo(year + " : " + monthOfYear + " : " + dayOfMonth);
        // A year change only records the picked year; the fields are filled once the year stays the same
        if (year != pickerYear) {
            pickerYear = year;
            return;
        }
        yearEdit.setText(year + "");
        if (LocaleUtil.isFrench()) {
            monthEdit.setText(shortMonthNamesFr[monthOfYear]);
        } else {
            monthEdit.setText(monthNames[monthOfYear]);
        }

        if (LocaleUtil.isFrench() && dayOfMonth == 1) {
            dayEdit.setText(dayOfMonth + "er");
        } else {
            dayEdit.setText(dayOfMonth + "");
        }
        // Kept for the result JSON and to reopen the picker at this date.
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        // Because a year change returns early, the dialog closes only after a month or day change
        // within the picked year.
        dialog.dismiss();
    }
}
