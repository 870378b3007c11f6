/*
 * Custom navigation drawer content that inflates its own menu layout, themes the header and rows,
 * and keeps the badges, nickname, avatar, new-user tip and currency label current from EventBus
 * events. A row or header tap is handled in two steps: onClick stores the view id and closes the
 * drawer, and the drawer listener added in onAttachedToWindow passes that id to the
 * NavigationListener once the drawer has closed. init binds views and registers for events during
 * construction, and onDetachedFromWindow undoes both. selectMenuItem moves the highlight among the
 * eleven rows, starting from the first.
 */
package com.valvato.app.rosegal.view;

import com.valvato.app.rosegal.config.AppConfig;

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
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.account.MainMonitorActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.AppUpdateHelper;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.ThemeHelper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.material.navigation.NavigationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rosegal.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.CurrencyRefresher;
import app.badge.BadgeHelper;
import app.currency.AppSettingsCache;
import app.events.CountryChangeEvent;
import app.events.CurrencyChangedEvent;
import app.events.EventBusManager;
import app.events.GetUserInfoSuccessEvent;
import app.events.LogoutEvent;
import app.events.UnreadMessageEvent;
import events.CartCountChangedEvent;

public class Navigation extends NavigationView {

    @BindView(R.id.iv_img_head)
    ImageView imgHead;

    @BindView(R.id.tv_nick)
    TextView tvNick;

    @BindView(R.id.tv_cart_num)
    TextView tvCartNum;

    @BindView(R.id.tv_msg_count)
    TextView tvMsgNum;

    @BindView(R.id.tv_help_value)
    TextView tvHelpValue;

    @BindView(R.id.tv_new_users)
    TextView tvNewUser;

    @BindViews({R.id.nav_home, R.id.nav_msg, R.id.nav_cat, R.id.nav_cart, R.id.nav_style, R.id.nav_order, R.id.nav_wishlist, R.id.nav_coupons, R.id.nav_account, R.id.nav_contact, R.id.nav_help})
    List<ViewGroup> viewGroupList;

    @BindViews({R.id.iv_home, R.id.iv_msg, R.id.iv_cat, R.id.iv_cart, R.id.iv_style, R.id.iv_order, R.id.iv_wishlist, R.id.iv_coupons, R.id.iv_account, R.id.iv_contact, R.id.iv_help})
    List<ImageView> imageViewList;

    @BindViews({R.id.tv_home, R.id.tv_msg, R.id.tv_cat, R.id.tv_cart, R.id.tv_style, R.id.tv_order, R.id.tv_wishlist, R.id.tv_coupons, R.id.tv_account, R.id.tv_contact, R.id.tv_help})
    List<TextView> textViewList;

    @BindView(R.id.nav_head)
    ConstraintLayout navHead;

    /**
     * The currently highlighted menu row. onFinishInflate sets it to the first row, and it must be
     * non-null before selectMenuItem runs.
     */
    private View selectedView;

    /**
     * A value of -1 means no click is pending. onClick sets it, and the drawer callback onDrawerClosed consumes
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
     * The theme avatar is applied only when logged out, so it does not replace the user avatar
     * loaded in init; the header and menu items are themed either way.
     */
    private void refreshHeader() {
        if (!UserSessionHelper.isLoggedIn()) {
            ThemeHelper.getInstance().applyAvatar(imgHead);
        }
        ThemeHelper.getInstance().applyHeader(navHead, tvNick);
        ThemeHelper.getInstance().applyMenuItems(getContext(), viewGroupList, textViewList, imageViewList);
    }

