/*
 * Runs the account requests behind the login screens (email sign-in, registration, third-party
 * account binding, password reset and the image captcha) and publishes each outcome through its
 * own LiveData. Every request is sent on the io scheduler, observed on the main thread, and
 * delivered to an AsyncLoadTask subscriber that posts the response. All but the captcha request
 * wrap a JSONObject of fields as m_param beside an m_action name. Failures are posted as null on
 * every stream except the captcha one, so observers read null as failure.
 */
package app.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.login.ValidateCodeBean;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.GroupSettings;
import com.fenvatec.library.BaseApplication;

import app.api.ApiClient;
import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;

import app.support.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewModel extends AndroidViewModel {
    /**
     * Each stream is exposed through its getter as MutableLiveData and written with postValue. If
     * two results are posted before the main thread dispatches, observers see only the later one.
     */
    private MutableLiveData<ValidateCodeBean> validateCodeData = new MutableLiveData<>();
    private MutableLiveData<UserInfoBean> signInData = new MutableLiveData<>();
    private MutableLiveData<UserInfoBean> registerData = new MutableLiveData<>();
    private MutableLiveData<String> resetPasswordData = new MutableLiveData<>();
    private MutableLiveData<NetResult<Object>> bindAccountData = new MutableLiveData<>();

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    /***
     * 绑定账号
     * @param type
     * @param token
     * @param email
     * @param password
     */
    public void bindAccount(int type, String token, String email, String password) {
        // v5_2.user.bind_user_account
        JSONObject jsonObject = new JSONObject();
        try {
            // Only type 1 maps to facebook. Any other value, including 0, is sent as google.
            jsonObject.put("type", type == 1 ? "facebook" : "google");
            jsonObject.put("token", token);
            jsonObject.put("email", email);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            // A JSONException is only printed here. The request below is still sent with whatever
            // fields were put before it.
            e.printStackTrace();
        }
        RequestParam params = new RequestParam();
        params.put("m_action", "v5_2.user.bind_user_account");
        // The JSON text goes in through putDes, while m_action uses plain put.
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getApi().bindUserAccount(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<NetResult<Object>>(getApplication()) {
                    @Override
                    public void onNext(NetResult<Object> result) {
                        bindAccountData.postValue(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Runs the base AsyncLoadTask onError first, then posts null so binding
                        // observers learn of the failure.
                        super.onError(e);
                        bindAccountData.postValue(null);
                    }
                });
    }

    public MutableLiveData<NetResult<Object>> getBindAccountData() {
        return bindAccountData;
    }

    public MutableLiveData<UserInfoBean> getSignInData() {
        return signInData;
    }

    public MutableLiveData<String> getResetPasswordData() {
        return resetPasswordData;
    }

    public MutableLiveData<UserInfoBean> getRegisterData() {
        return registerData;
    }

    public MutableLiveData<ValidateCodeBean> getValidateCodeData() {
        return validateCodeData;
    }

    /**
     * 邮箱登录
     *
     * @param email        邮箱
     * @param password     密码
     * @param verifyId     验证码id
     * @param code         验证码
     * @param sourceType   登录类型
     * @param phpSesssionId 商城Session ID
     */
    public void signIn(String email, String password, String verifyId, String code, int sourceType, String phpSesssionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 账号
            jsonObject.accumulate("email", email);
            // 密码
            jsonObject.accumulate("password", password);
            // 图片验证码验证id
            jsonObject.accumulate("verifyId", verifyId);
            // 用户输入图片验证码
            jsonObject.accumulate("code", code);
            // 用户会话id
            jsonObject.accumulate("session_id", UserSessionHelper.getSessionId());
            //是否快速结账
            jsonObject.accumulate("is_quick_checkout", 0);
            //商城Session ID
            jsonObject.accumulate("php_session_id", phpSesssionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParam params = new RequestParam();
        params.put("m_action", "v3_2.user.app_sign");
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getApi().signIn(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<UserInfoBean>(getApplication()) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        // sourceType is never sent to the server. It is copied onto the returned
                        // bean so observers know which login path produced it, and skipped when
                        // the body is null.
                        if (userInfoBean != null) {
                            userInfoBean.setSourceType(sourceType);
                        }
                        signInData.postValue(userInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        signInData.postValue(null);
                    }
                });
    }

    public void register(RegisterForm form) {
        JSONObject jsonObject = new JSONObject();
        // Read once per call, with 0 when unset. A value of 1 forces is_dingyue_success to "0" for
        // source type 0 and for every type other than 3.
        int mDingyue = GroupSettings.getValue("group_setting", "sign_up_type", 0);
        String success = "0";
        try {
            // 注册帐号access_token
            jsonObject.put("access_token", form.getAccessToken());
            // 生日-年
            jsonObject.put("year", form.getYear());
            // 生日-月
            jsonObject.put("month", form.getMonth());
            // 生日-日
            jsonObject.put("day", form.getDay());
            jsonObject.put("check_email", form.getCheckEmail());
            // 登录类型
            jsonObject.put("source_type", form.getSourceType());
            //验证码id
            jsonObject.put("verifyId", form.getVerifyId());
            //验证码数值
            jsonObject.put("code", form.getCode());
            //邮箱
            jsonObject.put("email", form.getEmail());
            //密码
            jsonObject.put("password", form.getPassword());
            //二次输入密码
            jsonObject.put("repassword", form.getPassword());
            //昵称
            jsonObject.put("nickName", form.getNickName());
            //性别
            jsonObject.put("sex", form.getSex());
            //设备ID
            jsonObject.put("deviceId", DeviceUtils.getDeviceId());
            // 头像地址
            jsonObject.put("avatar", form.getAvatar());
            // Source type 3 always sends "0" whatever sign_up_type says, and also adds the API
            // token. success stays "0", so isDingyue ends up false.
            if (3 == form.getSourceType()) {
                jsonObject.put("is_dingyue_success", "0");
                jsonObject.put("api_token", UserSessionHelper.getApiToken());
            } else if (form.getSourceType() == 0) {
                // 注册方式为 1 时不订阅，否则使用表单的订阅选项
                if (mDingyue != 1) {
                    // Example: sign_up_type 0 with a form value of "1" sends "1" and makes
                    // isDingyue true. sign_up_type 1 keeps "0" whatever the form holds.
                    success = form.getDingyueSuccess();
                }
                jsonObject.put("is_dingyue_success", success);
            } else {
                if (mDingyue != 1) {
                    // Every other source type is sent as subscribed unless sign_up_type is 1. Only
                    // this branch adds is_quick_checkout.
                    success = "1";
                }
                jsonObject.put("is_dingyue_success", success);
                //是否快速结账
                jsonObject.accumulate("is_quick_checkout", 0);
            }

            jsonObject.put("session_id", UserSessionHelper.getSessionId());
            jsonObject.put("install_time", CommonUtils.getInstance().getFirstInstallTime(BaseApplication.getAppContext()));
            //商城Session ID
            jsonObject.put("php_session_id", form.getPhpSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // success is reassigned above, so the anonymous subscriber cannot capture it. This boolean
        // copies it and is true only for the exact string "1".
        boolean isDingyue = "1".equals(success);
        RequestParam params = new RequestParam();
        params.put("m_action", "v5_2.user.app_register");
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getApi().register(params.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<UserInfoBean>(getApplication()) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        if (userInfoBean != null) {
                            // These fields come from the local form and overwrite whatever the
                            // response held for them. The form is read when the response arrives,
                            // not when the request is sent.
                            userInfoBean.setSourceType(form.getSourceType());
                            userInfoBean.setNickName(form.getNickName());
                            userInfoBean.setEmail(form.getEmail());
                            userInfoBean.setSubscribe(isDingyue);
                        }
                        registerData.postValue(userInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        registerData.postValue(null);
                    }
                });
    }

    /**
     * 重设密码
     *
     * @param email 邮箱
     */
    public void resetPassword(String email) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 邮箱
            jsonObject.accumulate("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParam params = new RequestParam();
        params.put("m_action", "reset_password");
        params.putDes("m_param", jsonObject.toString());
        // Goes through ApiClient.getUserApi, while the other requests use ServiceLocator.getApi.
        ApiClient.getUserApi().resetPassword(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(getApplication()) {
                    @Override
                    public void onNext(String s) {
                        resetPasswordData.postValue(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        resetPasswordData.postValue(null);
                    }
                });
    }

    /**
     * 获取图片验证码
     */
    public void loadImageCode() {
        // Sends m_action alone, with no m_param. There is no onError override, so a failed load
        // posts nothing and validateCodeData keeps its previous value.
        OkRequestParams params = new RequestParam();
        params.put("m_action", "get_image_code");
        ServiceLocator.getApi().getImageCode(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<ValidateCodeBean>(getApplication()) {
                    @Override
                    public void onNext(ValidateCodeBean bean) {
                        validateCodeData.postValue(bean);
                    }
                });
    }

}
