/*
 * Runs third-party sign-in through Google and Facebook and turns each result into a register call
 * on the shared LoginViewModel. The Facebook login button or the Google sign-in intent yields a
 * token and a profile, from which a RegisterForm is built and sent through
 * loginViewModel.register. The observer on getRegisterData routes each reply: status 0 finishes
 * the login, status 1 opens an information screen, asks for an email or registers again, and
 * status 3 opens an email-binding screen. Results from those screens come back through
 * onActivityResult, which registers again with a stored form. Fields such as idToken,
 * facebookJson, bindType and sourceType carry state between these asynchronous steps.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.login.GoogleSignInHelper;
import app.login.LoginViewModel;
import app.login.RegisterForm;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.dialogs.InputEmailDialog;
import com.valvato.app.rosegal.ui.activitys.InformationSecurityActivity;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.GroupSettings;
import app.utils.LogUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.Birthday;
import com.google.api.services.people.v1.model.Date;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import app.network.crypto.AsyncLoadTask;

import app.support.CollectionUtils;
import common.PasswordUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can override createLoginButton, getExtraParcelable, getLoginChannel,
 * shouldFinishOnSuccess and onEmailConfirmed, and start a flow with triggerFacebookLogin or
 * startGoogleLogin.
 */
public abstract class GoogleFacebookLoginFragment extends RGBaseFragment {
    // Google登录要用的
    private static final int RC_GOOGLE = 1;

    // 第三方授权登录至后台登录要用的
    private static final int RC_BIND_INFO = 2;
    /**
     * Used when a status-1 reply with a source type other than 1 opens the information screen; its
     * returned JSON is merged into googleLoginRequest.
     */
    private static final int RC_INFO = 3;
    /**
     * Used when a status-3 reply opens ThirdLoginBindEmailActivity; a RESULT_OK then resends the
     * stored form chosen by sourceType.
     */
    private static final int RC_BIND_EMAIL = 4;
    /**
     * Built by createLoginButton in setupFacebookLogin; when a subclass returns null,
     * triggerFacebookLogin does nothing.
     */
    LoginButton facebookButton;
    /**
     * Taken from the fragment arguments in initView, empty by default, and copied into every
     * RegisterForm as the PHP session id.
     */
    protected String sessionId = "";
    private final String logTag = GoogleFacebookLoginFragment.class.getCanonicalName();
    /**
     * Filled by readLoginArguments from the "loginType" argument and handed to onLoginSuccess.
     */
    private String loginType;
    /**
     * Graph "me" profile stored when a Facebook login completes; it stays null until then, and
     * handleUserStatus and the email dialog read it later.
     */
    private JSONObject facebookJson;

    private CallbackManager callbackManager;
    /**
     * Holds the Facebook access token or the Google ID token, whichever login ran last; it is sent
     * as the access token and passed to the bind-email screen.
     */
    private String idToken;
    /**
     * Kept after Google sign-in so the RC_INFO, RC_BIND_EMAIL and status-1 branches can resend or
     * amend the same form object.
     */
    private RegisterForm googleLoginRequest;
    /**
     * Kept after the Graph profile arrives so a successful email binding can resend it.
     */
    private RegisterForm facebookLoginRequest;
    private InputEmailDialog emailDialog;

    /**
     * Decides what the email dialog's result does: 11 calls onEmailConfirmed and 22 logs in with
     * facebookJson and the typed email. handleUserStatus sets it to 22, and setBindType sets it to
     * any value.
     */
    private int bindType;
    protected LoginViewModel loginViewModel;
    private List<String> scopes;
    /**
     * Read once in onCreate from group settings, default 0; 1 sends status-1 replies to the
     * information screen, and 0 lets registrations skip the email check.
     */
    int signUpType;
    /**
     * Source type of the last register reply; RC_BIND_EMAIL uses it to pick googleLoginRequest (2)
     * or facebookLoginRequest (1).
     */
    private int sourceType;
    GoogleSignInHelper googleSignInHelper;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * The default creates a button on the host activity; a subclass may return its own button, or
     * null to turn Facebook login off.
     */
    protected LoginButton createLoginButton() {
        return new LoginButton(activity);
    }

