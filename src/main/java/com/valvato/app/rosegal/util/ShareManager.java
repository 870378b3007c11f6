/*
 * Builds and shows a share sheet for a link, then supplies the final link for each channel. A
 * Builder gathers the title, content, image, URL, page source, deeplink and an optional listener,
 * and show() constructs the manager, which opens FZShareDialog right away. When the dialog asks
 * for a channel's URL, shareListener tags the link with utm parameters. If the af_switch group
 * setting is 1, it then asks LinkGenerator for an invite link and returns the generated link, or
 * the tagged link on error; otherwise it returns null through the dialog's callback. SMS, mail and
 * copy are handled here as custom channels.
 */
package com.valvato.app.rosegal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.fz.common.utils.ContextUtils;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.mvvm.goods.UserShareBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.share.dialog.FZShareDialog;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;
import app.support.ToastHelper;

import logging.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import skeleton.SkeletonBuilder;
import skeleton.SkeletonScreen;

import sharemodel.ShareChannelInfo;

import sharecallback.ShareActionListener;
import sharecallback.ShareResultCallback;
import sharing.ShareViewFactory;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {

    private FragmentActivity activity;
    private Builder builder;
    private FZShareDialog shareDialog;
    private String inviteCode;
    private String campaign;
    private SkeletonScreen loadingView;
    /**
     * Read once when the manager is created, so a later change to the group setting doesn't affect
     * an open dialog.
     */
    private boolean afSwitchEnabled = GroupSettings.getInteger("group_setting", "af_switch", 0) == 1;
    private String rewardRuleUrl;
    /**
     * Set on each getShareUrl call and used by notifyResult, so only the latest request's callback
     * receives a result.
     */
    private ShareResultCallback shareCallback;

    /**
     * 分享监听
     */
    private ShareActionListener shareListener = new ShareActionListener() {

        @Override
        public void getShareUrl(ShareChannelInfo channelInfo, ShareResultCallback callback) {
            // Stored before any work, so that both the async link generation and the failure paths
            // can report to the same callback.
            shareCallback = callback;
            Logger.debug("shareListener,getShareUrl(,),openBranchShare:" + GroupSettings.getInteger("group_setting", "af_switch", 0));

            if (afSwitchEnabled) {
                try {
                    final String channel = getChannelName(channelInfo);
                    String shareStr = appendUtmParams(builder.shareUrl, channel, builder.pageSource);
                    generateInviteLink(channel, shareStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building the link still answers the callback, with null,
                    // so the dialog isn't left without a result.
                    notifyResult(null);
                }
            } else {
                // With the switch off, no link is built here and the callback receives null.
                notifyResult(null);
            }
        }

        @Override
        public View createHeaderView(Context context) {
            return ShareViewFactory.createHeaderView(this, context);
        }

        @Override
        public void onShareClick(View header, ShareChannelInfo shareAppInfo, String url) {
            // Custom channels are handled locally, and the listener is notified for every clicked
            // channel, custom or not.
            if (shareAppInfo.isCustom) {
                shareToCustomChannel(shareAppInfo.appName, url);
            }
            if (builder.onCustomerShareListener != null) {
                String channel = getChannelName(shareAppInfo);
                builder.onCustomerShareListener.onShare(channel);
            }
        }

        @Override
        public void onLoadFinished() {
            hideLoadingSkeleton();
        }

        @Override
        public boolean isShowInvite() {
            // Tied to isInviteDisabled, which returns false. The invite entry is therefore
            // reported as hidden, and the constructor never takes the invite-code path.
            return isInviteDisabled();
        }

        @Override
        public void onLoadStart(View spaceView) {
            showLoadingSkeleton(spaceView);
        }

        @Override
        public void onRequestInviteCode() {
            fetchInviteCode(false);
        }
    };

    private void showShareDialog() {
        if (activity == null) {
            // Thrown when the Builder was given a null activity.
            throw new IllegalArgumentException("activity can not be null");
        }

        // The three custom entries are matched later only by their localized labels in
        // shareToCustomChannel. The packages in the popular filter also get fixed channel names in
        // getChannelName.
        shareDialog = new FZShareDialog.ShareBuilder()
                .setShareTitle(builder.shareTitle)
                .setShareContent(builder.shareContent)
                .setShareImage(builder.shareImage)
                .setShareUrl(builder.shareUrl)
                .setRewardRuleUrl(rewardRuleUrl)
                .setOnlyTwitterMsg(true)
                .addCustomShare(activity.getString(R.string.share_channel_sms), ContextCompat.getDrawable(activity, R.drawable.upg_ic_share_sms))
                .addCustomShare(activity.getString(R.string.share_channel_mail), ContextCompat.getDrawable(activity, R.drawable.upg_ic_share_mail))
                .addCustomShare(activity.getString(R.string.share_channel_copy), ContextCompat.getDrawable(activity, R.drawable.upg_ic_share_link))
                .setPopularShareFilter(Arrays.asList("com.whatsapp", "com.facebook.orca", "com.twitter.android"))
                .setSpanCount(3)
                .setShareListener(shareListener)
                .build();

        shareDialog.show(activity.getSupportFragmentManager(), "share");
    }

    private void shareToCustomChannel(String appName, String url) {
        // Matching is by localized label, so an app name that equals none of the three resources
        // is ignored.
        if (activity.getString(R.string.share_channel_sms).equals(appName)) {
            sendSms(activity, null, url);
        } else if (activity.getString(R.string.share_channel_mail).equals(appName)) {
            shareDialog.shareByEmail(activity, builder.shareTitle, url);
        } else if (activity.getString(R.string.share_channel_copy).equals(appName)) {
            copyToClipboard(activity, url);
        }
    }

    /**
     * 获取分享渠道名称，在af中有定义
     *
     * @param channelInfo 第三方平台
     * @return 渠道名称
     */
    private String getChannelName(ShareChannelInfo channelInfo) {
        final String channel;

        // Maps known packages to fixed channel names, and unknown packages fall back to the app's
        // display name.
        switch (channelInfo.packageName) {
            case "com.whatsapp":
                channel = "WhatsApp";
                break;

            case "com.facebook.orca":
                channel = "Messenger";
                break;

            case "com.facebook.katana":
                channel = "Facebook";
                break;

            case "com.twitter.android":
                // Twitter is split by activity class: the direct-message activity becomes
                // Twitter_direct_message, and any other Twitter activity becomes Twitter.
                channel = "com.twitter.app.dm.DMActivity".equals(channelInfo.className) ? "Twitter_direct_message" : "Twitter";
                break;

            default:
                channel = channelInfo.appName;
                break;
        }

        return channel;
    }

    public static void sendSms(Context context, String phoneNumber, String smsBody) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // 没有收件人时不写入 "null"
        smsIntent.setData(Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
        // SMS apps read the prefilled text from this extra. If no app handles the smsto intent,
        // startActivity throws ActivityNotFoundException.
        smsIntent.putExtra("sms_body", smsBody);
        context.startActivity(smsIntent);
    }

    /**
     * 为分享链接追加 utm 参数
     *
     * @param shareUrl   要分享的链接
     * @param channel    分享的渠道
     * @param pageSource 页面来源
     * @return 追加参数后的链接
     */
    private String appendUtmParams(String shareUrl, String channel, String pageSource) {
        // Each utm parameter is added only if the URL lacks it. Example: channel WhatsApp, page
        // source home and URL /p?id=1 with no utm parameters give
        // utm_source=appshare&utm_medium=WhatsApp&utm_campaign=home. Since the URL already has
        // '?', the result is /p?id=1&utm_source=appshare&utm_medium=WhatsApp&utm_campaign=home. A
        // URL that StringUtils reports as empty is returned unchanged.
        if (StringUtils.isNotEmpty(shareUrl)) {

            StringBuffer utmBuffer = new StringBuffer();
            if (!shareUrl.contains("utm_source=")) {
                //utm_source使用appshare
                utmBuffer.append("utm_source=appshare");
                utmBuffer.append("&");
            }
            if (!shareUrl.contains("utm_medium=")) {
                StringBuffer utmBufferMediu = new StringBuffer();
                utmBufferMediu.append(channel);
                utmBuffer.append("utm_medium=");
                utmBuffer.append(utmBufferMediu.toString());
                utmBuffer.append("&");
            }
            if (!shareUrl.contains("utm_campaign=")) {
                utmBuffer.append("utm_campaign=");
                utmBuffer.append(pageSource);
            }

            String utmStr = utmBuffer.toString();
            // Drops the trailing '&' left when utm_campaign was already present. For example,
            // utm_source=appshare&utm_medium=WhatsApp& becomes
            // utm_source=appshare&utm_medium=WhatsApp.
            if (utmStr.endsWith("&")) {
                utmStr = utmBuffer.substring(0, utmBuffer.length() - 1);
            }
            String urlStr = shareUrl;
            // Any '?' in the URL decides the separator. If every utm parameter already exists,
            // utmStr is empty and only the separator is appended.
            if (!urlStr.contains("?")) {
                urlStr = urlStr + "?";
            } else {
                urlStr = urlStr + "&";
            }
            urlStr = urlStr + utmStr;

            return urlStr;
        }

        return shareUrl;
    }

    private void copyToClipboard(Activity activity, String copyContent) {
        Logger.debug("copy(,),copyContent:" + copyContent + ",activity:" + activity);
        // Nothing is copied or toasted for an empty link or a missing activity.
        if (!TextUtils.isEmpty(copyContent) && activity != null) {
            ContextUtils.copyToClipboard(activity, copyContent);
            ToastHelper.showShortResource(R.string.text_copy_share);
        }
    }

    private void generateInviteLink(String channel, final String originUrl) {
        // The open-graph title, description and image come from the Builder, and the page source
        // goes in as af_adset.
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(BaseApplication.getAppContext());
        {
            linkGenerator.addParameter("af_og_title", builder.shareTitle);
            linkGenerator.addParameter("af_og_description", builder.shareContent);
            linkGenerator.addParameter("af_og_image", builder.shareImage);
            linkGenerator.addParameter("af_dp", builder.branchDeeplink);
            linkGenerator.addParameter("af_adset", builder.pageSource); // 具体的页面
            linkGenerator.addParameter("pid", "referrals");
            linkGenerator.addParameter("af_ad","android_referrals");
        }
        {
            linkGenerator.setChannel(channel);
            // With a campaign from the invite-code reply, that campaign and the invite code are
            // used and af_r is left out. Otherwise the campaign is referrals and af_r carries the
            // tagged URL.
            if (StringUtils.isNotEmpty(campaign)) {
                linkGenerator.setCampaign(campaign);

                // 邀请activity code
                linkGenerator.addParameter("af_sub2", inviteCode);
            } else {
                linkGenerator.setCampaign("referrals");
            }
            // af_ad_id is the user id when the user is logged in, and the literal guest otherwise.
            if (UserSessionHelper.isLoggedIn()) {
                linkGenerator.addParameter("af_ad_id", UserSessionHelper.getUserId());
            } else {
                linkGenerator.addParameter("af_ad_id", "guest");
            }
            if (StringUtils.isEmpty(campaign)) {
                linkGenerator.addParameter("af_r", originUrl);
            }

            // 未安装时，跳转链接
            linkGenerator.addParameter("af_web_dp", originUrl);
            linkGenerator.generateLink(BaseApplication.getAppContext(),
                    new LinkGenerator.ResponseListener() {
                        @Override
                        public void onResponse(final String s) {
                            // Results are posted through runOnUiThread, so the dialog callback
                            // runs on the main thread. On error the tagged URL is used instead,
                            // and with no activity the callback is never called.
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    notifyResult(s);
                                });
                            }

                        }
                        @Override
                        public void onResponseError(final String s) {
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    notifyResult(originUrl);
                                });
                            }
                        }
                    });
        }
    }

    private boolean isInviteDisabled() {
        return false;
    }

    private void notifyResult(String shareStr) {
        // A null callback means no URL request has arrived yet, so the result is dropped.
        if (shareCallback != null) {
            shareCallback.onResult(shareStr);
        }
    }

    private void showLoadingSkeleton(View parentView) {
        // Overlays a shimmering placeholder list on the given view while the dialog loads apps.
        // The handle is kept so that onLoadFinished can hide it.
        loadingView = SkeletonBuilder.bind(parentView)
                .load(R.layout.skeleton_share_app_list)
                .shimmer(true)
                .angle(20)
                .duration(800)
                .color(R.color.white)
                .show();
    }

    private void hideLoadingSkeleton() {
        // Does nothing if loading never started.
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Requests the user's invite details while a loading dialog is shown, and stores the activity
     * code, type and rules URL for later link generation. When dialogShowing is true, the share
     * dialog opens after the reply, whether the request succeeded or failed.
     */
    private void fetchInviteCode(boolean dialogShowing) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("api_token", UserSessionHelper.getApiToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkRequestParams params = new RequestParam();
        params.put("m_action", "v5_2.invite.get_invite_code");
        params.put("m_param", jsonObject.toString());

        LoadingDialogManager.getInstance().showLoading(activity);

        ServiceLocator.getMainService()
                .getInviteCode(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<NetResult<UserShareBean>>(activity) {
                    @Override
                    public void onNext(NetResult<UserShareBean> netResult) {
                        LoadingDialogManager.getInstance().dismissLoading();
                        // A null result or null data leaves the previous invite values in place.
                        if (netResult != null && netResult.getData() != null) {
                            inviteCode = netResult.getData().getActivity_code();
                            campaign = netResult.getData().getActivity_type();
                            rewardRuleUrl = netResult.getData().getActivity_rules_url();
                        }

                        if (dialogShowing) {
                            showShareDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors still dismiss the loading dialog and, if requested, open the
                        // share dialog without invite data.
                        LoadingDialogManager.getInstance().dismissLoading();
                        if (dialogShowing) {
                            showShareDialog();
                        }
                    }
                });
    }

    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    /**
     * Construction shows the dialog immediately, and because the constructor is private, a manager
     * can only come from Builder.show().
     */
    private ShareManager(Builder builder) {
        this.builder = builder;
        this.activity = builder.activity;
        if (isInviteDisabled()) {
            fetchInviteCode(true);
        } else {
            showShareDialog();
        }
    }

    public interface CustomerShareListener {
        void onShare(String channel);
    }

    /**
     * Holds the share inputs. Fields left unset stay null and are passed as they are to the dialog
     * and the link generator.
     */
    public static class Builder implements Serializable {
        private String shareTitle;
        private String shareContent;
        private String shareUrl;
        private String shareImage;
        private String pageSource;
        private String branchDeeplink;
        private FragmentActivity activity;
        private CustomerShareListener onCustomerShareListener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setBranchDeeplink(String branchDeeplink) {
            this.branchDeeplink = branchDeeplink;
            return this;
        }

        public Builder setOnCustomerShareListener(CustomerShareListener shareListener) {
            this.onCustomerShareListener = shareListener;
            return this;
        }

        public Builder setShareContent(String shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        public Builder setShareImage(String shareImage) {
            this.shareImage = shareImage;
            return this;
        }

        public Builder setSharePageSource(String shareSource) {
            this.pageSource = shareSource;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        /**
         * Each call creates a new manager and opens a new dialog.
         */
        public ShareManager show() {
            return new ShareManager(this);
        }
    }

}
