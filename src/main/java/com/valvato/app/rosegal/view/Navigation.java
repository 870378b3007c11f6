package com.valvato.app.rosegal.view;

import a5.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.glide.ImageLoader2;
import com.valvato.app.rosegal.mvvm.account.MainMonitorActivity;
import com.valvato.app.rosegal.mvvm.login.LoginManager;
import com.valvato.app.rosegal.util.HeaderTextUtil;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.SpUtil;
import com.valvato.app.rosegal.util.ThemeHelper;
import com.google.android.material.navigation.NavigationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rosegal.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import c5.BadgeUtil;
import u5.CartCountChangedEvent;
import u5.CountryChangeEvent;
import u5.CurrencyRefresher;
import u5.EventBusHelper;
import u5.LogoutEvent;
import u5.ModifyCurrencyEvent;
import u5.UnReadMessageEvent;
import u5.UserInfoSuccessEvent;

/**
 * Drawer content view. It inflates layout_drawer, listens on the event bus for account, cart,
 * message and currency changes, and reports clicks to a NavigationListener.
 */
public class Navigation extends NavigationView {

    @BindView
    ImageView imgHead;

    @BindView
    TextView tvNick;

    @BindView
    TextView tvCartNum;

    @BindView
    TextView tvMsgNum;

    @BindView
    TextView tvHelpValue;

    @BindView
    TextView tvNewUser;

    @BindViews
    List<ViewGroup> viewGroupList;

    @BindViews
    List<ImageView> imageViewList;

    @BindViews
    List<TextView> textViewList;

    @BindView
    ConstraintLayout navHead;

    private View selectedView;

    /**
     * A value of -1 means no click is pending. onClick sets it, and the drawer callback b consumes
     * it and resets it.
     */
    int selectedViewId = -1;

    Unbinder unbinder;

    private NavigationListener listener;

    public Navigation(Context context) {
        this(context, null);
    }

    public Navigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Navigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * The avatar is themed only when logged out, so it does not overwrite the user's avatar loaded
     * in init or on user-info success.
     */
    private void refreshHeader() {
        if (!LoginManager.isLoggedIn()) {
            ThemeHelper.getInstance().applyAvatar(imgHead);
        }
        ThemeHelper.getInstance().applyHeader(navHead, tvNick);
        ThemeHelper.getInstance().applyMenuItems(getContext(), viewGroupList, textViewList, imageViewList);
    }

    /**
     * Caps the badge text. A count of 0 or less gives "", 42 gives "42", and 150 gives "99+".
     */
    private String formatBadgeCount(int count) {
        String countText = "";
        if (count > 99) {
            countText = "99+";
        } else if (count > 0) {
            countText = count + "";
        }
        return countText;
    }

    private boolean onAvatarLongClick(View v) {
        getContext().startActivity(new Intent(getContext(), MainMonitorActivity.class));
        return true;
    }

    /**
     * Inflation must come before ButterKnife.bind, so the bound ids exist when fields are filled.
     * Existing children are removed first so only the inflated layout remains.
     */
    private void init(Context context) {
        this.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.layout_drawer, this, true);
        unbinder = ButterKnife.bind(this);
        EventBusHelper.getDefault().register(this);
        this.setFitsSystemWindows(true);

        // The long-press shortcut to MainMonitorActivity is attached only while
        // AppConfig.monitorDisabled is false.
        if (!AppConfig.monitorDisabled) {
            imgHead.setOnLongClickListener(v -> onAvatarLongClick(v));
        }

        if (LoginManager.isLoggedIn()) {
            // The stored avatar URL defaults to an empty string when none has been saved.
            String avatar = SpUtil.get("group_user", "user_avatar", "");
            ImageLoader2.loadUrl(imgHead, avatar, ImageLoader2.DEFAULT_OPTIONS, null, new com.bumptech.glide.load.resource.bitmap.k_2());
        }

