/*
 * Connects PersonalDataFragment to its inflated layout. The constructor looks up each required
 * view and stores it in the fragment's fields, sets click, checked-change, focus and text
 * listeners that call back into the fragment, and reads the month names and avatar size from
 * resources. unbind reverses this by removing the listeners and nulling the view fields. It can
 * run only once per binding.
 */
package com.valvato.app.rosegal.account;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rosegal.R;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;
import com.google.android.material.textfield.TextInputLayout;


/**
 * Binds PersonalDataFragment's views and listeners to the inflated layout, as ButterKnife's generated binding does.
 */
public class PersonalDataFragment_ViewBinding implements Unbinder {
    private PersonalDataFragment target;
    /**
     * Views that have listeners but no field on the fragment are kept here, so unbind can still
     * reach them.
     */
    private View viewTextView1;
    private View viewIvEtBirthday;
    /**
     * The exact watcher instance is kept because removeTextChangedListener needs the same object
     * that was added.
     */
    private TextWatcher etBirthTextWatcher;

    public PersonalDataFragment_ViewBinding(final PersonalDataFragment target, View source) {
        this.target = target;
        View view;
        // The required lookups fail at once if an id is missing or the view has the wrong type.
        // Each description string names the field in that error.
        target.femaleRadiobutton = Utils.findRequiredViewAsType(source, R.id.female_radiobutton, "field 'femaleRadiobutton'", RadioButton.class);
        target.privacyRadiobutton = Utils.findRequiredViewAsType(source, R.id.privacy_radiobutton, "field 'privacyRadiobutton'", RadioButton.class);
        target.maleRadiobutton = Utils.findRequiredViewAsType(source, R.id.male_radiobutton, "field 'maleRadiobutton'", RadioButton.class);
        target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", EditText.class);
        target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'etFirstName'", EditText.class);
        target.tilLastName = Utils.findRequiredViewAsType(source, R.id.til_last_name, "field 'tilLastName'", TextInputLayout.class);
        target.tilFirstName = Utils.findRequiredViewAsType(source, R.id.til_first_name, "field 'tilFirstName'", TextInputLayout.class);
        target.etNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'etNickName'", EditText.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        target.tilNickName = Utils.findRequiredViewAsType(source, R.id.til_nick_name, "field 'tilNickName'", TextInputLayout.class);
        target.etBirth = Utils.findRequiredViewAsType(source, R.id.et_birth, "field 'etBirth'", EditText.class);
        target.tilBirth = Utils.findRequiredViewAsType(source, R.id.til_birth, "field 'tilBirth'", TextInputLayout.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.til_phone, "field 'tilPhone'", TextInputLayout.class);
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageview, "field 'mAvatarImageView'", ImageView.class);
        // The email field is typed as a TextView even though it is named like an edit field, so
        // only TextView members can be used on it.
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.tv_personal_email, "field 'etEmail'", TextView.class);
        view = Utils.findRequiredView(source, R.id.avatar_imageview, "method 'onClick'");
        // The debouncing listener collapses rapid repeated taps into one call to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // textView1 has no field on the fragment, so the view is stored in viewTextView1 for
        // unbind.
        view = Utils.findRequiredView(source, R.id.textView1, "method 'onClick'");
        viewTextView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // et_birth gets a click listener here and a text watcher further down. A tap and a text
        // change reach the fragment separately.
        view = Utils.findRequiredView(source, R.id.et_birth, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_et_birthday, "method 'onClick'");
        viewIvEtBirthday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // All three radio buttons share the fragment's onCheckedChanged, which must tell them
        // apart through buttonView.
        view = Utils.findRequiredView(source, R.id.privacy_radiobutton, "method 'onCheckedChanged'");
        ((CompoundButton) view).setOnCheckedChangeListener((buttonView, isChecked) -> target.onCheckedChanged(buttonView, isChecked));
        view = Utils.findRequiredView(source, R.id.male_radiobutton, "method 'onCheckedChanged'");
        ((CompoundButton) view).setOnCheckedChangeListener((buttonView, isChecked) -> target.onCheckedChanged(buttonView, isChecked));
        view = Utils.findRequiredView(source, R.id.female_radiobutton, "method 'onCheckedChanged'");
        ((CompoundButton) view).setOnCheckedChangeListener((buttonView, isChecked) -> target.onCheckedChanged(buttonView, isChecked));
        // Only hasFocus is passed on, so the focus handlers cannot see which view changed.
        view = Utils.findRequiredView(source, R.id.et_first_name, "method 'onFocusFirstName'");
        view.setOnFocusChangeListener((v, hasFocus) -> target.onFocusFirstName(hasFocus));
        view = Utils.findRequiredView(source, R.id.et_last_name, "method 'onFocusLastName'");
        view.setOnFocusChangeListener((v, hasFocus) -> target.onFocusLastName(hasFocus));
        view = Utils.findRequiredView(source, R.id.et_phone, "method 'onFocusPhone'");
        view.setOnFocusChangeListener((v, hasFocus) -> target.onFocusPhone(hasFocus));
        view = Utils.findRequiredView(source, R.id.et_birth, "method 'onBirthChanged'");
        // Only afterTextChanged forwards anything. It hands the fragment the final Editable.
        etBirthTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onBirthChanged(s);
            }
        };
        ((android.widget.TextView) view).addTextChangedListener(etBirthTextWatcher);
        // The resources are read once at bind time. Both avatar dimensions come from the same
        // personal_avatar_size value.
        Resources res = source.getContext().getResources();
        target.months = res.obtainTypedArray(R.array.months);
        target.circleHeight = res.getDimension(R.dimen.personal_avatar_size);
        target.circleWidth = res.getDimension(R.dimen.personal_avatar_size);
    }

    @Override
    public void unbind() {
        PersonalDataFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first so the binding no longer refers to the fragment. The local
        // copy is still used for the cleanup below.
        this.target = null;

        // Listeners are removed before the fields are nulled, because several removals go through
        // the fragment's view fields.
        target.mAvatarImageView.setOnClickListener(null);
        viewTextView1.setOnClickListener(null);
        viewTextView1 = null;
        target.etBirth.setOnClickListener(null);
        viewIvEtBirthday.setOnClickListener(null);
        viewIvEtBirthday = null;
        target.privacyRadiobutton.setOnCheckedChangeListener(null);
        target.maleRadiobutton.setOnCheckedChangeListener(null);
        target.femaleRadiobutton.setOnCheckedChangeListener(null);
        target.etFirstName.setOnFocusChangeListener(null);
        target.etLastName.setOnFocusChangeListener(null);
        target.etPhone.setOnFocusChangeListener(null);
        target.etBirth.removeTextChangedListener(etBirthTextWatcher);
        etBirthTextWatcher = null;

        target.femaleRadiobutton = null;
        target.privacyRadiobutton = null;
        target.maleRadiobutton = null;
        target.etLastName = null;
        target.etFirstName = null;
        target.tilLastName = null;
        target.tilFirstName = null;
        target.etNickName = null;
        target.tvNickName = null;
        target.tilNickName = null;
        target.etBirth = null;
        target.tilBirth = null;
        target.etPhone = null;
        target.tilPhone = null;
        target.tvBirthday = null;
        target.mAvatarImageView = null;
        target.etEmail = null;
    }
}