    /**
     * Passed to onLoginSuccess alongside the login type; the default passes nothing.
     */
    protected Parcelable getExtraParcelable() {
        return null;
    }

    protected String getLoginType() {
        return loginType;
    }

    /**
     * Handles status-1 replies. With signUpType 1 it opens InformationSecurityActivity, seeded
     * from the Facebook profile for source type 1. Otherwise Google registers again without the
     * email check, and Facebook either asks for an email or logs in straight away.
     */
    protected void handleUserStatus(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        // Starts as RC_BIND_INFO so a Facebook result goes through loginWithFacebookJson; other
        // sources switch to RC_INFO so the result is merged into googleLoginRequest.
        int requestCode = RC_BIND_INFO;
        if (signUpType == 1) {
            //输入信息
            Intent intent = new Intent(activity, InformationSecurityActivity.class);
            intent.putExtra("name", userInfo.getNickName());
            intent.putExtra("email", userInfo.getEmail());
            // Defaults to "{}" so the screen always receives parseable JSON, even when no Facebook
            // profile is used.
            String jsonContent = new JSONObject().toString();
            int sourceType = userInfo.getSourceType();
            String imageUrl = "";
            if (sourceType == 1) {
                // 通过Facebook登录的
                try {
                    // If "picture" or "data" is absent, optJSONObject returns null and the next
                    // call throws. The catch then shows the email dialog, and the screen still
                    // opens with an empty URL and "{}", since jsonContent is assigned only after
                    // the URL is read.
                    imageUrl = facebookJson.optJSONObject("picture").optJSONObject("data").optString("url");
                    jsonContent = facebookJson.toString();
                } catch (Exception e) {
                    showEmailDialog();
                }
            } else {
                requestCode = RC_INFO;
            }
            intent.putExtra("image_url", imageUrl);
            intent.putExtra("json_string", jsonContent);
            startActivityForResult(intent, requestCode);
        } else {
            // Source type 2 is the one the Google form sets; the stored form is sent again with
            // the email check turned off.
            if (userInfo.getSourceType() == 2) {
                googleLoginRequest.setCheckEmail(0);
                googleLoginRequest.setPhpSessionId(sessionId);
                loginViewModel.register(googleLoginRequest);
            } else {
                // facebook 登录
                if (StringUtils.isBlank(userInfo.getEmail())) {
                    // 如果未获取到邮箱，则要求绑定邮箱
                    bindType = 22;
                    setEmailDialogMessageRes(R.string.sign_in_bind_email);
                    showEmailDialog();
                } else {
                    // 否则直接登录
                    loginWithFacebookJson(facebookJson, facebookJson.optString("email"));
                }
            }
        }
    }

