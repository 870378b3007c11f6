/*
 * Acts on an AppUpdateBean by choosing an update dialog, a plain message dialog or one of two
 * consent dialogs, and by copying server config into GroupSettings, DataCache and application
 * fields. handleUpdateResult drives the update path and then schedules push setup.
 * handleConsentResult2 reads a per-country consent flag from the privacy policy JSON.
 * applyAppConfig stores switches and caches the sign-up tips that getText reads. showMessageDialog
 * sets the static alertDialog, which its OK handler later dismisses.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fz.gson.GsonHolder;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.dialogs.ConsentModeToBeConfirmDialog;
import com.valvato.app.rosegal.dialogs.ConsentSimpleDialog;
import com.valvato.app.rosegal.dialogs.UpdateDialog;
import com.valvato.app.rosegal.entitys.AppUpdateBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.push.PushCenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rosegal.R;

import java.lang.reflect.Field;
import java.util.Date;

import app.network.AppApi;
import logging.Logger;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

public class AppUpdateHelper {
    /**
     * Holds the dialog built by showMessageDialog. dismissAndOpenMarket dismisses whatever dialog
     * is stored here, so the OK handler depends on showMessageDialog having assigned it first.
     */
    private static AlertDialog alertDialog = null;

    /**
     * Reads the first element as an int. A null array throws NullPointerException and an empty one
     * throws IndexOutOfBoundsException; the catch in handleConsentResult2 absorbs both.
     */
    public static int parseConsentFlag(JsonArray flag) {
        return flag.get(0).getAsInt();
    }

    //newUserSignUpTips
    public static String getText(int i) {
        // Returns null unless applyAppConfig cached sign-up tips and the locale is English or
        // French. Otherwise the index chooses the text: 0 gives side, 1 gives cartEmpty, 2 gives
        // checkoutBottom, and any other value gives null.
        String text = null;
        Object obj = DataCache.getInstance().getCache("new_user_tips");
        if (obj != null) {
            AppUpdateBean.DataBean.NewUserSignUpTips newUserSignUpTips = (AppUpdateBean.DataBean.NewUserSignUpTips) obj;
            AppUpdateBean.DataBean.SignUpTips signUpTips = null;
            if (LocaleUtil.isEnglish()) {
                signUpTips = newUserSignUpTips.en;
            } else if (LocaleUtil.isFrench()) {
                signUpTips = newUserSignUpTips.fr;
            }
            if (signUpTips != null) {
                if (i == 0) {
                    text = signUpTips.side;
                } else if (i == 1) {
                    text = signUpTips.cartEmpty;
                } else if (i == 2) {
                    text = signUpTips.checkoutBottom;
                }
            }
        }
        return text;
    }


    /**
     * Shows a consent dialog picked by the country flag: 1 opens the simple dialog, 2 opens the
     * to-be-confirmed one, and any other value shows nothing. A null or unsuccessful bean does
     * nothing.
     */
    public static void handleConsentResult2(FragmentActivity activity, AppUpdateBean appUpdateBean) {
        Logger.debug("RGAPP", "handleConsentResult()");
        if (appUpdateBean != null && appUpdateBean.isSuccess()) {
            try {
                String privacyPolicyConfig = appUpdateBean.getData().getPrivacyPolicyConfig();
                Logger.debug("RGAPP", "handleConsentResult,privacyPolicyConfig--->" + privacyPolicyConfig);
                // The raw config string goes to GroupSettings before parsing, so this call happens
                // even when the JSON turns out to be malformed.
                GroupSettings.queryInGroup("group_setting", "consent_mode_apollo_config", privacyPolicyConfig);

                JsonObject jsonObject = GsonHolder.getGson().fromJson(privacyPolicyConfig, JsonObject.class);
                String countryCode = LocaleUtil.getDefaultCountryCode();
                // Tries the device's country code first, then the "Default" key. For example, with
                // code "FR" and no "FR" entry, "Default": [2] gives flag 2 and the to-be-confirmed
                // dialog.
                JsonArray jsonArray = jsonObject.getAsJsonArray(countryCode);
                if (jsonArray == null) {
                    jsonArray = jsonObject.getAsJsonArray("Default");
                }

                // When neither key is present, jsonArray is null and this call throws. That case,
                // like malformed JSON, ends in the empty catch, so no dialog appears.
                int flag = parseConsentFlag(jsonArray);
                Logger.debug("RGAPP", "handleConsentResult,countryCode-->" + countryCode + ",flag-->" + flag);
                if (flag == 1) {
                    showConsentSimpleDialog(appUpdateBean, activity);
                } else if (flag == 2) {
                    showConsentToBeConfirmDialog(appUpdateBean, activity);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * isMainLoading selects the throttled path, where shouldShowUpdateDialog decides whether the
     * update dialog shows; the other path always shows some dialog. A non-success bean only shows
     * its message as a toast, and a null bean does nothing.
     */
    public static void handleUpdateResult(FragmentActivity activity, AppUpdateBean appUpdateBean, boolean isMainLoading) {
        if (appUpdateBean != null) {
            if (appUpdateBean.isSuccess()) {
                AppUpdateBean.DataBean dataBean = appUpdateBean.getData();
                if (isMainLoading) {
                    boolean result = shouldShowUpdateDialog(appUpdateBean, activity);
                    if (result) {
                        showUpdateDialog(appUpdateBean, activity);
                    }
                } else {
                    // No frequency limit applies here. isNeedUpdate "1" opens the update dialog;
                    // any other value shows the server message in a dialog whose OK button opens
                    // the store.
                    if ("1".equals(dataBean.getIsNeedUpdate())) {
                        showUpdateDialog(appUpdateBean, activity);
                    } else {
                        showMessageDialog(activity, appUpdateBean.getMsg());
                    }
                }
                RosegalApplication.getInstance2().setAfStatus(dataBean.getPay_survey_url());
                schedulePushInit(activity, appUpdateBean);
            } else {
                ToastHelper.showLong(appUpdateBean.getMsg());
            }
        }

    }


    /**
     * 判断是否需要显示升级对话框
     *
     * @param appUpdateBean 版本更新接口的返回值
     * @return true表示需要显示升级对话框，false不需要显示升级对话框
     */
    private static boolean shouldShowUpdateDialog(AppUpdateBean appUpdateBean, Context context) {
        boolean result = false;
        long now = System.currentTimeMillis();
        String currentVersion = AppApi.getInstance().getVersionName(context);
        // Only isNeedUpdate "1" combined with a frequency other than "0" can give true.
        // Frequencies other than "1" and "2" also leave result false.
        if ("1".equals(appUpdateBean.getData().getIsNeedUpdate()) && !"0".equals(appUpdateBean.getData().getUpdateFrequency())) {
            String updateFrequency = appUpdateBean.getData().getUpdateFrequency();
            String lastVersion = GroupSettings.getDefault("last_show_updatedialog_version", "");
            long lastTime = GroupSettings.getDefault("last_show_updatedialog_time", 0L);
            // With "1", the dialog shows only while no version is stored, or when the stored
            // version differs from the current one and the stored time is still 0.
            if ("1".equals(updateFrequency)) {
                //只提示一次更新
                if (TextUtils.isEmpty(lastVersion) || (!currentVersion.equals(lastVersion) && lastTime == 0)) {
                    result = true;
                }
            } else if ("2".equals(updateFrequency)) {
                //每天提示更新（每天一次）
                boolean isSameDay = DateUtils.isSameDay(new Date(lastTime), new Date(now));
                // With "2", the dialog shows when the stored time is 0 or when DateUtils.isSameDay
                // does not match the stored time with now.
                if (lastTime == 0 || !isSameDay) {
                    result = true;
                }
            }
        }
        // The current version and now are passed to GroupSettings.queryDefault under the same keys
        // read above, but only when the dialog will show.
        if (result) {
            GroupSettings.queryDefault("last_show_updatedialog_version", currentVersion);
            GroupSettings.queryDefault("last_show_updatedialog_time", now);
        }
        return result;
    }

    /**
     * OK handler of showMessageDialog: dismisses the static dialog and opens the store page for
     * this app's own package name.
     */
    private static void dismissAndOpenMarket(Context context, DialogInterface dialog, int which) {
        alertDialog.dismiss();
        CommonUtils.openAppStore(context, AppApi.getInstance().getPackageName(context));
    }

    //保存config配置
    public static void applyAppConfig(AppUpdateBean appUpdateBean) {
        // A null bean or null data changes nothing. Country and session id are filled only when
        // empty, while the switches further down are passed on every call.
        if (appUpdateBean != null && appUpdateBean.getData() != null) {
            if (StringUtils.isBlank(LocaleUtil.getCountryCode(""))) {
                LocaleUtil.setCountryCode(appUpdateBean.getData().getCountry_code());
                LocaleUtil.setCountryName(appUpdateBean.getData().getCountry());
            }

            // In the dev environment the server's COD value is used. Otherwise the A/B value
            // "is_cod" (default "0") is parsed, and a non-numeric value throws
            // NumberFormatException out of this method.
            if (AppApi.getInstance().isDevEnvironment()) {
                GroupSettings.queryInGroup("group_setting", "prefs_gender_type", appUpdateBean.getData().getIsCodCountry());
            } else {
                GroupSettings.queryInGroup("group_setting", "prefs_gender_type", Integer.parseInt(ABTestUtil.getInstance().getValue("is_cod", "0")));
            }

            //1. 获取初次sessionId
            if (TextUtils.isEmpty(UserSessionHelper.getSessionId())) {
                // The server session id is taken only when none exists, so an existing session
                // survives later config calls.
                UserSessionHelper.setSessionId(appUpdateBean.getData().getSessionId());
            }
            //2. 获取newuser新人券信息时
            if (appUpdateBean.getData().getNewUserTips() != null) {
                RosegalApplication.getInstance2().setDeepLink(appUpdateBean.getData().getNewUserTips().getEn());
                RosegalApplication.getInstance2().setUtmSource(appUpdateBean.getData().getNewUserTips().getFr());
            }
            if (appUpdateBean.getData().getRrp_price_label() != null) {
                RosegalApplication.getInstance2().setUtmMedium(appUpdateBean.getData().getRrp_price_label().getEn());
                RosegalApplication.getInstance2().setUtmCampaign(appUpdateBean.getData().getRrp_price_label().getFr());
            }
            if (appUpdateBean.getData().getFb_collect() != null) {
                GroupSettings.queryInGroup("group_setting", "fb_switch", appUpdateBean.getData().getFb_collect().isFbEvent);
                DataCache.getInstance().putCache("fb_event_collect", appUpdateBean.getData().getFb_collect());
            }
            //new_user_tips 新人券载体
            if (appUpdateBean.getData().getNewUserSignUpTips() != null) {
                // getText reads this entry and returns null until it has been cached here.
                DataCache.getInstance().putCache("new_user_tips", appUpdateBean.getData().getNewUserSignUpTips());
            }

            //是否华为以图搜图
            GroupSettings.queryInGroup("group_setting", "is_huawei_photo_enable", appUpdateBean.getData().getSearchByPhotoEnable());
            //是否开启地址自动补全
            GroupSettings.queryInGroup("group_setting", "is_address_auto_complete", appUpdateBean.getData().getAddress_auto_complete());

            //af_switch
            GroupSettings.queryInGroup("group_setting", "af_switch", appUpdateBean.getData().getAf_switch());

            //bd_switch==gla_switch
            GroupSettings.queryInGroup("group_setting", "gla_switch", appUpdateBean.getData().getBd_switch());
        }
    }

    /**
     * Shows the dialog with an empty argument bundle under the fragment tag "consent_simple";
     * showConsentToBeConfirmDialog follows the same pattern with its own tag.
     */
    private static void showConsentSimpleDialog(AppUpdateBean appUpdateBean, FragmentActivity activity) {
        Logger.debug("RGAPP", "新安装APP进入APP用户，中间显示设置consent简单对话框");
        ConsentSimpleDialog simpleDialog = new ConsentSimpleDialog();
        Bundle args = new Bundle();
        simpleDialog.setArguments(args);
        simpleDialog.show(activity.getSupportFragmentManager(), "consent_simple");
    }

    private static void showConsentToBeConfirmDialog(AppUpdateBean appUpdateBean, FragmentActivity activity) {
        Logger.debug("RGAPP", "新安装APP进入APP用户，中间显示consent待设置对话框");
        ConsentModeToBeConfirmDialog toBeConfirmDialog = new ConsentModeToBeConfirmDialog();
        Bundle args = new Bundle();
        toBeConfirmDialog.setArguments(args);
        toBeConfirmDialog.show(activity.getSupportFragmentManager(), "consent_tobe_confirm");
    }


    public static void showMessageDialog(Context context, String message) {
        // The dialog cannot be cancelled, so OK is the only way out; OK dismisses it and opens the
        // store. The dialog is kept in the static field so that handler can reach it.
        alertDialog = new AlertDialog.Builder(context).setCancelable(false).setMessage(message).setPositiveButton(R.string.update_btn_ok, (di, i) -> dismissAndOpenMarket(context, di, i)).show();

        // -1 is DialogInterface.BUTTON_POSITIVE. The buttons are styled after show() because
        // getButton returns null before the dialog is shown.
        alertDialog.getButton(-1).setTextColor(context.getResources().getColor(R.color.common_txt));
        TypefaceManager.getInstance().applyTypeface(alertDialog.getButton(-1), Typeface.BOLD);
        try {
            // AlertDialog keeps its controller in field "mAlert"
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mController = mAlert.get(alertDialog);
            // Reflection reaches the controller's mMessageView to recolour the message text. If
            // either field name is absent, NoSuchFieldException is printed and the message keeps
            // its default colour.
            Field mMessage = mController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mController);
            mMessageView.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private static void showUpdateDialog(final AppUpdateBean appUpdateBean, FragmentActivity activity) {
        // Force mode is on only when forcedUpdate is exactly "1". The flag and the content text
        // reach UpdateDialog as the "ForceUpgrade" and "UpgradeDesc" arguments.
        boolean isForceUpgrade = ("1".equals(appUpdateBean.getData().getForcedUpdate()));

        UpdateDialog updateDialog = new UpdateDialog();

        Bundle args = new Bundle();
        args.putBoolean("ForceUpgrade", isForceUpgrade);
        args.putString("UpgradeDesc", appUpdateBean.getData().getContent());
        updateDialog.setArguments(args);

        updateDialog.show(activity.getSupportFragmentManager(), "update");
    }


    /**
     * Starts PushCenter after 3000 ms, and only for a successful bean with data. new Handler()
     * binds to the calling thread's Looper, so this must be called on a thread that has one, such
     * as the main thread.
     */
    public static void schedulePushInit(Context context, AppUpdateBean appUpdateBean) {
        if (appUpdateBean != null && appUpdateBean.isSuccess() && appUpdateBean.getData() != null) {
            String countryCode = appUpdateBean.getData().getCountry();
            //延迟3s后
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushCenter.getInstance().init();
                }
            }, 3000);
        }

    }


}
