/*
 * Shows consent-mode settings: two switches for performance and marketing consent, collapsible
 * description texts and a cookie policy link. On setup it compares a per-country description
 * version from a JSON config in GroupSettings with the version stored there. It asks
 * SystemViewModel for new text only when the config's version is higher, then restores the
 * switches and observes the description result. Received texts fill the views, using French fields
 * when the default country code is FR, and are passed back to GroupSettings with their version.
 * Save and accept-all push the choice to AnalyticsTracker, store it and finish the host activity.
 */
package com.valvato.app.rosegal.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.fz.gson.GsonHolder;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.ConsentModeNewDescBean;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.viewmodel.SystemViewModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rosegal.R;

import logging.Logger;

public class ConsentModeSettingFragment extends RGBaseFragment {

    @BindView(R.id.sw_performance)
    SwitchCompat swPerformance;

    @BindView(R.id.sw_marketing)
    SwitchCompat swMarketing;

    @BindView(R.id.tv_consent_mode_perforence_desc)
    TextView tvPerforence;


    @BindView(R.id.tv_marketing_desc)
    TextView tvMarketing;

    @BindView(R.id.iv_expand_performance_and_analytic)
    ImageView ivPerformance;

    @BindView(R.id.iv_expand_marketing)
    ImageView ivMarketing;

    @BindView(R.id.btn_consent_mode_accept_all)
    TextView tvConsentModeAcceptAll;

    @BindView(R.id.tv_consent_mode_cookie_policy)
    TextView tvConsentModeCookiePolicy;

    @BindView(R.id.tv_consent_mode_notice)
    TextView tvConsentModeNotice;

    @BindView(R.id.tv_show_more_consent_mode_desc)
    TextView tvShowMoreConsentModeNotice;

    @BindView(R.id.tv_strictly_necessary_desc)
    TextView tvStrictlyNecessary;

    @BindView(R.id.iv_expand_strictly_necessary)
    ImageView ivStrictlyNecessary;

    /**
     * Created in initView and used by both checkDescUpdate and loadConsentSettings, so it must be
     * set before either of them runs.
     */
    private SystemViewModel systemViewModel;

    /**
     * Expansion flags for the four collapsible texts; each starts false, so the first tap expands
     * its text.
     */
    boolean showMoreDescExpanded = false;
    boolean strictlyNecessaryExpanded = false;
    boolean performanceExpanded = false;
    boolean marketingExpanded = false;

    public static ConsentModeSettingFragment newInstance() {
        return new ConsentModeSettingFragment();
    }



    /**
     * Called by the observer set up in loadConsentSettings each time a description result is
     * delivered.
     */
    private void onDescReceived(ConsentModeNewDescBean consentModeNewDescBean) {
        Logger.log("RGAPP", "consentModeNewDescBean-->" + consentModeNewDescBean);
        bindDescription(consentModeNewDescBean);

    }

    /**
     * 恢复开关状态并监听隐私协议描述文案
     */
    private void loadConsentSettings() {

        // When nothing has been saved yet, both consent switches default to on.
        boolean isPerformanceChecked = GroupSettings.getValue("group_setting", "consent_performance_status", true);
        swPerformance.setChecked(isPerformanceChecked);
        boolean isMarketingChecked = GroupSettings.getValue("group_setting", "consent_marketing_status", true);
        swMarketing.setChecked(isMarketingChecked);
        Logger.log("RGAPP", "isPerformanceChecked-->" + isPerformanceChecked + ",isMarketingChecked-->" + isMarketingChecked);
        // The observer is tied to this fragment's lifecycle.
        systemViewModel.getConsentModeNewDescResult().observe(this, this::onDescReceived);
    }