    /**
     * A count of 150 gives "99+", 7 gives "7", and 0 or any negative count gives an empty string,
     * which blanks the badge.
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

    private void init(Context context) {
        // NavigationView's own children are removed so the inflated drawer layout is its only
        // content. Binding must follow inflation because the views are looked up by id inside this
        // view.
        this.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.layout_drawer, this, true);
        unbinder = ButterKnife.bind(this);
        // Registered here and unregistered in onDetachedFromWindow; the @Subscribe handlers below
        // all run on the main thread.
        EventBusManager.getInstance().register(this);
        this.setFitsSystemWindows(true);

        // Long-pressing the avatar opens MainMonitorActivity unless AppConfig.monitorDisabled is
        // set.
        if (!AppConfig.monitorDisabled) {
            imgHead.setOnLongClickListener(v -> onAvatarLongClick(v));
        }

        if (UserSessionHelper.isLoggedIn()) {
            String avatar = GroupSettings.getValue("group_user", "user_avatar", "");
            ImageLoader.loadUrlWithTransformation(imgHead, avatar, ImageLoader.avatarConfig, null, new CenterCrop());
        }

        refreshHeader();
        updateNewUserTips();
    }

    private void updateCurrencyLabel() {
        // The saved rate name (USD if none is stored) and the current currency sign are joined
        // with a space; for example, USD and $ give "USD $".
        String rate = GroupSettings.getValue("group_setting", "prefs_ratename", "USD");
        String cur = AppSettingsCache.INSTANCE.getCurrencySign();
        String text = rate + " " + cur;
        tvHelpValue.setText(text);
    }

    private void updateNewUserTips() {
        String newUserTips = AppUpdateHelper.getText(0);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(navHead);
        // Side 4 is ConstraintSet.BOTTOM. The nickname's bottom anchor is always cleared, then
        // re-anchored to the avatar's bottom only when the tip is hidden, leaving room for the tip
        // otherwise.
        constraintSet.clear(R.id.tv_nick, 4);
        // The tip shows only for a logged-out user with non-empty tip text, and the same condition
        // drives the visibility set below.
        if (UserSessionHelper.isLoggedIn() || TextUtils.isEmpty(newUserTips)) {
            constraintSet.connect(R.id.tv_nick, 4, R.id.iv_img_head, 4);
        } else {
            tvNewUser.setText(newUserTips);
        }
        constraintSet.applyTo(navHead);
        int visibility = UserSessionHelper.isLoggedIn() || TextUtils.isEmpty(newUserTips) ? View.GONE : View.VISIBLE;
        tvNewUser.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(tvNewUser, visibility);
    }

    /**
     * A click only records the view id and hands this view to the parent DrawerLayout. The
     * listener hears about the click from drawer callback onDrawerClosed.
     */
    @OnClick({R.id.nav_home, R.id.nav_msg, R.id.nav_cat, R.id.nav_cart, R.id.nav_style, R.id.nav_order, R.id.nav_wishlist, R.id.nav_coupons, R.id.nav_account, R.id.nav_contact, R.id.nav_help, R.id.iv_img_head, R.id.tv_nick})
    @Instrumented
    void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The id stays pending until onDrawerClosed. If the parent is not a DrawerLayout, no
        // drawer listener exists and the click is never passed on.
        selectedViewId = view.getId();
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).closeDrawer(this);
        }
    }

    public void selectMenuItem(int viewId) {
        // Deselects the previous row first. If no row has viewId, nothing is reselected and
        // selectedView keeps pointing at the now deselected row.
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
        // Drawer callbacks are wired only when the direct parent is a DrawerLayout.
        if (getParent() instanceof DrawerLayout) {
            DrawerLayout drawerLayout = (DrawerLayout) getParent();
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    if (listener != null) {
                        listener.onDrawerOpened();
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Dispatch the item that was clicked before the drawer callback fired
                    if (listener != null) {
                        // Avatar and nickname ids map to onHeaderClicked; any row id goes to
                        // onMenuItemSelected unchanged.
                        if (selectedViewId != -1) {
                            if (selectedViewId == R.id.iv_img_head || selectedViewId == R.id.tv_nick) {
                                listener.onHeaderClicked();
                            } else {
                                listener.onMenuItemSelected(selectedViewId);
                            }
                        }
                    }
                    // Reset even when there is no listener, so a later close without a click
                    // passes nothing on.
                    selectedViewId = -1;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Restores the logged-out header: the default avatar, the default title and an empty cart
        // badge. The tip layout is recomputed because the login state changed.
        imgHead.setImageResource(R.drawable.ic_default_avatar);
        tvNick.setText(R.string.nav_header_title);
        tvCartNum.setText("");
        updateNewUserTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoSuccessEvent(GetUserInfoSuccessEvent event) {
        String avatar = GroupSettings.getValue("group_user", "user_avatar", "");
        ImageLoader.loadUrlWithTransformation(imgHead, avatar, ImageLoader.avatarConfig, null, new CenterCrop());
        String nick = GroupSettings.getValue("group_user", "user_nickname", "");
        if (TextUtils.isEmpty(nick)) {
            String email = GroupSettings.getValue("group_user", "user_email", "");
            // With no nickname, up to the first four characters of the stored email are shown. A
            // 12-character email gives its first 4, a 3-character email gives all 3, and an empty
            // email gives an empty nick.
            int pos = email.length() < 4 ? email.length() : 4;
            nick = email.substring(0, pos);
        }
        tvNick.setText(nick);
        updateNewUserTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadMessageEvent(UnreadMessageEvent event) {
        BadgeHelper.setBadge(tvMsgNum, event.type, event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChangedEvent(CartCountChangedEvent event) {
        tvCartNum.setText(formatBadgeCount(event.count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryChangeEvent(CountryChangeEvent event) {
        updateCurrencyLabel();
        // The label is refreshed before the currency refresh for the default country code starts.
        CurrencyRefresher.refresh(LocaleUtil.getDefaultCountryCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyCurrencyEvent(CurrencyChangedEvent event) {
        updateCurrencyLabel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // EventBus is unregistered before unbind nulls the view fields, so no handler can run
        // against cleared views.
        EventBusManager.getInstance().unregister(this);
        if (unbinder != null)
            unbinder.unbind();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs viewGroupList, which init bound during construction. The binding lists the home
        // row first, so home starts selected and the currency label is filled.
        selectedView = viewGroupList.get(0);
        selectedView.setSelected(true);
        updateCurrencyLabel();
    }

    /**
     * onMenuItemSelected receives the clicked row's view id, one of the nav_ ids; avatar and
     * nickname taps come through onHeaderClicked instead.
     */
    public interface NavigationListener {
        void onDrawerOpened();

        void onHeaderClicked();

        void onMenuItemSelected(int menuItemResId);
    }
}
