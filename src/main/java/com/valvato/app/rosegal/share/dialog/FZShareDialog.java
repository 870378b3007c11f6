/*
 * Shows a bottom-sheet share picker: optional invite-rewards and product rows, then installed apps
 * that accept a plain-text send, grouped into a popular section (with any custom entries) and an
 * other section. Settings come from ShareBuilder, are copied into the fragment arguments by the
 * constructor and are read back in onCreate. onCreateView builds the grid and starts
 * LoadShareAppsTask, which queries the package manager off the main thread and appends to the same
 * list the adapter holds. A tap may first ask the ShareActionListener for a fresh URL, then
 * launches the chosen app, reports the click and dismisses. EventBus registration spans onAttach
 * to onDetach so that a login event can rebind the first row.
 */
package com.valvato.app.rosegal.share.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.share.adapter.ShareItemAdapter;
import com.valvato.app.rosegal.share.adapter.ShareRewardsAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rosegal.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.recycler.decor.ShareRewardDecoration;

import app.events.EventBusManager;
import app.events.LoginSucceedEvent;

import sharemodel.ShareChannelInfo;

import sharecallback.ShareActionListener;
import sharecallback.ShareResultCallback;

import collection.ListUtils;
import shareutil.ShareIntents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.valvato.app.rosegal.util.StringUtils;

public class FZShareDialog extends BottomSheetDialogFragment {
    /**
     * Optional. Every use is null-checked, so without it there is no invite row, no URL lookup, no
     * loading view and no click report.
     */
    private ShareActionListener shareListener;
    /**
     * Used both to find share targets and to build the launch intents, so the listed apps are
     * those that accept plain text.
     */
    private String mimeType = "text/plain";
    private ShareItemAdapter shareAdapter;
    private List<String> excludeShareFilter;
    private List<String> popularShareFilter;
    /**
     * This is the list handed to the adapter. It is cleared and refilled in place, so the adapter
     * and the span lookup index the same list.
     */
    private ArrayList<ShareChannelInfo> items = new ArrayList<ShareChannelInfo>();
    private List<ShareChannelInfo> customItems;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    /**
     * The constructor overwrites this with the builder's value, clamped to 1..4.
     */
    private int spanCount = 4;
    private boolean onlyTwitterMsg;
    private String rewardRuleUrl;
    private RecyclerView recyclerView;
    private ShareRewardsAdapter rewardsAdapter;
    private FrameLayout loadingContainer;

    public FZShareDialog() {
        this(new ShareBuilder());
    }

    public FZShareDialog(ShareBuilder builder) {
        shareListener = builder.shareListener;
        excludeShareFilter = builder.excludeShareFilter;
        popularShareFilter = builder.popularShareFilter;
        customItems = builder.customItems;
        shareTitle = builder.shareTitle;
        shareContent = builder.shareContent;
        shareImage = builder.shareImage;
        shareUrl = builder.shareUrl;
        spanCount = builder.spanCount;
        onlyTwitterMsg = builder.onlyTwitterMsg;
        rewardRuleUrl = builder.rewardRuleUrl;
        // The builder leaves spanCount at 0 when it is unset, so a default dialog gets one column;
        // a value of 6 would become 4.
        if (spanCount < 1) {
            spanCount = 1;
        }

        if (spanCount > 4) {
            spanCount = 4;
        }
        // A dialog the system recreates comes back through the no-arg constructor, so the settings
        // a Bundle can carry are kept in the arguments. The listener and custom entries are not.
        Bundle args = new Bundle();
        args.putString("shareTitle", shareTitle);
        args.putString("shareImage", shareImage);
        args.putString("shareUrl", shareUrl);
        args.putString("rewardRuleUrl", rewardRuleUrl);
        args.putInt("spanCount", spanCount);
        args.putBoolean("onlyTwitterMsg", onlyTwitterMsg);
        args.putStringArrayList("excludeShareFilter", excludeShareFilter == null ? null : new ArrayList<String>(excludeShareFilter));
        args.putStringArrayList("popularShareFilter", popularShareFilter == null ? null : new ArrayList<String>(popularShareFilter));
        setArguments(args);
    }

    /**
     * The listener may answer asynchronously. Only a non-empty result replaces shareUrl, otherwise
     * the builder's URL is kept, and finishShare runs when the callback fires.
     */
    private void handleShareClick(final View view, final ShareChannelInfo info) {
        if (shareListener != null) {
            //回调获取分享链接
            shareListener.getShareUrl(info, new ShareResultCallback() {
                @Override
                public void onResult(String result) {
                    if (result != null && !"".equals(result)) {
                        shareUrl = result;
                    }
                    finishShare(view, info);
                }
            });
        } else {
            finishShare(view, info);
        }
    }