    private void bindDescription(ConsentModeNewDescBean consentModeNewDescBean) {
        // Only the country code decides the language: "FR" in any letter case picks the French
        // fields, and every other code picks the default fields.
        String countryCode = LocaleUtil.getDefaultCountryCode();
        ConsentModeNewDescBean.DataBean dataBean = consentModeNewDescBean.getData();
        tvConsentModeNotice.setText("FR".equalsIgnoreCase(countryCode) ? dataBean.getSecond_info_fr() : dataBean.getSecond_info());
        tvStrictlyNecessary.setText("FR".equalsIgnoreCase(countryCode) ? dataBean.getEssential_info_fr() : dataBean.getEssential_info());
        tvPerforence.setText("FR".equalsIgnoreCase(countryCode) ? dataBean.getFunctional_info_fr() : dataBean.getFunctional_info());
        tvMarketing.setText("FR".equalsIgnoreCase(countryCode) ? dataBean.getMarketing_info_fr() : dataBean.getMarketing_info());
        // The id goes under the same group and key that checkDescUpdate reads, so once a version
        // is stored, later fetches happen only if the config version rises above it; parseInt
        // needs the id to be a decimal integer string.
        GroupSettings.queryInGroup("group_setting", "consent_mode_desc_version_code", Integer.parseInt(dataBean.getId()));
        // Both language variants of first_info are passed to GroupSettings; this fragment never
        // reads them back.
        GroupSettings.queryInGroup("group_setting", "consent_simple_dialog_content_us", dataBean.getFirst_info());
        GroupSettings.queryInGroup("group_setting", "consent_simple_dialog_content_fr", dataBean.getFirst_info_fr());
        Logger.log("RGAPP", "update,cookiePolicy_url-->" + dataBean.getCookie_policy_url());
        // The cookie policy click reads this key, so a URL stored here replaces that click's
        // built-in default.
        GroupSettings.queryInGroup("group_setting", "consent_cookie_policy_url", dataBean.getCookie_policy_url());
    }



    protected void checkDescUpdate() {

        // When no config is stored, a built-in JSON object mapping country codes to four-number
        // arrays is used; only index 3 is read here.
        String cookieModeApolloConfig = GroupSettings.getValue("group_setting", "consent_mode_apollo_config", "{\"SG\":[2,1,0,2],\"CN\":[2,1,0,2],\"HK\":[2,1,0,2],\"US\":[1,1,1,1],\"FR\":[2,0,0,2],\"Default\":[0,1,1,1]}");
        JsonObject configJsonObject = GsonHolder.getGson().fromJson(cookieModeApolloConfig, JsonObject.class);
        String countryCode = LocaleUtil.getDefaultCountryCode();
        // getAsJsonArray returns null when the country code is not a key, which triggers the
        // Default fallback.
        JsonArray countryCodeConfig = configJsonObject.getAsJsonArray(countryCode);
        if(countryCodeConfig==null){
            //未在apollo中配置时，默认使用Default配置
            countryCodeConfig = configJsonObject.getAsJsonArray("Default");
        }

        // Example with the built-in config: FR maps to [2,0,0,2], so onlineCode is 2; an unlisted
        // code such as DE falls back to Default [0,1,1,1] and gives 1.
        int onlineCode = countryCodeConfig.get(3).getAsInt();//隐私协议描述文案的版本号
        int consendModeDescVersionCode = GroupSettings.getValue("group_setting", "consent_mode_desc_version_code", 0);
        // With nothing stored the saved version is 0, so FR gives 2 > 0 and a fetch runs; once 2
        // is stored, 2 > 2 is false and no request is made.
        boolean needUpdateDesc = onlineCode > consendModeDescVersionCode;

        Logger.log("RGAPP", "countryCode" + countryCode + ",onlineCode-->" + onlineCode + ",consendModeDescVersionCode-->" + consendModeDescVersionCode + ",needUpdateDesc-->" + needUpdateDesc);
        if (needUpdateDesc) {
            // The result arrives later through the observer attached in loadConsentSettings, not
            // as a return value.
            systemViewModel.getConsentModeNewDesc(onlineCode);
        }
    }
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Underlines the whole cookie policy label by spanning from 0 to the string's length.
        SpannableString spannableString = new SpannableString(getString(R.string.consent_mode_cookie_policy));
        spannableString.setSpan(new UnderlineSpan(), 0, getString(R.string.consent_mode_cookie_policy).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvConsentModeCookiePolicy.setText(spannableString);
        systemViewModel = ViewModelProviders.of(this).get(SystemViewModel.class);
        // Both calls need systemViewModel, which is why it is obtained on the line before.
        checkDescUpdate();
        loadConsentSettings();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_consent_mode_setting;
    }

