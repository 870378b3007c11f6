/*
 * Shows a community style profile page: a header with avatar, nickname and follower and following
 * counts, a two-tab pager of post and like lists, and an edit, follow or distribution button.
 * initData reads the arguments (own page or another user's, follow state, user id), builds the
 * pager, and loadStyle fills the tabs and starts the follow-info request whose result
 * renderStyleTop draws. Follow toggles go through CommunityViewModel and come back through
 * LiveData to handleOperationResult, and account refreshes come back to renderUserInfo. EventBus
 * events for login, logout, follow status and user info re-request or reset the header, and the
 * app bar's scroll offset fades the host activity's toolbar icon and nickname in and out.
 */
package com.valvato.app.rosegal.buyershow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.valvato.app.rosegal.account.PersonalDataActivity;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.entitys.MyStyleTopBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.SaleTabBean;
import com.valvato.app.rosegal.entitys.enums.RequestActionType;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.fragments.BackHandleFragment;
import com.valvato.app.rosegal.util.CommunityRequest;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import app.utils.StringUtil;
import com.valvato.app.rosegal.viewmodel.AccountViewModel;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import app.adapter.FragmentTabPagerAdapter;
import app.events.EventBusManager;
import app.events.GetUserInfoSuccessEvent;
import app.events.IntHolder;
import app.events.LoginSucceedEvent;
import app.events.LogoutEvent;
import app.events.UpdateUserInfoEvent;
import app.network.AppApi;
import app.network.ResponseCallback;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import http.HttpHeader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import widget.CircleImageView;

public class MyStyleFragment extends BackHandleFragment implements View.OnClickListener {

    private CircleImageView headImage;
    private TextView nicknameText;
    private LinearLayout followersLayout;
    private TextView followersCountText;
    private LinearLayout followingLayout;
    private TextView followingCountText;
    private View emptyView;
    private LinearLayout networkErrorLayout;
    private TextView reloadText;
    private LinearLayout loadingLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    FragmentTabPagerAdapter pagerAdapter;
    /**
     * Last follow-info result that parsed to a non-null bean; a null parse keeps the previous one.
     */
    private MyStyleTopBean styleTopBean;
    private TextView editButton;
    private TextView distributionButton;
    private AppBarLayout appBar;
    private CommunityViewModel communityViewModel;
    /**
     * Collapsible height of the app bar in pixels, recomputed on every layout pass.
     */
    private int maxScrollOffset;
    /**
     * Pixels of scroll per alpha unit; it stays the initial ZERO constant until the first layout
     * pass.
     */
    private BigDecimal alphaStep = BigDecimal.ZERO;
    /**
     * True when the page belongs to the logged-in user; defaults to true when no argument is
     * given.
     */
    private boolean myStyle = true;
    /**
     * Id of the user whose page is shown; it is filled from the session in loadStyle when the
     * argument is empty.
     */
    private String userId;
    /**
     * Set only when the host activity is a MyStyleActivity.
     */
    private ImageView actionIcon;
    private TextView toolbarNickname;
    /**
     * Becomes true once a follow-info request is actually sent, so the event handlers know there
     * is data to reload.
     */
    private boolean initialized = false;
    /**
     * Whether the logged-in user follows this page's owner; handleOperationResult flips it after
     * each successful change.
     */
    private boolean followed;
    protected AccountViewModel accountViewModel;

    /**
     * The result arrives through the user-info LiveData at handleUserInfo.
     */
    private void refreshAccount() {
        accountViewModel.refreshAccountInfo();
    }

    private void openDistribution() {
        // A detached fragment has no activity to build the intent from, so the click does nothing.
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("WEB_VIEW_URL", AppApi.getInstance().getAffiliateUrl());
        intent.putExtra("WEB_VIEW_TITLE", getString(R.string.distribution));
        startActivity(intent);
    }

    /**
     * Login comes first. On their own page the user goes to profile editing. On another user's
     * page, unfollowing asks for confirmation, while following sends the request at once.
     */
    private void onEditOrFollowClick() {
        if (!UserSessionHelper.isLoggedIn()) {
            openLogin();
            return;
        }
        if (myStyle) {
            Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }
        if (followed) {
            showUnfollowDialog();
        } else {
            requestFollowChange();
        }
    }

