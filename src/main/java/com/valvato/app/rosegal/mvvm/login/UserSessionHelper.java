/*
 * Keeps the signed-in user's state in AppSettingsCache under the group_user group, and wraps
 * login, logout and a few account screens. onLoginSuccess sets user_is_login and copies a
 * UserInfoBean into that group. It then hands the user id to AppsFlyer, and to GlaTracker when the
 * gla_switch setting is 1, before firing tracking and event-bus notices. logout resets the
 * tracking ids, clears the group and writes back only the last email and login source. The static
 * getters read these keys with fixed defaults such as "", "0", 0 or false.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.buyershow.NewReviewSelectGoodsActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.DeepLinkBean;
import com.valvato.app.rosegal.message.ui.MessageMainActivity;
import com.valvato.app.rosegal.mvvm.account.MyPointsActivity;
import com.valvato.app.rosegal.order.activity.OrderDetailActivity;
import com.valvato.app.rosegal.order.activity.OrderListActivity;
import com.valvato.app.rosegal.ui.activitys.AddressSelectionActivity;
import com.valvato.app.rosegal.ui.activitys.ChangePwdActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.activitys.MyCouponActivity;
import com.valvato.app.rosegal.ui.activitys.MyFavoriteActivity;
import com.valvato.app.rosegal.ui.activitys.MyFreePointsActivity;
import com.valvato.app.rosegal.util.ContactUsNavigator;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.view.ClickableLinkSpan;
import com.rosegal.R;

import com.valvato.app.rosegal.util.StringUtils;

import app.events.EventBusManager;
import app.events.TrackingEvents;

import app.gla.GlaTracker;

import app.network.AppApi;

import app.currency.AppSettingsCache;

public class UserSessionHelper {

    /**
     * Reads user_avatar, which is an empty string until saveUserInfo or setAvatar writes it.
     */
    public static String getAvatar2() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_avatar", "");
    }

    public static void setAvatar(String url) {
        AppSettingsCache.INSTANCE.putValue("group_user", "user_avatar", url);
    }

    public static String getEmail2() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_email", "");
    }

    /**
     * Same as getEmail2. After logout this still returns the last email, because logout writes
     * that value back.
     */
    public static String getEmail() {
        return getEmail2();
    }

    public static String getEncryptEmail() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_encrypt_email", "");
    }

    public static String getEmailSign() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_email_sign", "");
    }

    public static String getEmailSignExpire() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_email_sign_expire", "");
    }

    /**
     * Defaults to "0" rather than an empty string, matching the id that syncTrackingUserId sends
     * to AppsFlyer and GlaTracker on logout.
     */
    public static String getUserId() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_id", "0");
    }

    public static String getNickname2() {
        String name = AppSettingsCache.INSTANCE.getValue("group_user", "user_nickname", "");
        if (TextUtils.isEmpty(name)) {
            // fall back to the first four characters of the stored email
            String email = getEmail2();
            int length = 4;
            if (email.length() < 4) {
                length = email.length();
            }
            name = email.substring(0, length);
        }
        return name;
    }

    public static String getUserNickName() {
        return getNickname2();
    }

    /**
     * Stored through getDefault/putDefault, outside group_user, so logout's group clear does not
     * touch it.
     */
    public static String getSessionId() {
        return AppSettingsCache.INSTANCE.getDefault("prefs_session_id", "");
    }

    public static void setSessionId(String id) {
        AppSettingsCache.INSTANCE.putDefault("prefs_session_id", id);
    }

    public static String getApiToken() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_api_token", "");
    }

    public static int getGender() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_gender", 0);
    }

    public static int getAvaidPoint() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_avaid_point", 0);
    }

    public static void setAvaidPoint(int point) {
        AppSettingsCache.INSTANCE.putValue("group_user", "user_avaid_point", point);
    }

    /**
     * Only onLoginSuccess sets this to TRUE. Once logout clears group_user, the FALSE default is
     * returned.
     */
    public static boolean isLoggedIn() {
        return AppSettingsCache.INSTANCE.getValue("group_user", "user_is_login", Boolean.FALSE);
    }

    /**
     * Exact string comparison: a missing value (default "0") or a saved "0" means no paid order,
     * while "0.0" or "1" count as paid.
     */
    public static boolean hasNoPaidOrder() {
        return "0".equals((String) AppSettingsCache.INSTANCE.getValue("group_user", "user_paid_order_num", "0"));
    }

    public static boolean hasPaidOrder() {
        return !hasNoPaidOrder();
    }

    /**
     * Shows a dialog whose message embeds the support-center text as a link. Back presses and
     * outside taps are ignored, so the OK button and the link are the only ways out, and both
     * dismiss it.
     */
    public static void showAccountFreezeDialog(FragmentActivity context) {
        CommonDialog dialog = new CommonDialog();
        String supportCenterText = context.getString(R.string.text_support_center);
        String content = context.getString(R.string.text_account_freeze_content, supportCenterText);
        SpannableString spanable = new SpannableString(content);
        // The span covers the first occurrence of the support-center text in the formatted
        // message, from index1 up to index1 plus that text's length.
        int index1 = content.indexOf(supportCenterText);
        // dialog must already exist here because this lambda captures it, so a tap on the link can
        // both open the help page and dismiss the dialog.
        spanable.setSpan(new ClickableLinkSpan(true, ContextCompat.getColor(context, R.color.color_006df1), () -> {
            openContactUs(context, dialog);
        }), index1, index1 + supportCenterText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dialog.setTitleRes(R.string.text_account_freeze_title).setContent(spanable)
                .setBackCancelable(false).setOutsideCancelable(false)
                .setContentColor(ContextCompat.getColor(context, R.color.color_8c000000))
                .setPositiveButton(R.string.ok, v -> closeDialog(dialog, v))
                .show(context.getSupportFragmentManager(), "show");
    }

    /**
     * Opens the help URL in a web view titled with the contact-us string, then dismisses the
     * dialog.
     */
    private static void openContactUs(FragmentActivity context, CommonDialog dialog) {
        BaseWebViewActivity.start(context, context.getString(R.string.contact_us), AppApi.getInstance().getHelpUrl());
        dialog.dismiss();
    }

    private static void closeDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Tracking ids are reset first. Email and login source are read before the clear because
     * removeValue erases them, and writing them back keeps getEmail returning the last email.
     */
    public static void logout() {
        syncTrackingUserId(false, "");
        String email = UserSessionHelper.getEmail2();
        AppSettingsCache cache = AppSettingsCache.INSTANCE;
        int login_source = cache.getValue("group_user", "user_login_source", 0);
        // clear the user group but keep the last email and login source
        cache.removeValue("group_user", null);
        saveUserPref("user_email", email);
        saveUserPref("user_login_source", login_source);
        TrackingEvents.trackWishlistView();
    }

    /**
     * Copies data fields and the outer sourceType into group_user. userInfo must carry data,
     * because getData() is read with no null check. A null profile leaves its keys at their
     * earlier values, while a null affiliate block writes defaults.
     */
    public static void saveUserInfo(UserInfoBean userInfo) {
        saveUserPref("user_id", userInfo.getData().getUser_id());
        saveUserPref("user_email", userInfo.getData().getEmail());
        saveUserPref("user_email_sign", userInfo.getData().getWebf_email_sign());
        saveUserPref("user_email_sign_expire", userInfo.getData().getWebf_email_sign_expire());
        saveUserPref("user_avaid_point", userInfo.getData().getAvaid_point());
        saveUserPref("user_avaid_point_money", userInfo.getData().getAvaid_point_money());
        saveUserPref("user_api_token", userInfo.getData().getApi_token());
        saveUserPref("user_paid_order_num", userInfo.getData().getPaid_order_num());
        saveUserPref("user_login_source", userInfo.getSourceType());
        saveUserPref("user_firstname", userInfo.getData().getFirstname());
        saveUserPref("user_lastname", userInfo.getData().getLastname());
        saveUserPref("user_nickname", userInfo.getData().getNickname());
        saveUserPref("user_phone", userInfo.getData().getPhone());
        saveUserPref("user_birth_year", userInfo.getData().getBirth_year());
        saveUserPref("user_birth_month", userInfo.getData().getBirth_month());
        saveUserPref("user_birth_day", userInfo.getData().getBirth_day());
        saveUserPref("user_gender", userInfo.getData().getSex());
        saveUserPref("user_encrypt_email", userInfo.getData().getEncrypt_email());
        saveUserPref("user_avatar", userInfo.getData().getAvatar());
        if (userInfo.getData().getUser_profile() != null) {
            UserInfoBean.DataBean.UserProfile profile = userInfo.getData().getUser_profile();
            saveUserPref("u_height", profile.getHeight());
            saveUserPref("u_waist", profile.getWaist());
            saveUserPref("u_hips", profile.getHips());
            saveUserPref("u_bust", profile.getBust());
        }
        // Written even when affiliate_info is null, so a user with no affiliate record gets
        // user_aff_linkid "" and user_aff_status 0, replacing any earlier account's values.
        String aff_linkid = "";
        int affStatus = 0;
        if (userInfo.getData().getAffiliate_info() != null) {
            UserInfoBean.DataBean.AffiliateInfoBean affinfo = userInfo.getData().getAffiliate_info();
            aff_linkid = affinfo.getLinkid();
            affStatus = affinfo.getAff_status();
        }
        saveUserPref("user_aff_linkid", aff_linkid);
        saveUserPref("user_aff_status", affStatus);
    }

    /**
     * Display name per login source. For example, 2 gives Google, while 0 or any unlisted value
     * such as 9 falls through to Email.
     */
    public static String getLoginTypeName(int loginSource) {
        switch (loginSource) {
            case 1:
                return "Facebook";
            case 2:
                return "Google";
            case 3:
                return "Paypal";
            default:
                return "Email";
        }
    }

    /**
     * Same mapping as getLoginTypeName but in lower case, so 3 gives paypal.
     */
    public static String getLoginTypeKey(int loginSource) {
        switch (loginSource) {
            case 1:
                return "facebook";
            case 2:
                return "google";
            case 3:
                return "paypal";
            default:
                return "email";
        }
    }

    /**
     * Every write here targets group_user, so logout's clear covers all of them.
     */
    private static void saveUserPref(String key, Object value) {
        AppSettingsCache.INSTANCE.putValue("group_user", key, value);
    }

    /**
     * The login flag and profile are saved before tracking and the event-bus calls, so anything
     * reading these keys during those calls sees the new user. Tracking events need a non-null
     * context, but the three bus calls run even when context is null.
     */
    public static void onLoginSuccess(Context context, UserInfoBean userInfo, String type, Parcelable data) {
        saveUserPref("user_is_login", Boolean.TRUE);
        UserSessionHelper.saveUserInfo(userInfo);
        String userId = userInfo.getData().getUser_id();
        syncTrackingUserId(true, userId);
        if (context != null) {
            String loginTypeName = getLoginTypeName(userInfo.getSourceType());
            getLoginTypeKey(userInfo.getSourceType());
            // An is_reg of exactly 1 logs a sign-up along with the subscribe flag. Any other value
            // logs a login with the user id.
            if (userInfo.getIs_reg() == 1)
                TrackingEvents.trackSignUp(loginTypeName, userInfo.isSubscribe());
            else
                TrackingEvents.trackLogin(userId, loginTypeName);
        }
        // notifyLoginResult gets the raw is_reg and coupon flag, while dispatchLoginSuccess gets
        // is_reg turned into a boolean by the same == 1 test.
        EventBusManager.getInstance().notifyLoginResult(userInfo.getIs_reg(), userInfo.getIs_send_new_user_coupon(), type);
        EventBusManager.getInstance().dispatchLoginSuccess(userInfo.getIs_reg()==1, type, data, true);
        EventBusManager.getInstance().refreshUserState();
    }

    /**
     * GlaTracker is touched only when gla_switch is 1 (default 0), while AppsFlyer always gets the
     * id. On logout the id "0" is set, and the Facebook session is also logged out.
     */
    private static void syncTrackingUserId(boolean loginSuccess, String rgUserId) {
        int value = GroupSettings.getValue("group_setting", "gla_switch", Integer.valueOf(0));
        boolean flag = (value == 1);
        if (loginSuccess) {
            AppsFlyerLib.getInstance().setCustomerUserId(rgUserId);
            if (flag) {
                GlaTracker.getInstance().setUserId(rgUserId);
            }
        } else {
            LoginManager.getInstance().logOut();
            AppsFlyerLib.getInstance().setCustomerUserId("0");
            if (flag) {
                GlaTracker.getInstance().setUserId("0");
            }
        }
    }

    /**
     * Maps a page key to an activity and starts it. pageType must not be null, since a Java switch
     * on a null String throws NullPointerException. "contact" opens through ContactUsNavigator and
     * leaves intent null, "activity" builds an intent only when the check-in URL is not blank, and
     * an unknown key starts nothing.
     */
    public static void openPage(Context context, String pageType, Parcelable data) {
        Intent intent = null;
        switch (pageType) {
            case "coupon":
                intent = new Intent(context, MyCouponActivity.class);
                break;
            case "point":
                intent = new Intent(context, MyPointsActivity.class);
                break;
            case "activity":
                String chechInUrl = AppApi.getInstance().getCheckInUrlWithUser();
                if (!StringUtils.isBlank(chechInUrl)) {
                    intent = new Intent(context, MyFreePointsActivity.class);
                    intent.putExtra("WEB_VIEW_URL", chechInUrl);
                    intent.putExtra("WEB_VIEW_TITLE", context.getString(R.string.my_free_points_fragment_title));
                }
                break;
            case "review":
                intent = new Intent(context, NewReviewSelectGoodsActivity.class);
                break;
            case "orderList":
                intent = new Intent(context, OrderListActivity.class);
                break;
            case "collect":
                intent = new Intent(context, MyFavoriteActivity.class);
                break;
            case "contact":
                ContactUsNavigator contactUsNavigator = new ContactUsNavigator();
                contactUsNavigator.openContactUs(context);
                break;
            case "message":
                intent = new Intent(context, MessageMainActivity.class);
                break;
            case "orderDetail":
                intent = new Intent(context, OrderDetailActivity.class);
                // For orderDetail, data must be a DeepLinkBean, and its URL value is passed as
                // order_id. A null data opens the screen without that extra.
                if (data != null) {
                    intent.putExtra("order_id", ((DeepLinkBean) data).getUrl());
                }
                break;
            case "changePwd":
                intent = new Intent(context, ChangePwdActivity.class);
                break;
            case "addressSelection":
                intent = new Intent(context, AddressSelectionActivity.class);
                break;
        }
        // Runs for every pageType except cms_coupon_claim, including keys with no case above. When
        // called from MainActivity, it clears that activity's pending referrer.
        if (!"cms_coupon_claim".equals(pageType)) {
            if (context instanceof MainActivity) {
                ((MainActivity) context).setPendingReferrer(null);
            }
        }
        // intent is null when no case matched, when contact opened its own screen, or when the
        // check-in URL was blank.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
