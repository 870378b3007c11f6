/*
 * Bottom share dialog offering WhatsApp, Facebook, Messenger, copy link, the system share sheet
 * and, for the IN country setting, an affiliate page. ShareDialogBuilder packs share texts, URLs
 * and type into the fragment arguments, which the private getters read back, while its share and
 * cancel listeners go into static fields. onCreate registers the Facebook share callback on a
 * static CallbackManager. configureParams inflates the layout, wires every option to onClick and
 * starts a staggered spring entry animation. onActivityResult feeds results to the CallbackManager
 * and handles the WhatsApp chooser result, and outcomes are reported through toasts, the static
 * ShareListener and, on the Facebook path, a ShareResultCallback.
 */
package com.valvato.app.rosegal.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.answers.ShareEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.SharedPrefs;
import com.valvato.app.rosegal.util.StringHelper;
import com.valvato.app.rosegal.util.StringUtils;
import com.fenvatec.library.util.ToastUtil;

import app.network.AppApi;
import app.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class RosegalShareDialog extends BaseDialogFragmentForShare implements View.OnClickListener {

    /**
     * Outcome callbacks; onShared receives a platform label, which in this class is Facebook,
     * WhatsApp, Messager or CopyLink.
     */
    public interface ShareListener {
        void onShared(String sharePlatform);

        void onCancelled();

        void onError();
    }

    /**
     * Called only when one of the two cancel areas is tapped, just before the dialog dismisses.
     */
    public interface ShareCancelListener {
        void onDismissed();
    }

    private ShareDialog shareDialog;
    /**
     * Static and recreated in every onCreate; the Facebook ShareDialog and each Messenger
     * MessageDialog register on it, and onActivityResult forwards every result to it.
     */
    private static CallbackManager callbackManager;
    /**
     * These static listeners are set by the builder and are cleared when the dialog is destroyed.
     * A later builder call overwrites them for every instance.
     */
    private static RosegalShareDialog.ShareListener shareListener;
    private static RosegalShareDialog.ShareCancelListener cancelListener;

    /**
     * Returns the manager created by the most recent onCreate, or null if no instance has been
     * created yet.
     */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    private LinearLayout whatsAppButton;
    private LinearLayout messengerButton;
    private LinearLayout facebookButton;
    private LinearLayout copyButton;
    private LinearLayout moreButton;
    private RelativeLayout shareCancelLayout;
    private ConstraintLayout cancelLayout;
    private LinearLayout shareContainer;

    // Distribution
    private RelativeLayout distributionLayout;
    private View dividerTop;
    private ImageView gifImage;

    /**
     * Collects share values that buildArguments writes into the fragment's argument bundle; the
     * two listener setters instead assign the dialog's static fields at once.
     */
    public static class ShareDialogBuilder extends DialogFragmentBuilder<ShareDialogBuilder> {
        private String shareUrl;
        private String shareImage;
        private String shareContent;
        private String copyContent;
        private String pinterestUrl;
        private String shareTitle;
        private String copyUrl;

        private String eventCategory;
        private String eventAction;
        private String eventLabel;
        private int shareType;

        public ShareDialogBuilder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public ShareDialogBuilder setShareImage(String shareImage) {
            this.shareImage = shareImage;
            return this;
        }

        public ShareDialogBuilder setShareContent(String shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        public ShareDialogBuilder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public ShareDialogBuilder setCopyContent(String copyContent) {
            this.copyContent = copyContent;
            return this;
        }

        public ShareDialogBuilder setEventCategory(String eventCategory) {
            this.eventCategory = eventCategory;
            return this;
        }

        public ShareDialogBuilder setEventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public ShareDialogBuilder setEventLabel(String eventLabel) {
            this.eventLabel = eventLabel;
            return this;
        }

        public ShareDialogBuilder setShareListener(RosegalShareDialog.ShareListener listener) {
            shareListener = listener;
            return this;
        }

        public ShareDialogBuilder setCancelListener(ShareCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        ShareDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragmentForShare> clazz) {
            super(context, fragmentManager, clazz);
        }

        /**
         * Each key must match the one a getter passes to getStringArgument or getIntArgument; a
         * mismatched key yields null, or 0 for TYPE, rather than an error.
         */
        @NonNull
        @Override
        protected Bundle buildArguments() {
            Bundle bundle = new Bundle();
            bundle.putString("SHARE_TITLE", shareTitle);
            bundle.putString("COPY_URL", copyUrl);
            bundle.putString("SHARE_URL", shareUrl);
            bundle.putString("SHARE_CONTENT", shareContent);
            bundle.putString("SHARE_IMAGE", shareImage);
            bundle.putString("SHARE_COPY_CONTENT", copyContent);
            bundle.putString("EVENT_CATEGORY", eventCategory);
            bundle.putString("EVEN_ACTION", eventAction);
            bundle.putString("EVENT_LABEL", eventLabel);
            bundle.putString("SHARE_PINTEREST_URL", pinterestUrl);
            bundle.putInt("TYPE", shareType);

            return bundle;
        }
    }

    /**
     * Looked up through getListenerOfType in the Facebook share handlers: success calls
     * onShareSucceeded, while cancel and error both call onShareFailed.
     */
    interface ShareResultCallback {
        void onShareSucceeded();

        void onShareFailed();
    }

    /**
     * The Activity is handed to the builder as its Context, and the builder is told to create this
     * dialog class.
     */
    public static RosegalShareDialog.ShareDialogBuilder newBuilder(Activity context, FragmentManager fragmentManager) {
        return new RosegalShareDialog.ShareDialogBuilder(context, fragmentManager, RosegalShareDialog.class);
    }

    private String getShareTitle() {
        return getStringArgument("SHARE_TITLE");
    }

    private String getShareContent() {
        return getStringArgument("SHARE_CONTENT");
    }

    private String getShareImage() {
        return getStringArgument("SHARE_IMAGE");
    }

    private String getCopyUrl() {
        return getStringArgument("COPY_URL");
    }


    private String getShareUrl() {
        return getStringArgument("SHARE_URL");
    }

    private int getShareType() {
        return getIntArgument("TYPE");
    }

    /**
     * With no argument bundle this returns an empty string, but a key missing from an existing
     * bundle gives null, so callers that parse URIs still null-check the value.
     */
    private String getStringArgument(String key) {
        if (getArguments() == null) {
            return "";
        }
        return getArguments().getString(key);
    }

    /**
     * A missing bundle and a missing key both yield 0, so an unset share type reads as 0.
     */
    private int getIntArgument(String key) {
        if (getArguments() != null) {
            return getArguments().getInt(key, 0);
        }
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates shareDialog and the static callbackManager that onClick, shareToMessenger and
        // onActivityResult rely on, so it has to run before any option can be tapped.
        initFacebookCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareListener = null;
        cancelListener = null;
    }

    @Override
    protected DialogParams configureParams(DialogParams dialogConfig) {
        View dialogView = dialogConfig.getInflater().inflate(R.layout.dialog_product_share, null);
        whatsAppButton = dialogView.findViewById(R.id.ll_WhatsApp);
        facebookButton = dialogView.findViewById(R.id.ll_facebook);
        copyButton = dialogView.findViewById(R.id.ll_copy);
        messengerButton = dialogView.findViewById(R.id.ll_messenger);
        shareCancelLayout = dialogView.findViewById(R.id.rl_share_cancel);
        cancelLayout = dialogView.findViewById(R.id.cl_cancel);
        moreButton = dialogView.findViewById(R.id.ll_more);
        shareContainer = dialogView.findViewById(R.id.ll_share_container);

        distributionLayout = dialogView.findViewById(R.id.rl_share_distribution);
        dividerTop = dialogView.findViewById(R.id.view_share_divider_top);
        gifImage = dialogView.findViewById(R.id.iv_share_gif);
        // Reads country_code from the group_setting preferences, defaulting to US; only IN shows
        // the affiliate row, its divider and the animated image.
        if ("IN".equalsIgnoreCase((String) SharedPrefs.getValue("group_setting", "country_code", (Object) "US"))) {// IN站
            distributionLayout.setVisibility(View.VISIBLE);
            dividerTop.setVisibility(View.VISIBLE);
            ImageLoader.load(gifImage, R.drawable.distribution_gif);
        } else {
            distributionLayout.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
        }

        dialogConfig.setContentView(dialogView);
        dialogConfig.setGravity(Gravity.BOTTOM);
        // -1 is the MATCH_PARENT value, so the sheet spans the full width.
        dialogConfig.setWidth(-1);
        dialogConfig.setAnimationStyle(0);
        setOptionClickListeners();

        // The five option buttons start fully transparent, and springInView then takes alpha from
        // 0 to 1 on each child of shareContainer.
        whatsAppButton.setAlpha(0.0f);
        facebookButton.setAlpha(0.0f);
        copyButton.setAlpha(0.0f);
        messengerButton.setAlpha(0.0f);
        moreButton.setAlpha(0.0f);
        animateShareOptions();
        return super.configureParams(dialogConfig);
    }

    /**
     * Delay in milliseconds for the next child's entry; reset to 0 for each run and raised by 50
     * per scheduled view.
     */
    int animationDelay = 0;

    private void animateShareOptions() {
        animationDelay = 0;
        // Children are scheduled in layout order, so with five children the springs start at 0,
        // 50, 100, 150 and 200 ms.
        for (int i = 0, count = shareContainer.getChildCount(); i < count; i++) {
            animateViewDelayed(shareContainer.getChildAt(i));
        }
    }

    private void initFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ToastUtil.show(R.string.text_share_success_on_facebook);
                // Only share type 2 also posts a ShareEvent on the default EventBus, and this
                // happens before the dialog is dismissed.
                if (getShareType() == 2) {
                    EventBus.getDefault().post(new ShareEvent());
                }
                dismissAllowingStateLoss();
                // The result callback is optional and looked up by type on each outcome, so
                // nothing further happens when no matching listener is found.
                ShareResultCallback callback = getListenerOfType(ShareResultCallback.class);
                if (callback != null) {
                    callback.onShareSucceeded();
                }
                if (shareListener != null) {
                    shareListener.onShared("Facebook");
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.show(R.string.text_cancel);
                dismissAllowingStateLoss();
                ShareResultCallback callback = getListenerOfType(ShareResultCallback.class);
                if (callback != null) {
                    callback.onShareFailed();
                }
                if (shareListener != null) {
                    shareListener.onCancelled();
                }
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtil.show(R.string.failed);
                dismissAllowingStateLoss();
                ShareResultCallback callback = getListenerOfType(ShareResultCallback.class);
                if (callback != null) {
                    callback.onShareFailed();
                }
                if (shareListener != null) {
                    shareListener.onError();
                }
            }
        });
    }

    private void setOptionClickListeners() {
        whatsAppButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareCancelLayout.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        distributionLayout.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Forces the window to the full screen width while keeping its current height
            // attribute; the checks cover a missing dialog or window.
            getDialog().getWindow().setLayout(DeviceUtil.getScreenWidth(), getDialog().getWindow().getAttributes().height);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager first so the share and message dialog
        // callbacks fire; 2000 is the request code of the WhatsApp chooser started in
        // shareToWhatsApp.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            dismissAllowingStateLoss();
            // Any result other than RESULT_CANCELED counts as a share, e.g. RESULT_OK (-1) reports
            // onShared with WhatsApp.
            if (resultCode == Activity.RESULT_CANCELED) {  // 取消
                ToastUtil.show(R.string.text_cancel);
                if (shareListener != null) {
                    shareListener.onCancelled();
                }
            } else {
                ToastUtil.show(R.string.tip_successfully);
                if (shareListener != null) {
                    shareListener.onShared("WhatsApp");
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both cancel areas notify cancelListener before dismissing; no other option calls it.
            case R.id.rl_share_cancel:
            case R.id.cl_cancel:
                if (cancelListener != null) {
                    cancelListener.onDismissed();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.ll_WhatsApp:
                // If WhatsApp is not installed, checkAppOrOpenStore opens its store page and
                // returns false, so nothing is shared.
                if (checkAppOrOpenStore(getActivity(), "com.whatsapp")) {
                    shareToWhatsApp(getShareContent(), StringHelper.formatShareUrl(getShareUrl()));
                }
                break;
            case R.id.ll_facebook:
                // Without a network the tap does nothing; otherwise a null image or URL becomes an
                // empty-string URI, and the dialog opens only if Facebook reports it can show link
                // content.
                if (NetworkUtils.isNetworkAvailable()) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(getShareTitle())
                            .setContentDescription(getShareContent())
                            .setImageUrl(Uri.parse(getShareImage() != null ? getShareImage() : ""))
                            .setContentUrl(Uri.parse(getShareUrl() != null ? getShareUrl() : ""))
                            .build();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        shareDialog.show(content);
                    }
                }
                break;
            case R.id.ll_messenger:
                // Same install gate as WhatsApp but for the Messenger package; results arrive
                // through the callback registered in shareToMessenger.
                if (checkAppOrOpenStore(getActivity(), "com.facebook.orca")) {
                    shareToMessenger(getActivity(), getShareTitle(), getShareContent(), Uri.parse(getShareUrl() != null ? getShareUrl() : ""), getShareImage());
                }
                break;
            case R.id.ll_copy:
                // Prefers the copy URL, then the share URL; when both are empty an empty string is
                // copied, and onShared with CopyLink is reported regardless of the clipboard
                // outcome.
                String copyContent = "";
                if (!StringUtils.isEmpty(getCopyUrl())) {
                    copyContent = getCopyUrl();
                } else if (!StringUtils.isEmpty(getShareUrl())) {
                    copyContent = getShareUrl();
                }
                copyShareLink(copyContent);
                if (shareListener != null) {
                    shareListener.onShared("CopyLink");
                }
                break;
            case R.id.rl_share_distribution:
                openDistribution();
                break;
            case R.id.ll_more:
                // Plain-text ACTION_SEND with no target package; the URL is attached only when
                // non-empty, and this option leaves the dialog open.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (!TextUtils.isEmpty(getShareUrl())) {
                    intent.putExtra(Intent.EXTRA_TEXT, getShareUrl());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void openDistribution() {
        // Opens the affiliate URL from AppApi in the in-app web view under the distribution title,
        // without dismissing this dialog.
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("WEB_VIEW_URL", AppApi.getInstance().getAffiliateUrl());
        intent.putExtra("WEB_VIEW_TITLE", getString(R.string.distribution));
        startActivity(intent);
    }

    private void shareToWhatsApp(String content, String url) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/*");
        // Content and URL are joined by two spaces, e.g. content Hi and URL U give the text "Hi
        // U".
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, content + "  " + url);
        whatsappIntent.setPackage("com.whatsapp");
        // setPackage limits the chooser to WhatsApp, and request code 2000 is what
        // onActivityResult matches to report the outcome.
        startActivityForResult(Intent.createChooser(whatsappIntent, "Share to"), 2000);
    }

    private void shareToMessenger(Activity activity, String title, String content, Uri url, String image) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(content)
                .setContentUrl(url);
        // A new MessageDialog is made for each tap and registered on the shared callbackManager;
        // unlike the Facebook path, its callbacks neither dismiss this dialog nor call
        // ShareResultCallback.
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ToastUtil.show(R.string.tip_successfully);
                if (shareListener != null) {
                    shareListener.onShared("Messager");
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.show(R.string.text_cancel);
                if (shareListener != null) {
                    shareListener.onCancelled();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (shareListener != null) {
                    shareListener.onError();
                }
            }
        });
        messageDialog.show(builder.build());
    }

    private void copyShareLink(String url) {
        // Logs the share type, copies the URL as a URI clip only when an activity is attached, and
        // dismisses the dialog in every case.
        LogUtil.d("GAv4", "shareCopy,type:" + getShareType());
        if (url != null && getActivity() != null) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            Uri uri = Uri.parse(url);
            ClipData clipData = ClipData.newUri(getActivity().getContentResolver(), "URI", uri);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
                ToastUtil.show(R.string.text_copy_share);
            }
        }
        dismissAllowingStateLoss();
    }

    //未安装时打开应用商店
    public boolean checkAppOrOpenStore(final Activity activity, final String packageName) {
        // Returns true only when the package is installed; otherwise it opens the store page and
        // returns false.
        if (!isPackageInstalled(activity, packageName)) { // 未安装
            openPlayStore(activity, packageName);
            return false;
        } else {
            return true;
        }
    }

    //检测是否安装了app
    public boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is the not-installed signal.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //打开应用商店中指定app的页面
    public void openPlayStore(Context context, String packageName) {
        try {
            // Only ActivityNotFoundException leads to the web fallback, and a failure of that
            // second launch is not caught here.
            openViewIntent(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            /* Go to the browser then since Market is not available */
            openViewIntent(context, "http://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private void openViewIntent(Context context, String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(i);
    }

    private void animateViewDelayed(View view) {
        // The runnable uses the delay value current at scheduling time, and the increment after it
        // gives the next view a later start.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                springInView(view);
            }
        }, animationDelay);
        animationDelay += 50;
    }

    private void springInView(View view) {
        // The vertical spring starts 200 px below and settles at 0, with stiffness 500 and damping
        // 0.5 so it overshoots and bounces; the alpha spring below is softer (40) and critically
        // damped (1.0), so it fades in without overshoot.
        SpringAnimation logoSpringY = new SpringAnimation(view, SpringAnimation.TRANSLATION_Y, 0f);
        logoSpringY.getSpring()
                .setStiffness(500.0F)
                .setDampingRatio(0.5f);
        logoSpringY.setStartValue(200.0F);
        logoSpringY.start();

        SpringAnimation springAnimation = new SpringAnimation(view, SpringAnimation.ALPHA, 1f);
        springAnimation.getSpring()
                .setStiffness(40.0F)
                .setDampingRatio(1.0F);
        springAnimation.setStartValue(0.0F);
        springAnimation.start();
    }
}
