/*
 * Issues the login screen's network calls (image captcha, sign-in, password reset and
 * registration) and publishes each response through a LiveData that the screen observes. Every
 * request builds a RequestParams with an m_action name, and most also serialize a JSONObject into
 * m_param. Each call runs on the io scheduler and delivers its callback on the main thread.
 * Sign-in, reset and registration post null on error so observers can tell failure from success;
 * the captcha call overrides no error handler.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.appsflyer.j;
import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.network.base.ApiObserver;
import com.valvato.app.rosegal.network.base.RequestParams;
import com.valvato.app.rosegal.network.ApiClient;
import com.valvato.app.rosegal.network.ApiClient2;
import com.valvato.app.rosegal.util.SharedPrefsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewModel extends AndroidViewModel {

    private MutableLiveData<ImageCodeBean> imageCodeData = new MutableLiveData<>();
    private MutableLiveData<LoginUser> registerData = new MutableLiveData<>();
    private MutableLiveData<LoginUser> resetPasswordData = new MutableLiveData<>();
    private MutableLiveData<String> loginData = new MutableLiveData<>();

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ImageCodeBean> getImageCodeData() {
        return imageCodeData;
    }

    public MutableLiveData<LoginUser> getRegisterData() {
        // register() posts into resetPasswordData, so registration results arrive through this
        // getter.
        return resetPasswordData;
    }

    public MutableLiveData<String> getResetPasswordData() {
        // resetPassword() posts into loginData, so the raw reset response arrives through this
        // getter.
        return loginData;
    }

    public MutableLiveData<LoginUser> getLoginData() {
        // login() posts into registerData, so sign-in results arrive through this getter.
        return registerData;
    }

    /**
     * Requests a captcha image and posts the result unchanged. Failures go to ApiObserver's own
     * onError because none is overridden here.
     */
    public void fetchImageCode() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("m_action", "get_image_code");

        ApiClient2.getApi().getImageCode(requestParams.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ImageCodeBean>(getApplication()) {
                    @Override
                    public void onNext(ImageCodeBean imageCodeBean) {
                        onImageCodeResult(imageCodeBean);
                    }

                    public void onImageCodeResult(ImageCodeBean result) {
                        imageCodeData.postValue(result);
                    }
                });
    }

    /**
     * Signs in with email and password plus the captcha verifyId and code. type is not sent to the
     * server; it is stamped onto the returned LoginUser so observers know which sign-in path
     * produced it.
     */
    public void login(final String email, final String password,
                      final String verifyId, final String code, final int type) {

        JSONObject param = new JSONObject();

        try {
            // accumulate acts like put here because each key is added once; it would only build an
            // array if a key repeated.
            param.accumulate("email", email);
            param.accumulate("password", password);
            param.accumulate("verifyId", verifyId);
            param.accumulate("code", code);
            // The session id comes from shared prefs and defaults to an empty string when none is
            // stored.
            param.accumulate("session_id", SharedPrefsUtil.getValue("prefs_session_id", (Object) ""));
            // The quick-checkout flag is the bag_checkout_n A/B test value, with 0 passed as the
            // default.
            param.accumulate("is_quick_checkout", ABTestUtil.getInstance().getValue("bag_checkout_n", 0));
        } catch (JSONException e) {
            // A JSON error is only logged, so the request still goes out with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("m_action", "v3_2.user.app_sign");
        requestParams.putParam("m_param", param.toString());

        ApiClient2.getApi().login(requestParams.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginUser>(getApplication()) {
                    @Override
                    public void onNext(LoginUser loginUser) {
                        onLoginResult(loginUser);
                    }

                    public void onLoginResult(LoginUser result) {
                        // A null body is posted as-is, so observers see null both for an empty
                        // success and for an error.
                        if (result != null) {
                            result.setType(type);
                        }

                        registerData.postValue(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This override replaces ApiObserver's error handling and reports the
                        // failure as null on the same LiveData that carries successes.
                        registerData.postValue(null);
                    }
                });
    }

    /**
     * Sends a password-reset request for the given address through ApiClient, where the other
     * calls use ApiClient2. It posts the raw string response, or null on error.
     */
    public void resetPassword(String email) {

        JSONObject param = new JSONObject();

        try {
            param.accumulate("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("m_action", "reset_password");
        requestParams.putParam("m_param", param.toString());


        ApiClient.getApi().resetPassword(requestParams.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>(getApplication()) {
                    @Override
                    public void onNext(String jsonObject) {
                        onResetPasswordResult(jsonObject);
                    }

                    public void onResetPasswordResult(String result) {
                        loginData.postValue(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginData.postValue(null);
                    }
                });
    }

    /**
     * Registers an account from the form's fields. The subscription flag sent depends on both the
     * stored sign-up setting and the form's source type.
     */
    public void register(final RegisterForm form) {

        JSONObject param = new JSONObject();
        // This setting is read once per call. A stored 1 forces is_dingyue_success to "0" in both
        // branches below.
        int signTest = SharedPrefsUtil.getValueFromFile("group_setting", "sign_up_type", Integer.valueOf(0)).intValue();//1不订阅
        try {
            param.put("access_token", form.getAccessToken());
            param.put("year", form.getYear());
            param.put("month", form.getMonth());
            param.put("day", form.getDay());
            param.put("check_email", form.getCheckEmail());
            param.put("source_type", form.getSourceType());
            param.put("verifyId", form.getVerifyId());
            param.put("code", form.getCode());
            param.put("email", form.getEmail());
            param.put("password", form.getPassword());
            // repassword repeats the same password, so the server's confirmation always matches.
            param.put("repassword", form.getPassword());
            param.put("nickName", form.getNickName());
            param.put("sex", form.getSex());
            param.put("deviceId", j.c().d(getApplication()));
            // Worked cases: sourceType 0 with signTest 0 sends the form's subscribe flag;
            // sourceType 2 with signTest 0 sends "1"; signTest 1 sends "0" whatever the source.
            // Only non-zero source types add is_quick_checkout.
            if (form.getSourceType() == 0) {
                param.put("is_dingyue_success", signTest == 1 ? "0" : form.getSubscribeFlag());
            } else {
                param.put("is_dingyue_success", signTest == 1 ? "0" : "1");
                param.accumulate("is_quick_checkout", ABTestUtil.getInstance().getValue("bag_checkout_n", 0));
            }
            param.put("session_id", SharedPrefsUtil.getValue("prefs_session_id", (Object) ""));
            // install_time is stored as a string and converted to a Long, so a missing value
            // becomes 0.
            param.put("install_time", Long.valueOf((String) SharedPrefsUtil.getValue("install_time", (Object) "0")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("m_action", "v3_2.user.app_register");
        requestParams.putParam("m_param", param.toString());

        ApiClient2.getApi().register(requestParams.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginUser>(getApplication()) {
                    @Override
                    public void onNext(LoginUser loginUser) {
                        onRegisterResult(loginUser);
                    }

                    // The form's source type, nickname and email overwrite those fields of the
                    // server result before posting, so observers read the values the user entered.
                    public void onRegisterResult(LoginUser result) {
                        if (result != null) {
                            result.setType(form.getSourceType());
                            result.setNickName(form.getNickName());
                            result.setEmail(form.getEmail());

                        }
                        resetPasswordData.postValue(result);

                    }

                    @Override
                    public void onError(Throwable e) {
                        resetPasswordData.postValue(null);
                    }
                });
    }

}