    @OnClick({R.id.iv_expand_strictly_necessary, R.id.tv_strictly_necessary_title, R.id.iv_expand_performance_and_analytic, R.id.tv_consent_mode_perforence_title, R.id.iv_expand_marketing, R.id.tv_marketing_title, R.id.tv_show_more_consent_mode_desc, R.id.btn_consent_mode_save, R.id.btn_consent_mode_accept_all, R.id.tv_consent_mode_cookie_policy})
    public void onViewClick(View view) {
        // Each collapsible section answers to both its arrow and its title, toggling its flag, the
        // text's line limit and the arrow icon.
        switch (view.getId()) {
            case R.id.iv_expand_strictly_necessary:
            case R.id.tv_strictly_necessary_title:
                strictlyNecessaryExpanded = !strictlyNecessaryExpanded;
                // Collapsed descriptions show three lines; expanded ones have no limit.
                tvStrictlyNecessary.setMaxLines(strictlyNecessaryExpanded ? Integer.MAX_VALUE : 3);
                ivStrictlyNecessary.setImageResource(strictlyNecessaryExpanded ? R.drawable.upg_ic_arrow_up : R.drawable.upg_ic_arrow_down);
                break;
            case R.id.iv_expand_performance_and_analytic:
            case R.id.tv_consent_mode_perforence_title:
                performanceExpanded = !performanceExpanded;
                tvPerforence.setMaxLines(performanceExpanded ? Integer.MAX_VALUE : 3);
                ivPerformance.setImageResource(performanceExpanded ? R.drawable.upg_ic_arrow_up : R.drawable.upg_ic_arrow_down);
                break;
            case R.id.iv_expand_marketing:
            case R.id.tv_marketing_title:
                marketingExpanded = !marketingExpanded;
                tvMarketing.setMaxLines(marketingExpanded ? Integer.MAX_VALUE : 3);
                ivMarketing.setImageResource(marketingExpanded ? R.drawable.upg_ic_arrow_up : R.drawable.upg_ic_arrow_down);
                break;
            case R.id.tv_show_more_consent_mode_desc:
                showMoreDescExpanded = !showMoreDescExpanded;
                // The notice collapses to two lines, not three, and its label switches between the
                // show-more and show-less strings.
                tvConsentModeNotice.setMaxLines(showMoreDescExpanded ? Integer.MAX_VALUE : 2);
                tvShowMoreConsentModeNotice.setText(getString(showMoreDescExpanded ? R.string.consent_mode_show_less_desc : R.string.consent_mode_show_more_desc));
                tvShowMoreConsentModeNotice.setCompoundDrawablesWithIntrinsicBounds(null, null, showMoreDescExpanded ? ContextCompat.getDrawable(getContext(), R.drawable.upg_ic_arrow_up) : ContextCompat.getDrawable(getContext(), R.drawable.upg_ic_arrow_down), null);
                break;
            case R.id.btn_consent_mode_save:
                // The switch states go to AnalyticsTracker and to the keys that
                // loadConsentSettings reads, so the screen reopens with them.
                AnalyticsTracker.getInstance().updateConsent(getContext(), swPerformance.isChecked(), swMarketing.isChecked());
                GroupSettings.queryInGroup("group_setting", "consent_performance_status", swPerformance.isChecked());
                GroupSettings.queryInGroup("group_setting", "consent_marketing_status", swMarketing.isChecked());
                mActivity.finish();
                break;

            case R.id.btn_consent_mode_accept_all:
                // Both switches are turned on so they show the choice, then the save path runs
                // with both values fixed to true.
                swPerformance.setChecked(true);
                swMarketing.setChecked(true);
                AnalyticsTracker.getInstance().updateConsent(getContext(), true, true);
                GroupSettings.queryInGroup("group_setting", "consent_performance_status", true);
                GroupSettings.queryInGroup("group_setting", "consent_marketing_status", true);
                mActivity.finish();
                break;
            case R.id.tv_consent_mode_cookie_policy:
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", getString(R.string.consent_mode_cookie_policy));
                // The URL stored by bindDescription is used when present; otherwise a built-in
                // default page is opened.
                String cookiePolicy = GroupSettings.getValue("group_setting", "consent_cookie_policy_url", "https://m.shop.example/privacy-policy/?is_app=1&lang=en");
                Logger.log("RGAPP", "cookiePolicy-->" + cookiePolicy);
                intent.putExtra("WEB_VIEW_URL", cookiePolicy);
                startActivity(intent);
                break;
        }
    }
}