        refreshHeader();
        updateNewUserTips();
    }

    /**
     * The rate name defaults to "USD". With rate "EUR" and symbol "€" the label reads "EUR €".
     */
    private void updateCurrencyLabel() {
        String rate = (String) SpUtil.get("group_setting", "prefs_ratename", "USD");
        String cur = RosegalApplication.getInstance().getCurrencySymbol();
        String text = rate + " " + cur;
        tvHelpValue.setText(text);
    }

    /**
     * The nickname's bottom is reattached to the avatar's bottom only when the new-user tip is
     * hidden. Otherwise the tip text is set and shown.
     */
    private void updateNewUserTips() {
        String newUserTips = HeaderTextUtil.getNewUserTips(0);
        androidx.constraintlayout.widget.b_2 constraintSet = new androidx.constraintlayout.widget.b_2();
        constraintSet.q(navHead);
        constraintSet.o(R.id.tv_nick, 4);
        if (LoginManager.isLoggedIn() || TextUtils.isEmpty(newUserTips)) {
            constraintSet.t(R.id.tv_nick, 4, R.id.iv_img_head, 4);
        } else {
            tvNewUser.setText(newUserTips);
        }
        constraintSet.i(navHead);
        // This condition must stay identical to the one above, so the layout and the tip's
        // visibility agree.
        int visibility = LoginManager.isLoggedIn() || TextUtils.isEmpty(newUserTips) ? View.GONE : View.VISIBLE;
        tvNewUser.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(tvNewUser, visibility);
    }

    /**
     * A click only records the view id and hands this view to the parent DrawerLayout. The
     * listener hears about the click from drawer callback b.
     */
    @OnClick
    @Instrumented
    void onClick(View view) {
        VdsAgent.onClick(this, view);
        selectedViewId = view.getId();
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).f(this);
        }
    }

    /**
     * selectedView must already be set, which onFinishInflate ensures. If no item matches viewId,
     * the old item is deselected and nothing new is selected.
     */
    public void selectMenuItem(int viewId) {
        selectedView.setSelected(false);
        for (int i = 0; i < viewGroupList.size(); i++) {
            ViewGroup v = viewGroupList.get(i);
            if (viewId == v.getId()) {
                v.setSelected(true);
                selectedView = v;
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof DrawerLayout) {
            DrawerLayout drawerLayout = (DrawerLayout) getParent();
            drawerLayout.a(new DrawerLayout.e_2() {
                @Override
                public void a(View drawerView) {
                    if (listener != null) {
                        listener.onDrawerOpened();
                    }
                }

                @Override
                public void b(View drawerView) {
                    // Dispatch the item that was clicked before the drawer callback fired
                    if (listener != null) {
                        if (selectedViewId != -1) {
                            // Both the avatar and the nickname count as a header click. Every
                            // other id is passed through as a menu item.
                            if (selectedViewId == R.id.iv_img_head || selectedViewId == R.id.tv_nick) {
                                listener.onHeaderClicked();
                            } else {
                                listener.onMenuItemSelected(selectedViewId);
                            }
                        }
                    }
                    // The pending click is cleared even without a listener, so a stale click is
                    // never dispatched on a later callback.
                    selectedViewId = -1;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        imgHead.setImageResource(R.drawable.ic_default_avatar);
        tvNick.setText(R.string.nav_header_title);
        tvCartNum.setText("");
        updateNewUserTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoSuccessEvent(UserInfoSuccessEvent event) {
        String avatar = SpUtil.get("group_user", "user_avatar", "");
        ImageLoader2.loadUrl(imgHead, avatar, ImageLoader2.DEFAULT_OPTIONS, null, new com.bumptech.glide.load.resource.bitmap.k_2());
        String nick = SpUtil.get("group_user", "user_nickname", "");
        if (TextUtils.isEmpty(nick)) {
            String email = SpUtil.get("group_user", "user_email", "");
            int pos = email.length() < 4 ? email.length() : 4;
            nick = email.substring(0, pos);
        }
        tvNick.setText(nick);
        updateNewUserTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadMessageEvent(UnReadMessageEvent event) {
        BadgeUtil.setBadge(tvMsgNum, event.type, event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChangedEvent(CartCountChangedEvent event) {
        tvCartNum.setText(formatBadgeCount(event.count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryChangeEvent(CountryChangeEvent event) {
        updateCurrencyLabel();
        CurrencyRefresher.refresh(LocaleUtil.getCountryCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyCurrencyEvent(ModifyCurrencyEvent event) {
        updateCurrencyLabel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the register call in init.
        EventBusHelper.getDefault().unregister(this);
        if (unbinder != null)
            unbinder.unbind();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 is nav_home in the binding order, so Home starts selected. This throws if the
        // list is empty.
        selectedView = viewGroupList.get(0);
        selectedView.setSelected(true);
        updateCurrencyLabel();
    }

    public interface NavigationListener {
        void onDrawerOpened();

        void onHeaderClicked();

        void onMenuItemSelected(int menuItemResId);
    }
}
