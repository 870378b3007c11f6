/*
 * Supplies the default payload for analytics events. Construction fills the language, country,
 * user id and user type, plus a list of BTS plans copied from TrackingEvents.btsParamsCache.
 * Facebook user data is added only when collectFacebookData is called afterwards, which
 * TrackingEvents does through newEventBeanOptional. A FbCollect config read from DataCache decides
 * which user fields are added, and the values come from UserSessionHelper and GroupSettings.
 */
package app.events;

import android.text.TextUtils;
import android.util.SparseArray;

import app.analytics.AnalyticsEvent;
import app.analytics.PlanInfo;
import app.analytics.UserInfo;

import com.valvato.app.rosegal.base.bean.AfBtsParamsBean;
import com.valvato.app.rosegal.entitys.AppUpdateBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultEventBean extends AnalyticsEvent {

    /**
     * Defaults are filled on construction, so every instance carries them, including instances
     * created outside TrackingEvents.
     */
    public DefaultEventBean() {
        fillDefaults();
    }

    /**
     * Copies each cached BTS bean into a PlanInfo, in the SparseArray's ascending key order. When
     * the cache is null or empty, btsBundleList keeps its existing value.
     */
    private void buildBtsBundle() {
        SparseArray<AfBtsParamsBean> cache = TrackingEvents.btsParamsCache;
        if (cache != null && cache.size() > 0) {
            List<PlanInfo> planInfoList = new ArrayList<>();
            for (int i = 0; i < cache.size(); i++) {
                AfBtsParamsBean btsBean = cache.valueAt(i);
                PlanInfo planInfo = new PlanInfo(btsBean.policy, btsBean.plancode, btsBean.versionid, btsBean.bucketid, btsBean.planid);
                planInfoList.add(planInfo);
            }
            btsBundleList = planInfoList;
        }
    }

    private void fillDefaults() {
        lang = LocaleUtil.getLanguageCode();
        countryCode = LocaleUtil.getDefaultCountryCode();
        userId = UserSessionHelper.getUserId();
        userType = UserSessionHelper.hasNoPaidOrder() ? 1 : 0;
        buildBtsBundle();
    }

    /**
     * Fills fbBundle only if a FbCollect config is cached and both isFbEvent and isFbUserData are
     * nonzero. Any exception, such as a cache entry of another type failing the cast, is printed
     * and leaves fbBundle unchanged.
     */
    public void collectFacebookData() {
        try {
            Object fbCollectTmp = DataCache.getInstance().getCache("fb_event_collect");
            if (fbCollectTmp == null) return;
            AppUpdateBean.DataBean.FbCollect fbCollect = (AppUpdateBean.DataBean.FbCollect) fbCollectTmp;
            if (fbCollect.isFbEvent == 0 || fbCollect.isFbUserData == 0) return;
            UserInfo userInfo = new UserInfo();
            // Each flag that is 0 leaves its field null, or -1 for gender; any other value fills
            // the field from the session or GroupSettings.
            if (fbCollect.isFbEmail == 0) userInfo.email = null;
            else userInfo.email = UserSessionHelper.getEmail2();

            if (fbCollect.isFbPhone == 0) userInfo.phone = null;
            else userInfo.phone = GroupSettings.getValue("group_user", "user_phone", "");

            if (fbCollect.isFbFirstName == 0) userInfo.firstName = null;
            else userInfo.firstName = GroupSettings.getValue("group_user", "user_firstname", "");

            if (fbCollect.isFbLastName == 0) userInfo.lastName = null;
            else userInfo.lastName = GroupSettings.getValue("group_user", "user_lastname", "");

            if (fbCollect.isFbLoginId == 0) userInfo.fbLoginId = null;
            else userInfo.fbLoginId = GroupSettings.getValue("group_user", "user_fb_login_id", "");

            if (fbCollect.isFbGender == 0) userInfo.gender = -1;
            else userInfo.gender = GroupSettings.getValue("group_user", "user_gender", Integer.valueOf(0)).intValue();

            // Unlike the other flags, the birth date is filled only when this flag is exactly 1.
            if (fbCollect.isFbDateOfBirth == 1) {
                String year = GroupSettings.getValue("group_user", "user_birth_year", "0");
                String month = GroupSettings.getValue("group_user", "user_birth_month", "0");
                String day = GroupSettings.getValue("group_user", "user_birth_day", "0");
                // Month and day are padded to two digits so the result reads yyyyMMdd; for
                // example, year 1990, month 3 and day 7 give 19900307.
                if (!TextUtils.isEmpty(month) && month.length() == 1) {
                    month = "0" + month;
                }
                if (!TextUtils.isEmpty(day) && day.length() == 1) {
                    day = "0" + day;
                }
                userInfo.dateOfbirth = year + month + day;
            }

            fbBundle = userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
