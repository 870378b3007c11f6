/*
 * Runs the email sign-up screen: it validates the typed email and password, checks the gender and
 * consent choices, and sends a RegisterForm through the inherited loginViewModel, with Google and
 * Facebook sign-in offered beside it. initView wires text watchers, focus and touch handlers, a
 * throttled click stream on the register button, the password-rule list and the social buttons,
 * then schedules a post-layout overlap check. onStart reads group settings that decide which
 * consent block and whether the gender selector appear. The rule list is drawn by PwdTipsAdapter,
 * which reads etPassword and the shared tipsColorRes, so edits to the password and failed
 * validation both change how the rules are colored.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.login.RegisterForm;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.PolicyLinkUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.AutoComplete;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jakewharton.rxbinding2.view.RxView;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import app.support.KeyboardUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Uses loginViewModel, sessionId, mContext, showLoading, startGoogleLogin and
 * triggerFacebookLogin, none of which are declared in this class.
 */
public class RegisterFragment extends GoogleFacebookLoginFragment {
  @BindView(R.id.et_email)
  AutoComplete etEmail;
  @BindView(R.id.tv_email_error)
  TextView tvEmailError;
  @BindView(R.id.et_password)
  EditText etPassword;
  @BindView(R.id.img_delete)
  ImageView imgDelete;
  @BindView(R.id.tv_terms_conditions)
  TextView tvTermsConditions;
  @BindView(R.id.rv_pwd_check)
  RecyclerView rvPwdCheckList;
  @BindView(R.id.sex_radiogroup)
  RadioGroup genderGroup;
  @BindView(R.id.iv_password_tips)
  ImageView passwordTipsImageView;
  @BindView(R.id.iv_show)
  ImageView showPasswordImageView;
  @BindView(R.id.btn_register)
  Button btnRegist;   //注册按钮
  @BindView(R.id.btn_google_plus)
  Button btnGooglePlus;
  @BindView(R.id.img_facebook)
  TextView imgFacebook;
  @BindView(R.id.ll_join)
  LinearLayout llJoinLayout;
  @BindView(R.id.tv_new_users)
  TextView tvNewUsers;
  @BindView(R.id.csl_subscribe)
  ConstraintLayout groupSubscribe;
  @BindView(R.id.ll_policy)
  ConstraintLayout mLlPolicy;
  @BindView(R.id.cb_conditions)
  CheckBox cbTermsConditions;
  @BindView(R.id.cb_policy)
  CheckBox cbPolicy;
  @BindView(R.id.tv_policy)
  TextView tvPolicy;
  @BindView(R.id.tv_register_info)
  TextView tvConditions;
  @BindView(R.id.root_view)
  ConstraintLayout rootView;
  @BindView(R.id.fl_login)
  FrameLayout flLogin;
  @BindView(R.id.cb_register)
  AppCompatCheckBox cbRegister;

  //密码输入框明文和密文显示
  private boolean passwordVisible;

  /**
   * Read from the "sign_up_type" group setting in applyRegisterType. A value of 1 shows separate
   * terms and policy checkboxes and requires both to be ticked; any other value shows the
   * subscribe block and one combined agreement text.
   */
  private int signUpType2;
  /**
   * Read from "prefs_gender_type". A value of 1 shows the gender radio group and makes a choice
   * mandatory at submit.
   */
  private int genderType;

  /**
   * Stays null until setupPwdTipsList runs. initView adds the text watchers before that, which is
   * why the password watcher checks for null.
   */
  private PwdTipsAdapter pwdTipsAdapter;
  /**
   * Color used for rules not yet met. It starts grey and becomes red after a failed validation,
   * and nothing in this class sets it back.
   */
  private int tipsColorRes = R.color.color_999999;

  /**
   * Mirrors cbRegister and starts true. getLoginChannel turns it into "1" or "0".
   */
  private boolean subscribeChecked = true;