    /**
     * Builds a fresh Facebook registration from either the Graph profile or the JSON returned by
     * the information screen. Missing or non-numeric year, month, day and gender values become 0
     * through optInt, so a profile without them sends "0" for each date part.
     */
    private void loginWithFacebookJson(final JSONObject responseJson, final String email) {
        if (responseJson == null) {
            return;
        }

        // The loading indicator is hidden by the register observer, or by the catch if building
        // the form throws.
        showLoading();
        try {
            String id = responseJson.optString("id");
            String name = responseJson.optString("name");
            String firstName = responseJson.optString("first_name");
            String lastName = responseJson.optString("last_name");
            int year = responseJson.optInt("year");
            int month = responseJson.optInt("month");
            int day = responseJson.optInt("day");
            int gender = responseJson.optInt("gender");
            // Each registration carries a newly generated password, since no password comes from
            // the third-party login.
            String password = PasswordUtils.generatePassword();
            RegisterForm request = new RegisterForm();
            request.setEmail(email);
            // The Facebook id goes in as the SSO token, and the Graph access token kept in idToken
            // goes in as the access token.
            request.setSsoToken(id);
            request.setAccessToken(idToken);
            // The verify id and image code come from group settings and are empty when nothing is
            // stored.
            request.setVerifyId(GroupSettings.getValue("group_setting", "verifyId", ""));
            request.setCode(GroupSettings.getValue("group_setting", "imagecode", ""));
            request.setPassword(password);
            request.setSex(gender);
            request.setNickName(name);
            request.setYear(year + "");
            request.setMonth(month + "");
            request.setDay(day + "");
            request.setDingyueSuccess(getLoginChannel());
            // Source type 1 marks Facebook; the email check is off because an email is supplied
            // here.
            request.setSourceType(1);
            request.setCheckEmail(0);
            request.setPhpSessionId(sessionId);
            loginViewModel.register(request);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The ViewModel must exist before observeLoginResult subscribes to it.
        initViewModel();
        Bundle arguments = getArguments();
        if (arguments != null) {
            sessionId = arguments.getString("phpSessionId ", "");
        }
        observeLoginResult();
    }

    /**
     * Sent as the dingyue value on forms built by loginWithFacebookJson and on the Google form;
     * the default is "1".
     */
    protected String getLoginChannel() {
        return "1";
    }

    protected void initViewModel() {
        // Scoped to the host activity, so every fragment in that activity shares one
        // LoginViewModel and its register LiveData.
        loginViewModel = ViewModelProviders.of(activity)
                .get(LoginViewModel.class);
    }

    private void observeLoginResult() {
        // The fragment is the lifecycle owner. Every reply hides loading, but it is handled only
        // while this fragment is user-visible, so other fragments sharing the ViewModel ignore it.
        loginViewModel.getRegisterData()
                .observe(
                        this,
                        new Observer<UserInfoBean>() {
                            @Override
                            public void onChanged(UserInfoBean userInfoBean) {
                                hideLoading();
                                if (getUserVisibleHint()) {
                                    handleLoginResult(userInfoBean);
                                }
                            }

                        });
    }

    /**
     * A null reply is treated as a timeout. A frozen account shows the freeze dialog before any
     * status is checked. Status 0 finishes the login, 1 goes to handleUserStatus and 3 opens email
     * binding; any other status shows the server message if it is not blank. Exceptions are
     * printed and otherwise dropped.
     */
    protected void handleLoginResult(UserInfoBean userInfo) {
        if (userInfo == null) {
            ToastHelper.showShortResource(R.string.request_timeout_str);
            return;
        }
        try {
            int status = userInfo.getStatus();
            final String msg = userInfo.getMsg();
            userInfo.getIs_reg();
            // Stored before branching so a later RC_BIND_EMAIL result knows which form to resend.
            sourceType = userInfo.getSourceType();
            if (userInfo.isAccountFreeze()) {
                // 检测账号是否被冻结
                UserSessionHelper.showAccountFreezeDialog(activity);
            } else {
                if (status == 0) {
                    // 登陆成功
                    finishLogin(userInfo);
                    // Source type 0 gets the registration toast; every other source gets the login
                    // toast.
                    if (userInfo.getSourceType() == 0) {
                        ToastHelper.showShortResource(R.string.register_succeed);
                    } else {
                        ToastHelper.showShortResource(R.string.tips_login_success);
                    }
                } else if (status == 1) {
                    handleUserStatus(userInfo);
                } else if (status == 3) {
                    startBindEmailActivity(userInfo.getSourceType(), userInfo.getEmail());
                } else {
                    if (!StringUtils.isBlank(msg)) {
                        ToastHelper.showShort(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default keeps the activity open after success; returning true closes it with RESULT_OK.
     */
    protected boolean shouldFinishOnSuccess() {
        return false;
    }

    protected void finishLogin(UserInfoBean userInfo) {
        UserSessionHelper.onLoginSuccess(activity, userInfo, getLoginType(), getExtraParcelable());
        if (shouldFinishOnSuccess()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Start bind email activity.
     *
     * @param source_type the login source type
     * @param email the email
     */
    private void startBindEmailActivity(int source_type, String email) {
        // The current idToken is passed along so the binding screen works with the same
        // third-party token.
        Intent bindIntent = new Intent(activity, ThirdLoginBindEmailActivity.class);
        bindIntent.putExtra("login_source_type", source_type);
        bindIntent.putExtra("login_email", email);
        bindIntent.putExtra("login_token", idToken);
        activity.startActivityForResult(bindIntent, RC_BIND_EMAIL);
    }

    /**
     * Asks for the email, user_photos and public_profile permissions. The callback is registered
     * on callbackManager, which must already exist from onCreate and which onActivityResult feeds.
     * On success the token is kept and a Graph "me" request fetches the profile asynchronously.
     */
    protected void setupFacebookLogin() {
        facebookButton = createLoginButton();
        if (facebookButton != null) {
            final String[] scopes = {"email", "user_photos", "public_profile"};
            facebookButton.setPermissions(Arrays.asList(scopes));
            facebookButton.registerCallback(
                    callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            showLoading();
                            LogUtil.logDebug(logTag, "Facebook登录成功，并获取到新的AccessToken");
                            AccessToken accessToken = loginResult.getAccessToken();
                            final Bundle parameters = new Bundle();
                            // "picture" is requested because handleUserStatus later reads
                            // picture.data.url from the stored profile.
                            parameters.putString("fields", "id,name,gender,email,picture,first_name,last_name,birthday");
                            // The token is kept before the asynchronous Graph call so the form
                            // built in onCompleted can use it.
                            idToken = loginResult.getAccessToken().getToken();
                            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject fbProfilerJson, GraphResponse response) {
                                            hideLoading();
                                            // Stops if the fragment has lost its activity while
                                            // the Graph request was running.
                                            if (activity == null) return;
                                            if (response.getError() != null) {
                                                ToastHelper.showShortResource(R.string.facebook_login_error);
                                            } else {
                                                try {
                                                    // Logs the SDK out once the profile has arrived; the
                                                    // token is already kept in idToken.
                                                    LoginManager.getInstance().logOut();

                                                    String facebookId = fbProfilerJson.optString("id");
                                                    String name = fbProfilerJson.optString("name");
                                                    String email = fbProfilerJson.optString("email");
                                                    facebookJson = fbProfilerJson;
                                                    facebookLoginRequest = new RegisterForm();
                                                    facebookLoginRequest.setVerifyId(GroupSettings.getValue("group_setting", "verifyId", ""));
                                                    facebookLoginRequest.setCode(GroupSettings.getValue("group_setting", "imagecode", ""));
                                                    facebookLoginRequest.setAccessToken(idToken);
                                                    facebookLoginRequest.setNickName(name);
                                                    facebookLoginRequest.setSourceType(1);
                                                    facebookLoginRequest.setEmail(email);
                                                    // The email check is off only when signUpType is 0
                                                    // and Graph returned an email. For example,
                                                    // signUpType 0 with no email still sends checkEmail
                                                    // 1.
                                                    if (signUpType == 0 && !TextUtils.isEmpty(email)) {
                                                        // 关闭验证
                                                        facebookLoginRequest.setCheckEmail(0);
                                                    } else {
                                                        // 需要验证邮箱
                                                        facebookLoginRequest.setCheckEmail(1);
                                                    }
                                                    facebookLoginRequest.setPhpSessionId(sessionId);
                                                    loginViewModel.register(facebookLoginRequest);
                                                    // Records the Facebook id under the user group
                                                    // settings after the register call is issued.
                                                    GroupSettings.queryInGroup("group_user", "user_fb_login_id", facebookId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.logDebug(logTag, "facebook onCancel");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            // The toast shows the localized error text followed by the SDK's
                            // message.
                            String text = getContext().getString(R.string.facebook_login_error) + " :" + e.getMessage();
                            ToastHelper.showShort(text);
                        }
                    });
        }
    }

    @Override
    protected void readLoginArguments() {
        Bundle args = getArguments();
        if (args != null) {
            loginType = args.getString("loginType");
        }
    }

    public GoogleSignInClient getGoogleSignInClient() {
        // Returns null once the fragment is detached.
        if (activity != null) {
            return googleSignInHelper.getSignInClient(activity);
        }
        return null;
    }

    /**
     * Shows a loading dialog and starts the Google sign-in intent; the result comes back as
     * RC_GOOGLE. When Play services are unavailable it only logs. Any exception, such as a null
     * client, shows login_failed.
     */
    protected void startGoogleLogin() {
        // Google Play Service 是否可用
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int status = googleApiAvailability.isGooglePlayServicesAvailable(BaseApplication.getAppContext());
            boolean isSupport = (status == ConnectionResult.SUCCESS);
            if (isSupport) {
                LogUtil.logDebug(logTag, "开始执行google 登录操作.");
                showLoadingDialog(false, getString(R.string.loading));
                Intent signInIntent = getGoogleSignInClient().getSignInIntent();
                startActivityForResult(signInIntent, RC_GOOGLE);
            } else {
                LogUtil.logDebug(logTag, "该设备不支持google服务");
            }
        } catch (Exception e) {
            ToastHelper.showShortResource(R.string.login_failed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scopes = new ArrayList<>();
        scopes.add("email");
        callbackManager = CallbackManager.Factory.create();
        signUpType = GroupSettings.getValue("group_setting", "sign_up_type", 0).intValue();
        googleSignInHelper = new GoogleSignInHelper();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog must exist before showEmailInput sets its listener.
        initEmailDialog();
        showEmailInput();
    }

    /**
     * Sets up the Facebook button and the email dialog listener. validate returns true only for a
     * non-blank email that passes isValidEmail; otherwise it sets an error and refocuses the
     * field.
     */
    private void showEmailInput() {
        setupFacebookLogin();
        emailDialog.setListener(new InputEmailDialog.EmailInputListener() {
            @Override
            public boolean validate(EditText editText) {
                String email = editText.getText().toString().trim();
                if (StringUtils.isBlank(email)) {
                    emailDialog.setErrorMessage(getString(R.string.tips_email_can_not_be_empty));
                    editText.requestFocus();
                } else if (!CommonUtils.isValidEmail(email)) {
                    emailDialog.setErrorMessage(getString(R.string.error_email_format));
                    editText.requestFocus();
                } else {
                    emailDialog.setErrorMessage(null);
                    return true;
                }
                return false;
            }

            @Override
            public void onResult(int operation, String email) {
                // Only operation 2 acts, and bindType picks the action; with any other bindType
                // nothing happens.
                if (operation == 2) {
                    if (bindType == 11) {
                        onEmailConfirmed(email);
                    } else if (bindType == 22) {
                        loginWithFacebookJson(facebookJson, email);
                    }
                }
            }
        });
    }


    /**
     * Hook that runs when the dialog returns an email while bindType is 11; the default does
     * nothing.
     */
    protected void onEmailConfirmed(String email) {

    }

    /**
     * The dialog cannot be cancelled and starts with the check_your_email message;
     * handleUserStatus switches it to sign_in_bind_email before showing it.
     */
    private void initEmailDialog() {
        emailDialog = new InputEmailDialog();
        emailDialog.setCancelable(false);
        setEmailDialogMessageRes(R.string.check_your_email);
    }

    public void setEmailDialogTitle(String title) {
        emailDialog.setEmail(title);
    }

    public void setEmailDialogMessage(String message) {
        emailDialog.setTitle(message);
    }

    public void setEmailDialogMessageRes(int resId) {
        emailDialog.setTitleResId(resId);
    }

    /**
     * Lets subclasses choose, before showing the dialog, what its result does.
     */
    public void setBindType(int type) {
        bindType = type;
    }

    /**
     * On failure it only hides loading. On success it builds googleLoginRequest with source type
     * 2, a generated password, sex 0 and the avatar URL, then lets requestGoogleProfile fill in
     * sex and birthday. Registration and Google sign-out follow in onComplete.
     */
    private void handleGoogleSignInResult(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        LogUtil.logDebug(logTag, result.isSuccess() + " : " + result.getStatus().getStatusMessage() + " : " + result.getStatus().getStatusCode());
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            String email = account.getEmail();
            String name = account.getDisplayName();
            String avatarUrl = "";
            if (account.getPhotoUrl() != null) {
                avatarUrl = account.getPhotoUrl().toString();
            }
            // The Google ID token is sent as the access token and kept for the bind-email screen.
            idToken = account.getIdToken();
            String password = PasswordUtils.generatePassword();
            googleLoginRequest = new RegisterForm();
            googleLoginRequest.setSourceType(2);
            googleLoginRequest.setVerifyId(GroupSettings.getValue("group_setting", "verifyId", ""));
            googleLoginRequest.setCode(GroupSettings.getValue("group_setting", "imagecode", ""));
            googleLoginRequest.setAccessToken(idToken);
            googleLoginRequest.setEmail(email);
            googleLoginRequest.setPassword(password);
            googleLoginRequest.setNickName(name);
            googleLoginRequest.setSex(0); // 0 保密，1男，2女
            googleLoginRequest.setDingyueSuccess(getLoginChannel());
            // signUpType 0 turns the email check off; any other value turns it on.
            if (signUpType == 0) {
                googleLoginRequest.setCheckEmail(0);
            } else {
                googleLoginRequest.setCheckEmail(1);
            }
            googleLoginRequest.setPhpSessionId(sessionId);
            googleLoginRequest.setAvatar(avatarUrl);
            requestGoogleProfile(googleLoginRequest, new AsyncLoadTask<RegisterForm>() {
                @Override
                public void onNext(RegisterForm registerForm) {

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    try {
                        loginViewModel.register(googleLoginRequest);
                        GoogleSignInClient signInClient = getGoogleSignInClient();
                        if (signInClient != null) {
                            signInClient.signOut();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            hideLoading();
        }
    }

    /**
     * Runs a People API "me" lookup on an io thread, using the "profile" scope for the account
     * named by the form's email. It writes gender and birthday into the same form object and hands
     * it to loadTask on the main thread.
     */
    private void requestGoogleProfile(final RegisterForm form, AsyncLoadTask<RegisterForm> loadTask) {
        Flowable.just(form).map(new Function<RegisterForm, RegisterForm>() {

            @Override
            public RegisterForm apply(RegisterForm loginRequest) throws Exception {
                try {
                    HttpTransport httpTransport = new NetHttpTransport.Builder().build();
                    com.google.api.client.json.JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                    GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(
                            getActivity(), new ArrayList<>(Collections.singletonList("profile")));
                    // Selects the signed-in account by its email, with account type "com.google".
                    mCredential.setSelectedAccount(new Account(form.getEmail(), "com.google"));
                    PeopleService peopleService = new PeopleService.Builder(httpTransport, jsonFactory, mCredential)
                            .setApplicationName("rosegal").build();
                    String personFields = "person.genders,person.birthdays,person.ageRanges";
                    Person person = peopleService.people().get("people/me")
                            .setRequestMaskIncludeField(personFields).execute();
                    List<Gender> genders = person.getGenders();
                    if (CollectionUtils.isNotEmpty(genders)) {
                        // Only the first gender counts: "male" becomes 1, "female" 2, and any
                        // other value 0.
                        String value = genders.get(0).getValue();
                        int gender = 0;
                        if ("male".equalsIgnoreCase(value)) {
                            gender = 1;
                        } else if ("female".equalsIgnoreCase(value)) {
                            gender = 2;
                        }
                        form.setSex(gender);
                    }
                    List<Birthday> birthdays = person.getBirthdays();
                    if (birthdays != null && birthdays.size() > 0) {
                        Date date = null;
                        for (Birthday birthday : birthdays) {
                            Date birthDate = birthday.getDate();
                            // Date's size counts its set fields, so a size of 3 or more means
                            // year, month and day are all set; the first such birthday wins over
                            // partial ones.
                            if (birthDate != null && birthDate.size() >= 3) {
                                date = birthDate;
                                break;
                            }
                        }
                        if (date == null) {
                            // If no birthday has all three parts, the first entry is used.
                            date = birthdays.get(0).getDate();
                        }
                        Integer year = date.getYear();
                        Integer month = date.getMonth();
                        Integer day = date.getDay();
                        form.setYear(String.valueOf(year));
                        form.setMonth(String.valueOf(month));
                        form.setDay(String.valueOf(day));
                    }
                } catch (Exception e) {
                    // Any failure is printed and the form is returned unchanged, so registration
                    // still goes ahead with the sign-in data.
                    e.printStackTrace();
                }
                return form;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_GOOGLE:
                LogUtil.logDebug(logTag, "已经登录google,准备获取相关信息并在APP登录");
                handleGoogleSignInResult(data);
                break;
            case RC_BIND_INFO:
                // The JSON from the information screen becomes a fresh Facebook login, using its
                // own email.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.getStringExtra("json_string"));
                        loginWithFacebookJson(jsonObject, jsonObject.optString("email"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case RC_INFO:
                // Merges the screen's email, gender and birthday into googleLoginRequest with the
                // email check off. It then runs the People lookup again, which overwrites sex and
                // birthday whenever the API returns them, and registers the form.
                try {
                    if (data != null) {
                        String string = data.getStringExtra("json_string");
                        JSONObject jsonObject = new JSONObject(string);
                        String email = jsonObject.optString("email");
                        int gender = jsonObject.optInt("gender");
                        String year = jsonObject.optString("year");
                        String month = jsonObject.optString("month");
                        String day = jsonObject.optString("day");
                        googleLoginRequest.setYear(year);
                        googleLoginRequest.setMonth(month);
                        googleLoginRequest.setDay(day);
                        googleLoginRequest.setEmail(email);
                        googleLoginRequest.setSex(gender);
                        googleLoginRequest.setCheckEmail(0);
                        googleLoginRequest.setPhpSessionId(sessionId);
                        requestGoogleProfile(googleLoginRequest, new AsyncLoadTask<RegisterForm>() {
                            @Override
                            public void onNext(RegisterForm form) {

                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                showLoading();
                                loginViewModel.register(googleLoginRequest);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RC_BIND_EMAIL:
                // Only RESULT_OK resends a form; a source type other than 1 or 2 does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    if (sourceType == 2) {
                        showLoading();
                        loginViewModel.register(googleLoginRequest);
                    } else if (sourceType == 1) {
                        showLoading();
                        loginViewModel.register(facebookLoginRequest);
                    }
                }
                break;
            default:
                break;
        }
        // 调用facebook的处理
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showEmailDialog() {
        // The isAdded check stops the same dialog instance from being shown twice.
        if (!emailDialog.isAdded()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            emailDialog.show(transaction, "dialog");
        }
    }

    protected void triggerFacebookLogin() {
        // Clicks the button in code so subclasses can start Facebook login from their own
        // controls.
        if (facebookButton != null) {
            facebookButton.performClick();
        }
    }
}