    /**
     * Fills the fixed top rows synchronously and leaves the app rows to LoadShareAppsTask, whose
     * onPostExecute appends them after these.
     */
    private void loadShareTargets() {
        items.clear();
        // When present this row is at position 0, which onLoginSucceedEvent rebinds.
        if (shareListener != null && shareListener.isShowInvite()) {
            items.add(new ShareChannelInfo(0));
        }
        // The product row needs both a title and an image to appear.
        if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareImage)) {
            items.add(new ShareChannelInfo(1));
        }
        LoadShareAppsTask task = new LoadShareAppsTask();
        // This runs from onCreateView, while the fragment is attached, so getActivity() is
        // available here.
        task.execute(getActivity().getPackageManager());
    }

    /**
     * Starting the load before the adapter exists works because onPostExecute runs on the main
     * thread only after this method has returned, by which time shareAdapter is set.
     */
    private void setupViews(View v) {
        loadShareTargets();
        // recyclerView and loadingContainer must be looked up before setupLoadingView, which
        // passes the list to onLoadStart and swaps in the loading view.
        recyclerView = v.findViewById(R.id.rv_item);
        loadingContainer = v.findViewById(R.id.loading_container);
        setupLoadingView();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        shareAdapter = new ShareItemAdapter(items);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        shareAdapter.setHolderCallback(new ShareItemAdapter.HolderCallback() {
            @Override
            public void bindRewards(BaseViewHolder holder) {
                bindRewardsView(holder);
            }

            @Override
            public void bindProduct(BaseViewHolder holder) {
                bindShareHeader(holder);
            }
        });
        // App entries (type 3) take one cell and every other row spans the full width. With
        // spanCount 4, a header fills a row and apps sit four to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < items.size()) {
                    return items.get(position).getItemType() == 3 ? 1 : spanCount;
                } else {
                    return spanCount;
                }
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_root) {
            // The position indexes items directly, the same list the adapter was built on.
            final ShareChannelInfo info = items.get(position);
            Log.d("share", info.toString());
            handleShareClick(view, info);
        }
    }

    /**
     * Reachable only through the help icon, which bindRewardsView shows only when rewardRuleUrl is
     * non-empty.
     */
    private void openRewardRule(View v) {
        Intent i = new Intent(getContext(), BaseWebViewActivity.class);
        i.putExtra("WEB_VIEW_TITLE", getString(R.string.share_rewards_rule_title));
        i.putExtra("WEB_VIEW_URL", rewardRuleUrl);
        startActivity(i);
    }

    /**
     * When the listener supplies a view, it replaces the grid until hideLoading runs. With no
     * listener, or a null view, the grid stays visible while the apps load.
     */
    private void setupLoadingView() {
        if (shareListener != null) {
            shareListener.onLoadStart(recyclerView);
            View loadingView = shareListener.createHeaderView(getContext());
            if (loadingView != null) {
                recyclerView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingContainer.removeAllViews();
                loadingContainer.addView(loadingView);
            }
        }
    }

    private void bindShareHeader(BaseViewHolder helper) {
        ImageView icon = helper.getView(R.id.iv_share_icon);
        TextView title = helper.getView(R.id.tv_share_title);
        title.setText(shareTitle);
        ImageLoader.loadUrlWithConfig(icon, shareImage, ImageLoader.bitmapConfig);
    }

    /**
     * Called again whenever the rewards row is rebound, for example after a login event. For that
     * reason the decoration is added only once, while the layout manager and adapter are simply
     * replaced.
     */
    private void bindRewardsView(BaseViewHolder helper) {
        RecyclerView textView = helper.getView(R.id.rv_rewards);
        ImageView help = helper.getView(R.id.iv_help);
        List<String> rewardsTips = Arrays.asList(getResources().getStringArray(R.array.share_reward_tips));
        textView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (textView.getItemDecorationCount() == 0) {
            textView.addItemDecoration(new ShareRewardDecoration(getActivity()));
        }
        rewardsAdapter = new ShareRewardsAdapter(rewardsTips);
        textView.setAdapter(rewardsAdapter);
        textView.setNestedScrollingEnabled(false);
        helper.setVisible(R.id.iv_help, StringUtils.isNotEmpty(rewardRuleUrl));
        help.setOnClickListener(FZShareDialog.this::openRewardRule);
    }

    /**
     * Custom entries have no package or class to launch, so only the listener hears of them. Other
     * entries launch first, then the listener gets the click with the possibly refreshed shareUrl.
     */
    private void finishShare(View v, ShareChannelInfo info) {
        if (!info.isCustom) {
            launchShareApp(info);
        }
        if (shareListener != null) {
            shareListener.onShareClick(v, info, shareUrl);
        }
        // Allowing state loss keeps the dismissal from failing when the URL callback arrives after
        // the host has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Does nothing if the dialog has already detached.
     */
    private void launchShareApp(ShareChannelInfo info) {
        if (getActivity() != null) {
            ComponentName name = new ComponentName(info.packageName, info.className);
            Intent intent = ShareIntents.createIntent(name, mimeType, null, shareTitle, shareUrl);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Runs once app loading ends and reverses setupLoadingView, whether or not a loading view was
     * shown.
     */
    protected void hideLoading() {
        if (shareListener != null) {
            shareListener.onLoadFinished();
        }
        recyclerView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Picks one email app. It takes the first app in the email category, but if that same package
     * also handles mailto: links, its mailto activity is used instead. Without an email-category
     * app it takes the first mailto handler, and with neither it does nothing. Example: email apps
     * [A.main] with mailto handlers [B.compose, A.compose] gives A.compose.
     */
    public void shareByEmail(Context context, String subject, String content) {
        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
        sendIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
        List<ResolveInfo> appEmails = context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent sendToIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
        List<ResolveInfo> appViewEmails = context.getPackageManager().queryIntentActivities(sendToIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ListUtils.isEmpty(appEmails) && ListUtils.isEmpty(appViewEmails)) {
            return;
        }

        ResolveInfo resolveInfo = ListUtils.isNotEmpty(appEmails) ? appEmails.get(0) : null;
        if (ListUtils.isNotEmpty(appViewEmails)) {
            if (resolveInfo != null) {
                for (ResolveInfo viewInfo : appViewEmails) {
                    if (viewInfo.activityInfo.packageName.equals(resolveInfo.activityInfo.packageName)) {
                        resolveInfo = viewInfo;
                        break;
                    }
                }
            } else {
                resolveInfo = appViewEmails.get(0);
            }
        }
        if (resolveInfo != null) {
            ComponentName name = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            Intent intent = ShareIntents.createIntent(name, mimeType, null, subject, content);
            context.startActivity(intent);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events are delivered only while the dialog is
        // attached.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides whatever the constructor set. For a system-recreated instance these are the
        // saved values rather than the empty builder's defaults.
        Bundle args = requireArguments();
        shareTitle = args.getString("shareTitle");
        shareImage = args.getString("shareImage");
        shareUrl = args.getString("shareUrl");
        rewardRuleUrl = args.getString("rewardRuleUrl");
        // Already clamped by the constructor that wrote it.
        spanCount = args.getInt("spanCount");
        onlyTwitterMsg = args.getBoolean("onlyTwitterMsg");
        excludeShareFilter = args.getStringArrayList("excludeShareFilter");
        popularShareFilter = args.getStringArrayList("popularShareFilter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_bottom_sheet_fragment_dialog, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(final LoginSucceedEvent event) {
        // Redraws position 0, where the invite-rewards row sits when it is shown, then asks the
        // listener to fetch an invite code.
        shareAdapter.notifyItemChanged(0);
        if (shareListener != null) {
            shareListener.onRequestInviteCode();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Runs the package query off the main thread. popularApps is filled in doInBackground and read
     * in onPostExecute, while the other apps travel as the task result.
     */
    class LoadShareAppsTask extends AsyncTask<PackageManager, Integer, List<ShareChannelInfo>> {
        private List<ShareChannelInfo> popularApps = new ArrayList<ShareChannelInfo>();

        private ShareChannelInfo createHeaderEntry(String title) {
            ShareChannelInfo entry = new ShareChannelInfo(2);
            entry.headerTitle = title;
            return entry;
        }

        private boolean isPopularShare(ShareChannelInfo info) {
            boolean flag = false;
            // An empty or missing popular filter makes nothing popular, including Twitter's DM
            // activity.
            if (popularShareFilter != null && popularShareFilter.size() > 0) {
                // With onlyTwitterMsg, Twitter only counts through its direct message activity
                if (onlyTwitterMsg && "com.twitter.android".equals(info.packageName)) {
                    // Example: a filter of [com.whatsapp] with onlyTwitterMsg set counts Twitter's
                    // DM activity as popular even though Twitter is not listed, and counts its
                    // other share activities as not popular.
                    flag = "com.twitter.app.dm.DMActivity".equals(info.className);
                } else if (popularShareFilter.contains(info.packageName)) {
                    flag = true;
                }
            }
            return flag;
        }

        @Override
        protected List<ShareChannelInfo> doInBackground(PackageManager... params) {
            List<ShareChannelInfo> otherApps = new ArrayList<ShareChannelInfo>();

            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(mimeType);
                // Each matching activity becomes its own entry, so an app with several share
                // activities appears several times.
                List<ResolveInfo> resInfo = params[0].queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (int i = 0; i < resInfo.size(); i++) {
                    ResolveInfo ri = resInfo.get(i);
                    PackageManager packageManager = getActivity().getApplication().getPackageManager();
                    ActivityInfo ai = ri.activityInfo;
                    ShareChannelInfo info = new ShareChannelInfo(3);
                    info.appName = ri.loadLabel(packageManager).toString();
                    info.packageName = ai.packageName;
                    info.className = ai.name;
                    info.icon = ai.loadIcon(packageManager);
                    // Popular entries bypass the exclude filter; only the remaining entries are
                    // checked against it.
                    if (isPopularShare(info)) {
                        //替换社交软件图标
                        switch (info.packageName) {
                            case "com.whatsapp":
                                info.icon = ContextCompat.getDrawable(getActivity(), R.drawable.upg_ic_share_whatsapp);
                                break;
                            case "com.facebook.orca":
                                info.icon = ContextCompat.getDrawable(getActivity(), R.drawable.upg_ic_share_messenger);
                                break;
                            case "com.twitter.android":
                                info.icon = ContextCompat.getDrawable(getActivity(), R.drawable.upg_ic_share_tw);
                                break;
                        }
                        popularApps.add(info);
                    } else if (excludeShareFilter != null && excludeShareFilter.size() > 0) {
                        if (!excludeShareFilter.contains(info.packageName)) {
                            otherApps.add(info);
                        }
                    } else {
                        otherApps.add(info);
                    }
                    Log.d("share", info.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return otherApps;
        }

        @Override
        protected void onPostExecute(List<ShareChannelInfo> otherApps) {
            super.onPostExecute(otherApps);
            // If the dialog has already detached, the result is dropped and the grid is left as it
            // is.
            if (getActivity() == null) return;
            // Final order: the fixed rows, then a Popular header with popular apps before custom
            // entries (omitted when both are empty), then the Other header, which is always added,
            // and the remaining apps.
            if (ListUtils.isNotEmpty(customItems) || ListUtils.isNotEmpty(popularApps)) {
                items.add(createHeaderEntry(getActivity().getString(R.string.share_header_popular)));
                if (ListUtils.isNotEmpty(popularApps)) items.addAll(popularApps);
                if (ListUtils.isNotEmpty(customItems)) items.addAll(customItems);
            }
            items.add(createHeaderEntry(getActivity().getString(R.string.share_header_other)));
            items.addAll(otherApps);
            // The whole list is redrawn because the rows were appended to the adapter's own list
            // rather than through the adapter.
            shareAdapter.notifyDataSetChanged();
            hideLoading();
        }
    }

    /**
     * Collects settings for FZShareDialog. The setters store the passed references as they are,
     * and build hands them to the constructor, which clamps spanCount.
     */
    public static class ShareBuilder implements Serializable {
        private ShareActionListener shareListener;
        private List<String> excludeShareFilter;
        private List<String> popularShareFilter;
        private List<ShareChannelInfo> customItems;
        private String shareTitle;
        private String shareContent;
        private String shareImage;
        private String shareUrl;
        /**
         * Stays 0 when it is not set, which the dialog turns into a single column.
         */
        private int spanCount;
        private boolean onlyTwitterMsg;
        private String rewardRuleUrl;

        /**
         * Custom entries carry no package or class. They appear in the popular section and, when
         * tapped, only reach the listener.
         */
        public ShareBuilder addCustomShare(String appName, Drawable icon) {
            if (customItems == null) {
                customItems = new ArrayList<ShareChannelInfo>();
            }
            ShareChannelInfo entry = new ShareChannelInfo(3);
            entry.isCustom = true;
            entry.appName = appName;
            entry.icon = icon;
            customItems.add(entry);
            return this;
        }

        public FZShareDialog build() {
            return new FZShareDialog(this);
        }

        public ShareBuilder setExcludeShareFilter(List<String> excludeShareFilter) {
            this.excludeShareFilter = excludeShareFilter;
            return this;
        }

        public ShareBuilder setOnlyTwitterMsg(boolean onlyTwitterMsg) {
            this.onlyTwitterMsg = onlyTwitterMsg;
            return this;
        }

        public ShareBuilder setPopularShareFilter(List<String> popularShareFilter) {
            this.popularShareFilter = popularShareFilter;
            return this;
        }

        public ShareBuilder setRewardRuleUrl(String rewardRuleUrl) {
            this.rewardRuleUrl = rewardRuleUrl;
            return this;
        }

        public ShareBuilder setShareContent(String shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        public ShareBuilder setShareImage(String shareImage) {
            this.shareImage = shareImage;
            return this;
        }

        public ShareBuilder setShareListener(ShareActionListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        public ShareBuilder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public ShareBuilder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public ShareBuilder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }
    }

}