    private void openLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    private void setupAppBarListeners() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and a negative offset as it
                // collapses.
                int alpha = 0;
                if (verticalOffset == 0) {
                } else if (Math.abs(verticalOffset) == maxScrollOffset) {
                    alpha = 255;
                } else {
                    // Before the first layout pass alphaStep is still the initial ZERO constant,
                    // so alpha stays 0 and no division happens.
                    if (alphaStep == null || alphaStep == BigDecimal.ZERO) {
                    } else {
                        // The quotient keeps the integer scale and rounds up (mode 0). With
                        // alphaStep 3.00, an offset of -300 gives 100 and -599 gives 200.
                        alpha = new BigDecimal(Math.abs(verticalOffset)).divide(alphaStep, 0).setScale(2).intValue();
                    }
                }
                // Keeps alpha from going below 0 before it reaches setToolbarAlpha.
                alpha = alpha > 0 ? alpha : 0;
                setToolbarAlpha(alpha);
            }
        });

        appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The collapsible part is the app bar minus the tab strip and the divider line,
                // which stay pinned.
                maxScrollOffset = appBar.getMeasuredHeight() - tabLayout.getMeasuredHeight() - findView(R.id.v_app_line).getMeasuredHeight();
                // Example: a 600 px offset gives 600/255 = 2.35, rounded up to 3, then set to
                // scale 2 as 3.00.
                alphaStep = new BigDecimal(maxScrollOffset).divide(new BigDecimal(255), 0).setScale(2);
            }
        });
    }

    /**
     * 刷新用户风格
     */
    private void loadStyle() {
        LogUtil.logInfo("initStyle>>>>>userId(1):" + userId + ",isMyStyle:" + myStyle);
        // With no user id from the arguments, the page falls back to the logged-in user's id.
        if (StringUtil.isEmpty(userId)) {
            userId = UserSessionHelper.getUserId();
        }
        LogUtil.logInfo("initStyle>>>>>userId(2)>>>>" + userId + ",isMyStyle:" + myStyle);
        // Each run builds two new list fragments, for the "post" and "like" keys, and passes each
        // the tab bean, the owner id and the own-page flag.
        ArrayList<SaleTabBean> tabBeanArrayList = new ArrayList<>();
        List<Fragment> listFragment = new ArrayList<>();
        tabBeanArrayList.add(new SaleTabBean("post", getResources().getString(R.string.show_tab)));
        tabBeanArrayList.add(new SaleTabBean("like", getResources().getString(R.string.like_tab)));
        for (int i = 0; i < tabBeanArrayList.size(); i++) {
            SaleTabBean bannerTabBean = tabBeanArrayList.get(i);
            MyStyleLoadListFragment styleLoadListFragment = new MyStyleLoadListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("TAB_BEAN", bannerTabBean);
            bundle.putString("USER_ID", userId);
            bundle.putBoolean("IS_MY_STYLE", myStyle);
            styleLoadListFragment.setBundle(bundle);
            styleLoadListFragment.setActionCallback(null);
            listFragment.add(styleLoadListFragment);
        }
        // On the user's own page the header shows zero counts and the cached session name and
        // avatar until the follow info arrives.
        if (myStyle) {
            followersCountText.setText("0");
            followingCountText.setText("0");
            nicknameText.setText(UserSessionHelper.getNickname2());
            toolbarNickname.setText(UserSessionHelper.getNickname2());
            loadHeadImage(UserSessionHelper.getAvatar2());
        }
        pagerAdapter.setItems(listFragment);
        pagerAdapter.notifyDataSetChanged();
        // Only the counts and header come from the network here; the list fragments load their own
        // data.
        loadMyStyleTop();
        updateFollowButton();
        // The click listeners are set again on each call, so a later loadStyle replaces them
        // instead of adding more.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditOrFollowClick();
            }
        });
        distributionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDistribution();
            }
        });
    }

    private void handleUserInfo(UserInfoBean userInfoBean) {
        renderUserInfo(userInfoBean);
    }

    /**
     * A successful change flips the local follow flag without a refetch and broadcasts the new
     * state, where 1 means now following. The loading dialog shown in requestFollowChange is
     * closed first either way.
     */
    private void handleOperationResult(RgBaseBean bean) {
        dismissProgressDialog();
        if (bean != null && bean.isSuccess()) {
            ToastHelper.showShortResource(R.string.succeed);
            followed = !followed;
            updateFollowButton();
            EventBusManager.getInstance().postFollowStatusChanged(followed ? 1 : 0);
        } else {
            ToastHelper.showShortResource(R.string.failed);
        }
    }

    /**
     * The dialog only appears while following, so the request that follows sends an unfollow.
     */
    private void onFollowDialogConfirm(CommonDialog commonDialog, View v) {
        commonDialog.dismiss();
        requestFollowChange();
    }

    private void observeViewModels() {
        // Both observers use this fragment as lifecycle owner, so results are delivered only while
        // it is active.
        accountViewModel.getUserInfoResult().observe(this, this::handleUserInfo);
        communityViewModel.getFollowResultRespond().observe(this, this::handleOperationResult);
    }

    private void requestFollowChange() {
        // Sends the opposite of the current state: 0 to unfollow and 1 to follow.
        int follow = followed ? 0 : 1;
        // The local userId is the logged-in user, who follows or unfollows; the field userId is
        // the page owner.
        String userId = UserSessionHelper.getUserId();
        String followedUid = this.userId;
        showLoadingDialog();
        communityViewModel.followUser(userId, followedUid, follow);
    }

    private void loadMyStyleTop() {
        try {
            // When offline, the request is skipped without changing any view state, and
            // initialized stays false so onHiddenChanged can retry.
            if (!NetworkUtils.isNetworkAvailable(hostContext)) {
                return;
            }
            initialized = true;
            CommunityRequest.getInstance().requestUserFollowInfo(hostContext, userId,
                    new ResponseCallback() {
                        @Override
                        public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable error) {
                            // A failed request shows the network-error view, whose reload text
                            // sends the request again.
                            showLoadState(true, false);
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                            try {
                                MyStyleTopBean tempStyleTopBean = MyStyleTopBean.newMyStyleToBeanFromData(responseString, true);
                                // A null parse keeps the previous header data rather than clearing
                                // it.
                                if (tempStyleTopBean != null) {
                                    styleTopBean = tempStyleTopBean;
                                }
                                showLoadState(false, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showLoadState(true, false);
                            } finally {
                                // The header is drawn after both a good and a failed parse, from
                                // whatever styleTopBean now holds.
                                renderStyleTop();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes an alpha from 0 (hidden) to 255 (opaque) and applies it to the toolbar icon and
     * nickname.
     */
    private void setToolbarAlpha(int alpha) {
        actionIcon.setImageAlpha(alpha);
        if (actionIcon.getBackground() != null) {
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other users of the same background.
            actionIcon.getBackground().mutate().setAlpha(alpha);
        }
        actionIcon.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        // The nickname stays the same dark gray (51, 51, 51) and only its opacity changes.
        toolbarNickname.setTextColor(Color.argb(alpha, 51, 51, 51));
        toolbarNickname.setVisibility(alpha <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 加载和渲染头像
     */
    private void loadHeadImage(String imagePath) {
        ImageLoader.loadUrlWithConfig(headImage, imagePath, ImageLoader.avatarConfig);
    }

    /**
     * 根据是否自己的主页,更新右上角的按钮文字和图标
     */
    private void updateFollowButton() {
        // On the user's own page the text color is left as the layout sets it; on other pages the
        // color, text, background and icon all follow the follow flag.
        if (myStyle) {
            editButton.setBackgroundResource(R.drawable.show_edit_shape);
            editButton.setText(R.string.show_edit);
            actionIcon.setImageResource(R.drawable.upg_ic_edit);
        } else {
            editButton.setBackgroundResource(followed ? R.drawable.show_edit_shape : R.drawable.show_following_shape);
            editButton.setText(followed ? R.string.following : R.string.add_follow);
            editButton.setTextColor(ContextCompat.getColor(requireContext(), followed ? R.color.color_666666 : R.color.color_brand));
            actionIcon.setImageResource(followed ? R.drawable.upg_ic_followed : R.drawable.upg_ic_follow);
        }
    }

    /**
     * 渲染用户信息
     */
    private void renderUserInfo(UserInfoBean userInfoBean) {
        // Only a response with status 0 and data updates the views and session; anything else is
        // ignored and the header is left alone.
        if (userInfoBean.getStatus() == 0 && userInfoBean.getData() != null) {
            UserInfoBean.DataBean dataBean = userInfoBean.getData();
            String avatar = dataBean.getAvatar();
            UserSessionHelper.setAvatar(avatar);
            loadHeadImage(avatar);
            nicknameText.setText(dataBean.getNickname());
            toolbarNickname.setText(dataBean.getNickname());
            UserSessionHelper.saveUserInfo(userInfoBean);
            // Other screens learn through the bus that the stored user info changed.
            EventBusManager.getInstance().notifyUserInfoUpdated();
        }
    }

    private void showUnfollowDialog() {
        CommonDialog commonDialog = new CommonDialog();
        // Only the positive button unfollows; cancel or back just closes the dialog, and touches
        // outside it are ignored.
        commonDialog.setTitleRes(R.string.follow_dialog_title)
                .setMessage(R.string.follow_dialog_content)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.follow_dialog_confirm, v -> onFollowDialogConfirm(commonDialog, v))
                .setNegativeButton(R.string.text_cancel, null)
                .show(getFragmentManager(), "del");
    }

    /**
     * 渲染风格头部
     */
    private void renderStyleTop() {
        // Counts are always written from the bean. The name is written only when the bean has a
        // user, and the avatar only when it is not blank, so an existing image is kept.
        if (styleTopBean != null) {
            followersCountText.setText(String.valueOf(styleTopBean.getFollower_count()));
            followingCountText.setText(String.valueOf(styleTopBean.getFollow_count()));
            if (styleTopBean.getUser() != null) {
                nicknameText.setText(styleTopBean.getUser().getNickname());
                toolbarNickname.setText(styleTopBean.getUser().getNickname());
                if (!StringUtils.isBlank(styleTopBean.getUser().getAvatar())) {
                    loadHeadImage(styleTopBean.getUser().getAvatar());
                }
            }
        }
    }

    /**
     * 显示加载数据布局
     */
    public void showLoadState(boolean showEmpty, boolean showLoading) {
        // (false, any) hides the empty view; (true, true) shows the loading layout; (true, false)
        // shows the network-error layout. The method returns before the views are bound.
        if (null == emptyView) return;
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        if (showEmpty) {
            loadingLayout.setVisibility(showLoading ? View.VISIBLE : View.GONE);
            networkErrorLayout.setVisibility(showLoading ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_style_layout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangerUserFollowStatusEvent(IntHolder eventBus) {
        // The payload is ignored; the counts are refetched only after a first request has been
        // sent.
        if (initialized) {
            loadMyStyleTop();
        }
    }

    @Override
    public void setListeners() {
        // The follower, following and action-icon taps all go to onClick, which tells them apart
        // by view id.
        followersLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state before the request; loadMyStyleTop later replaces it
                // with the error view or hides it.
                showLoadState(true, true);
                loadMyStyleTop();
            }
        });
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        headImage = (CircleImageView) findView(R.id.style_gallery_head_image_view);
        nicknameText = (TextView) findView(R.id.nickname_text_view);
        followersLayout = (LinearLayout) findView(R.id.followers_layout);
        followersCountText = (TextView) findView(R.id.followers_user_count_text_view);
        followingLayout = (LinearLayout) findView(R.id.following_layout);
        followingCountText = (TextView) findView(R.id.following_user_count_text_view);
        emptyView = findView(R.id.my_style_empty_view);
        loadingLayout = (LinearLayout) findView(R.id.loading_data_layout);
        networkErrorLayout = (LinearLayout) findView(R.id.ll_network_error);
        reloadText = (TextView) findView(R.id.tv_reload);
        viewPager = (ViewPager) findView(R.id.viewpager);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        editButton = (TextView) findView(R.id.tv_edit);
        distributionButton = (TextView) findView(R.id.tv_distribution);
        appBar = (AppBarLayout) findView(R.id.appbar);
        // When the default country code is IN, the distribution button replaces the edit/follow
        // button.
        if ("IN".equalsIgnoreCase(LocaleUtil.getDefaultCountryCode())) {
            distributionButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            distributionButton.setVisibility(View.GONE);
        }

        // The toolbar views belong to the host activity and are borrowed from it.
        if (getActivity() instanceof MyStyleActivity) {
            actionIcon = ((MyStyleActivity) getActivity()).getActionIcon();
            toolbarNickname = ((MyStyleActivity) getActivity()).getToolbarNickname();
        }
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroyView.
        EventBusManager.getInstance().register(this);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        accountViewModel = viewModelProvider.get(AccountViewModel.class);
        communityViewModel = viewModelProvider.get(CommunityViewModel.class);
        // The arguments must be read before loadStyle, which uses the owner id and the own-page
        // flag.
        if (getArguments() != null) {
            myStyle = getArguments().getBoolean("IS_MY_STYLE", true);
            followed = getArguments().getBoolean("USER_FOLLOW", false);
            userId = getArguments().getString("USER_ID");
        }
        loadHeadImage(UserSessionHelper.getAvatar2());
        // The adapter must exist before loadStyle, which calls setItems on it.
        pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.show_tab));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.like_tab));
        tabLayout.setupWithViewPager(viewPager);
        loadStyle();
        AnalyticsTracker.getInstance().trackEvent(hostContext, "Community", "Community", "MyStyle_Click");
        // The toolbar starts hidden and only appears as the app bar collapses.
        setToolbarAlpha(0);
        setupAppBarListeners();
        observeViewModels();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(hostContext, BuyerShowUserListActivity.class);
        // Both lists are for the page owner, not the logged-in user.
        intent.putExtra("user_id", userId);
        int id = v.getId();
        if (id == R.id.followers_layout) {//粉丝列表
            intent.putExtra("request_type", RequestActionType.TYPE_FOLLOWER);
            intent.putExtra("title_text", getString(R.string.title_follower));
            startActivity(intent);
        } else if (id == R.id.following_layout) {//关注列表
            intent.putExtra("request_type", RequestActionType.TYPE_FOLLOW);
            intent.putExtra("title_text", getString(R.string.title_follow));
            startActivity(intent);
        } else if (id == R.id.img_add) {
            onEditOrFollowClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the bus would keep calling handlers that touch views that no longer exist.
        EventBusManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoSuccessEvent(GetUserInfoSuccessEvent eventBus) {
        // Reloads the avatar from the session after the user info has been fetched.
        loadHeadImage(UserSessionHelper.getAvatar2());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page is shown a screen view is tracked, and if follow info was never
        // requested, for example because the device was offline, the whole page is built again.
        if (!hidden) {
            AnalyticsTracker.getInstance().trackScreen(hostContext, getString(R.string.screen_name_my_style), null);
            LogUtil.logDebug(getClass().getSimpleName(), "onHiddenChanged>>>>isInitialization:" + initialized);
            if (!initialized) {
                loadStyle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(LoginSucceedEvent eventBus) {
        if (initialized) {
            //初始化数据后，重新加载个人风格中的数据
            if (myStyle) {
                // Only the user's own page switches to the newly logged-in id; another user's page
                // keeps its owner.
                userId = UserSessionHelper.getUserId();
            }
            loadMyStyleTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent eventBus) {
        // Clears the header to logged-out values; the avatar is whatever the session now holds.
        followersCountText.setText("0");
        followingCountText.setText("0");
        nicknameText.setText("");
        toolbarNickname.setText("");
        loadHeadImage(UserSessionHelper.getAvatar2());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        // The refreshed account arrives through LiveData and is drawn by renderUserInfo.
        refreshAccount();
    }
}