  /**
   * A type of 1 means the email field and 2 means the password field. The watcher reads the bound
   * field directly rather than the changed text it receives.
   */
  private void watchTextChanges(final EditText editText, final int type) {
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (type == 1) {
          imgDelete.setVisibility(TextUtils.isEmpty(etEmail.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
        } else if (type == 2) {
          // An empty password shows the tips icon in place of the show-password eye, and typing
          // swaps them. Redrawing the list recolors each rule against the new text.
          if (StringUtils.isBlank(etPassword.getText().toString())) {
            showPasswordImageView.setVisibility(View.INVISIBLE);
            passwordTipsImageView.setVisibility(View.VISIBLE);
          } else {
            showPasswordImageView.setVisibility(View.VISIBLE);
            passwordTipsImageView.setVisibility(View.INVISIBLE);
          }
          if (pwdTipsAdapter != null) {
            pwdTipsAdapter.notifyDataSetChanged();
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void setupTouchToHideKeyboard(View targetView) {
    // Returns false, so the touch is not consumed and the view still handles it normally.
    targetView.setOnTouchListener((objView, event) -> onTouchHideKeyboard(objView, event));
  }

  private void submitRegister() {
    //隐藏键盘
    KeyboardUtils.hideKeyboard(getActivity(), etEmail);
    showLoading(false, getString(R.string.loading));
    // verifyId and imagecode come from group settings and default to empty strings when unset.
    String verifyId = GroupSettings.getValue("group_setting", "verifyId", "");
    String code = GroupSettings.getValue("group_setting", "imagecode", "");

    // Both values are trimmed the same way validateInput trims them, so the submitted text is the
    // text that was validated.
    final String username = etEmail.getText().toString().trim();
    final String password = etPassword.getText().toString().trim();
    //性别：0保密，1男，2女
    int sex = genderGroup.getCheckedRadioButtonId() == R.id.female_radiobutton ? 2 :
      genderGroup.getCheckedRadioButtonId() == R.id.male_radiobutton ? 1 : 0;

    // Yields "1" when the subscribe box is ticked and "0" otherwise.
    String dingyueSuccess = getLoginChannel();

    RegisterForm form = new RegisterForm();
    form.setEmail(username);
    form.setPassword(password);
    form.setVerifyId(verifyId);
    form.setCode(code);
    form.setSex(sex);
    form.setDingyueSuccess(dingyueSuccess);
    form.setSourceType(0);
    form.setPhpSessionId(sessionId);
    // The result of the request is handled outside this method, through loginViewModel.
    loginViewModel.register(form);
  }

  /**
   * post runs the check after the next layout pass, so getHeight and getLocationInWindow return
   * laid-out values. Any exception is printed and ignored.
   */
  private void scheduleLayoutCheck() {
    try {
      btnRegist.post(() ->
        checkButtonOverlap());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setupPwdTipsList() {
    rvPwdCheckList.setLayoutManager(new WrapLinearLayoutManager(mContext));
    List<String> tipsList = Arrays.asList(getResources().getStringArray(R.array.signup_pwd_tips));
    pwdTipsAdapter = new PwdTipsAdapter(tipsList);
    rvPwdCheckList.setAdapter(pwdTipsAdapter);
    // Passing false lets the parent keep intercepting touches that start on the list.
    rvPwdCheckList.getParent().requestDisallowInterceptTouchEvent(false);
  }

  /**
   * Hides the keyboard only when the touch falls outside both input fields.
   */
  private boolean onTouchHideKeyboard(View v, MotionEvent event) {
    if (!CommonUtils.getInstance().isTouchInsideView(etEmail, event)
      && !CommonUtils.getInstance().isTouchInsideView(etPassword, event)) {
      CommonUtils.hideKeyboardIfActive(mContext);
    }
    return false;
  }

  /**
   * Example: the button top is at y=1000 with a height of 120, so its bottom is 1120. If ll_join
   * starts at 1140, the gap is 20 px. When 36 dp converts to 108 px, 20 < 108, so the blocks below
   * are moved down.
   */
  private void checkButtonOverlap() {
    int[] btnLoc = new int[]{0, 0};
    int[] optionLoc = new int[]{0, 0};
    btnRegist.getLocationInWindow(btnLoc);
    llJoinLayout.getLocationInWindow(optionLoc);

    int btnBottom = btnLoc[1] + btnRegist.getHeight();
    int gap = optionLoc[1] - btnBottom;
    boolean needShiftDown = gap < DisplayUtil.dpToPx(36);
    if (needShiftDown) {
      relayoutBelowButton();
    }
  }

  private void onSubscribeChanged(CompoundButton buttonView, boolean isChecked) {
    subscribeChecked = isChecked;
  }

  /**
   * The rule list appears on first focus. Because it adds height and may push the button toward
   * the blocks below, the overlap check runs again.
   */
  private void onPasswordFocusChanged(View v, boolean hasFocus) {
    if (hasFocus && rvPwdCheckList.getVisibility() != View.VISIBLE) {
      rvPwdCheckList.setVisibility(View.VISIBLE);
      scheduleLayoutCheck();
    }
  }

  /**
   * Checks run in order: field validation, then the gender choice when genderType is 1, then both
   * consent boxes when signUpType2 is 1. The first failure shows a 2000 ms toast and stops. A
   * validation failure instead turns the unmet rules red.
   */
  private void onRegisterClick(Object unused) throws Exception {
    boolean isValid = validateInput();
    if (isValid) {
      if (genderType == 1) {
        if (genderGroup.getCheckedRadioButtonId() != R.id.female_radiobutton
          && genderGroup.getCheckedRadioButtonId() != R.id.male_radiobutton
          && genderGroup.getCheckedRadioButtonId() != R.id.privacy_radiobutton) {
          ToastHelper.showResourceWithDuration(R.string.signup_gender_check, 2000);
          return;
        }
      }
      if (signUpType2 == 1) {
        if (!cbTermsConditions.isChecked() || !cbPolicy.isChecked()) {
          ToastHelper.showResourceWithDuration(R.string.signup_policy_check, 2000);
          return;
        }
      }
      submitRegister();
    } else {
      tipsColorRes = R.color.color_fa484a;
      pwdTipsAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Error handler for the register click stream; it takes no action.
   */
  private static void onRxError(Throwable throwable) throws Exception {
  }

  private void bindRegisterClicks() {
    RxView.clicks(btnRegist)
      .throttleFirst(1, TimeUnit.SECONDS)
      .subscribe(this::onRegisterClick, RegisterFragment::onRxError);
  }

  private void trackScreen() {
    AnalyticsTracker.getInstance().trackScreen(getActivity(), getString(R.string.screen_name_register_user), null);
  }

  /**
   * Starts the field masked, which matches passwordVisible being false.
   */
  private void hidePassword() {
    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
  }

  /**
   * French locales show the UTM source and other locales show the deep link. INVISIBLE keeps the
   * text view's space when there is nothing to show.
   */
  private void setupNewUsersText() {
    String newUsersText;
    if (LocaleUtil.isFrench()) {
      newUsersText = RosegalApplication.getInstance2().getUtmSource();
    } else {
      newUsersText = RosegalApplication.getInstance2().getDeepLink();
    }
    tvNewUsers.setVisibility(TextUtils.isEmpty(newUsersText) ? View.INVISIBLE : View.VISIBLE);
    if (!TextUtils.isEmpty(newUsersText)) {
      tvNewUsers.setText(newUsersText);
    }
  }

  /**
   * Runs from onStart, so the settings are read again each time the fragment starts. The two
   * layouts are exclusive: signUpType2 of 1 shows only mLlPolicy, and any other value shows only
   * the subscribe block.
   */
  private void applyRegisterType() {
    signUpType2 = GroupSettings.getValue("group_setting", "sign_up_type", 0);
    genderType = GroupSettings.getValue("group_setting", "prefs_gender_type", 0);
    groupSubscribe.setVisibility(signUpType2 == 1 ? View.GONE : View.VISIBLE);
    mLlPolicy.setVisibility(signUpType2 == 1 ? View.VISIBLE : View.GONE);

    String tcStr = getString(R.string.terms_and_conditions);
    String pcStr = getString(R.string.privacy_policy);
    if (signUpType2 == 1) {
      String tcText = getString(R.string.signup_conditions_tips, tcStr);
      String pcText = getString(R.string.signup_policy_tips, pcStr);
      PolicyLinkUtil.setSingleLinkText(tvTermsConditions, tcText, tcStr, true);
      PolicyLinkUtil.setLinkText(tvPolicy, pcText, pcStr, true);
    } else {
      String tipText = getString(R.string.text_register_agreement_new, pcStr, tcStr);
      PolicyLinkUtil.applyLinkSpans(tvConditions, tipText, pcStr, tcStr, true);
    }
    //性别选择是否显示
    genderGroup.setVisibility(genderType == 1 ? View.VISIBLE : View.GONE);
  }

  //隐藏注册按钮下方的区域，并重新约束到注册按钮下方，避免重叠
  private void relayoutBelowButton() {
    // Cloning the current constraints first keeps every other constraint in place. The blocks are
    // then chained below the button, ll_join 36 dp under it and the next two 20 dp apart, and the
    // root gets 24 dp of bottom padding.
    ConstraintSet set = new ConstraintSet();
    set.clone(rootView);
    set.setVisibility(R.id.ll_join, ConstraintSet.INVISIBLE);
    set.setVisibility(R.id.ll_login, ConstraintSet.INVISIBLE);
    set.setVisibility(R.id.csl_subscribe, ConstraintSet.INVISIBLE);
    set.connect(R.id.ll_join, ConstraintSet.TOP, R.id.btn_register, ConstraintSet.BOTTOM, CommonUtils.dpToPx(36.0F));
    set.connect(R.id.ll_login, ConstraintSet.TOP, R.id.ll_join, ConstraintSet.BOTTOM, CommonUtils.dpToPx(20.0F));
    set.connect(R.id.csl_subscribe, ConstraintSet.TOP, R.id.ll_login, ConstraintSet.BOTTOM, CommonUtils.dpToPx(20.0F));
    set.applyTo(rootView);
    rootView.setPadding(0, 0, 0, DisplayUtil.dpToPx(24));
  }

  private void setupGoogleLogin() {
    // When Play services are unavailable, the Google button is removed. The Facebook container is
    // widened to full width with its own background, and the Facebook view turns into a labelled
    // text button with a leading icon.
    boolean readyGoogle = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getAppContext()) == ConnectionResult.SUCCESS;
    if (readyGoogle) {
      btnGooglePlus.setVisibility(View.VISIBLE);
    } else {
      btnGooglePlus.setVisibility(View.GONE);
      ViewGroup.LayoutParams flLoginParams = flLogin.getLayoutParams();
      flLoginParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      flLoginParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      flLogin.setBackgroundResource(R.drawable.common_btn_bg_fb);

      ViewGroup.LayoutParams facebookParam = imgFacebook.getLayoutParams();
      facebookParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      facebookParam.height = DisplayUtil.dpToPx(44);

      imgFacebook.setBackgroundResource(0);
      imgFacebook.setText("facebook");
      Drawable fbIcon = compat.ContextDrawables.getDrawable(mContext, R.drawable.ic_fb_txt_f);
      fbIcon.setBounds(0, 0, fbIcon.getIntrinsicWidth(), fbIcon.getIntrinsicHeight()); //这一步必须要做,否则不会显示.
      imgFacebook.setCompoundDrawablesRelative(fbIcon, null, null, null);//设置图标
      imgFacebook.setCompoundDrawablePadding(DisplayUtil.dpToPx(8));
    }
  }

  /**
   * Only wires listeners; nothing here depends on pwdTipsAdapter existing yet.
   */
  private void showEmailInput() {
    watchTextChanges(etEmail, 1);
    watchTextChanges(etPassword, 2);

    cbRegister.setOnCheckedChangeListener((v, isChecked) -> onSubscribeChanged(v, isChecked));
    etPassword.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));

    setupTouchToHideKeyboard(rootView);
    setupTouchToHideKeyboard(rvPwdCheckList);
    bindRegisterClicks();
  }

  /**
   * The email must be non-blank and pass isValidEmail. The password must be non-blank, at least 8
   * characters after trimming and contain both a letter and a digit, so "abc12345" passes and
   * "abcdefgh" fails. Both checks always run, so when both fail, focus ends on the password field.
   * Only the email shows an error text.
   */
  public boolean validateInput() {
    boolean result = true;
    tvEmailError.setVisibility(View.GONE);
    String email = etEmail.getText().toString().trim();
    String pwd = etPassword.getText().toString().trim();
    if (!StringUtils.isBlank(email) && CommonUtils.isValidEmail(email)) {
      result &= true;
    } else {
      result = false;
      etEmail.requestFocus();
      tvEmailError.setVisibility(View.VISIBLE);
      tvEmailError.setText(getString(StringUtils.isBlank(email) ? R.string.tips_email_can_not_be_empty : R.string.error_email_format));
    }
    if (!StringUtils.isBlank(pwd) && pwd.length() >= 8 && StringUtils.containsLetterAndDigit(pwd)) {
      result &= true;
    } else {
      result = false;
      etPassword.requestFocus();
    }
    return result;
  }

  @Override
  protected String getLoginChannel() {
    return subscribeChecked ? "1" : "0";
  }

  @Override
  protected boolean shouldFinishOnSuccess() {
    return true;
  }

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    super.initView(rootView, savedInstanceState);
    initCommonViews();
    showEmailInput();
    hidePassword();
    trackScreen();
    TypefaceManager.getInstance().applyTypeface(btnRegist, Typeface.BOLD);
    setupNewUsersText();
    setupGoogleLogin();
    setupPwdTipsList();
    scheduleLayoutCheck();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_user_register;
  }

  @OnClick({R.id.img_delete, R.id.btn_google_plus, R.id.img_facebook, R.id.fl_login, R.id.iv_show, R.id.iv_password_tips})
  public void onBtnClick(View v) {
    switch (v.getId()) {
      case R.id.img_delete:
        etEmail.setText("");
        etEmail.requestFocus();
        imgDelete.setVisibility(View.INVISIBLE);
        break;
      case R.id.btn_google_plus:
        startGoogleLogin();
        break;
      case R.id.img_facebook:
      // The Facebook view and its container both start Facebook login.
      case R.id.fl_login:
        triggerFacebookLogin();
        break;
      case R.id.iv_show:
        if (passwordVisible) {
          etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
          showPasswordImageView.setImageResource(R.drawable.ic_eye);
        } else {
          etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
          showPasswordImageView.setImageResource(R.drawable.ic_eyeclosed);
        }
        passwordVisible = !passwordVisible;
        etPassword.setSelection(etPassword.getText().toString().length());
        break;
      case R.id.iv_password_tips:
        CommonUtils.showPwdTips(mContext, passwordTipsImageView, R.string.pwd_tips);
        break;
      default:
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    applyRegisterType();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser && rvPwdCheckList != null) {
      rvPwdCheckList.setVisibility(View.GONE);
    }
  }

  /**
   * An inner class, so it reads etPassword and tipsColorRes from the fragment each time a row is
   * drawn.
   */
  private class PwdTipsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PwdTipsAdapter(List<String> tips) {
      super(R.layout.signup_pwd_tips_item, tips);
    }

    @Override
    protected void convert(BaseViewHolder helper, String tips) {
      helper.setText(R.id.tv_tips, tips);
      int color;
      if (isRuleMet(tips)) {
        color = R.color.color_0fd188;
      } else {
        color = tipsColorRes;
      }
      helper.setTextColor(R.id.tv_tips, ContextCompat.getColor(getContext(), color));
    }

    /**
     * Each tip is matched to a rule by comparing its text with a specific string resource. An
     * empty password meets no rule, and a tip matching none of the three counts as met. Example:
     * "abcdefg1" meets the length, letter and digit rules.
     */
    private boolean isRuleMet(String tips) {
      String password = etPassword.getText().toString();
      if (TextUtils.isEmpty(tips) || TextUtils.isEmpty(password)) {
        return false;
      }

      if (tips.equals(getContext().getString(R.string.sign_up_pwd_check_length))) {
        return password.length() >= 8;
      }
      if (tips.equals(getContext().getString(R.string.sign_up_pwd_check_letter))) {
        return CommonUtils.getInstance().containsLetter(password);
      }
      if (tips.equals(getContext().getString(R.string.sign_up_pwd_check_number))) {
        return CommonUtils.getInstance().containsDigit(password);
      }
      return true;
    }
  }
}
