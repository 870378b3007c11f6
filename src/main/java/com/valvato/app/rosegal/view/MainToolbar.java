package com.valvato.app.rosegal.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvato.app.rosegal.entitys.PopularSearchesBean;
import com.valvato.app.rosegal.glide.ImageLoadConfig;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.account.AbTestSettingActivity;
import com.valvato.app.rosegal.util.AtmosphereManager;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import app.network.AppApi;
import app.badge.BadgeHelper;
import app.events.AtmosphereChangeEvent;
import app.events.EventBusManager;
import app.events.IntPairHolder;
import app.events.LogoutEvent;
import app.events.PopularSearchesHolder;
import app.events.TrackingEvents;

/**
 * Top bar for the main tabs. setSelected(tab) decides which controls show and must run before
 * animateSearch does anything, because animateSearch acts only when the selected tab is nav_home.
 */
public class MainToolbar extends Toolbar {

    @BindView(R.id.barrier)
    ConstraintLayout barrier;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_top_search)
    ImageView ivTopSearch;
    @BindView(R.id.tv_top_search)
    TextView tvTopSearch;
    @BindView(R.id.fl_message)
    View flMessage;
    @BindView(R.id.fl_top_category)
    FrameLayout flCategory;
    @BindView(R.id.fl_top_search)
    FrameLayout flSearch;
    @BindView(R.id.cart_badge)
    CartBadgeView cartBadgeView;
    AnimatorSet animatorSet;
    @BindDimen(R.dimen.x46)
    int tvSearchDimen;
    @BindDimen(R.dimen.x436)
    int tvSearchMaxDimen;
    @BindDimen(R.dimen.x360)
    int moveDimen; // 搜索框移动动画的距离
    @BindView(R.id.v_message_tips)
    TextView vUnReadMessageTips;
    private NavActionListener actionListener;
    private int selectedTab;

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainToolbar(Context context) {
        super(context);
        initView(context);
    }

    private ImageLoadConfig logoConfig = new ImageLoadConfig.Builder()
            .setCropType(2)
            .setCrossFade(true)
            .setPlaceholderResId(R.drawable.upg_ic_top_bar_logo)
            .setErrorResId(R.drawable.upg_ic_top_bar_logo)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    private void updateLogo() {
        // Home falls back to the bundled logo drawable. The two cms tabs fall back to the text
        // title instead. Any other tab leaves the current logo and title state untouched.
        switch (selectedTab) {
            case R.id.nav_home:
                ivLogo.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                if(AtmosphereManager.getInstance().getLogoFile()!=null){
                    ImageLoader.loadFile(ivLogo,AtmosphereManager.getInstance().getLogoFile());
                }else {
                    ivLogo.setImageResource(R.drawable.upg_ic_top_bar_logo);
                }
                break;
            case R.id.nav_home_cms1:
                if(AtmosphereManager.getInstance().getNewTopLogoFile()!=null){
                    ImageLoader.loadFile(ivLogo,AtmosphereManager.getInstance().getNewTopLogoFile());
                    ivLogo.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                }else {
                    ivLogo.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.nav_home_cms2:
                if(AtmosphereManager.getInstance().getInspirationTopLogoFile()!=null){
                    ImageLoader.loadFile(ivLogo,AtmosphereManager.getInstance().getInspirationTopLogoFile());
                    ivLogo.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                }else {
                    ivLogo.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void openAbTestSettings(View view) {
        getContext().startActivity(new Intent(getContext(), AbTestSettingActivity.class));
    }
    /**
     * onNavClick receives the view id of the tapped container: fl_message, fl_top_category,
     * fl_top_search or cart_badge.
     */
    public interface NavActionListener {
        void onNavClick(int id);
    }
    /**
     * Width follows the animated value. Expanding goes from tvSearchDimen to tvSearchDimen +
     * moveDimen. Collapsing goes from tvSearchMaxDimen down to tvSearchMaxDimen - moveDimen. With
     * tvSearchDimen 40 and moveDimen 300, expand ends at 340, and collapse returns to 40 only if
     * tvSearchMaxDimen is 340.
     */
    private void updateSearchWidth(boolean isExpand, ValueAnimator valueAnimator) {
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = tvTopSearch.getLayoutParams();
        if (isExpand) {
            layoutParams.width = value + tvSearchDimen;
        } else {
            layoutParams.width = tvSearchMaxDimen - value;
        }
        tvTopSearch.setLayoutParams(layoutParams);
    }

    public MainToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this, true);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind: the sticky IntPairHolder subscription is delivered as
        // soon as we register, and its handler touches bound views.
        EventBusManager.getInstance().register(this);
        TypefaceManager.getInstance().applyTypeface(tvTitle, Typeface.BOLD);
        if (!AppApi.getInstance().isDevEnvironment()) {
            ivLogo.setOnClickListener(this::openAbTestSettings);
        }
        // Draws the logo for the default selectedTab (0), which matches no case, so the layout's
        // own visibility stays until setSelected runs.
        updateLogo();
    }

    public void onSearchStateChanged(boolean isShow) {

    }

    /**
     * Puts the search views back in their collapsed state: logo and icon opaque at full scale,
     * text hidden, width tvSearchDimen. This keeps a half-finished home animation from carrying
     * over to another tab.
     */
    private void resetSearchViews() {
        ivLogo.setAlpha(1f);
        ivTopSearch.setScaleX(1f);
        ivTopSearch.setScaleY(1f);
        ivTopSearch.setAlpha(1f);
        tvTopSearch.setAlpha(0f);
        ViewGroup.LayoutParams layoutParams = tvTopSearch.getLayoutParams();
        layoutParams.width = tvSearchDimen;
        tvTopSearch.setLayoutParams(layoutParams);
    }

    private void updateUnreadTips(int brandMsgCount, int msgCount) {
        // The dot shows only when the message container is visible (home tab) and msgCount > 0.
        // The brand count is still handed to BadgeHelper.
        vUnReadMessageTips.setVisibility(flMessage.getVisibility() == View.VISIBLE && msgCount > 0 ? View.VISIBLE : View.GONE);
        BadgeHelper.setBadge(vUnReadMessageTips, brandMsgCount, msgCount);
    }

    private void setNumBadge(int quantity) {
        cartBadgeView.setCartCount(quantity);
    }


    /**
     * Expanding fades the logo and search icon out, shrinks the icon to 0.7 and fades the text in;
     * collapsing reverses this.
     */
    public void animateSearch(boolean isExpand) {
        if (selectedTab != R.id.nav_home) {
            return;
        }
        // Jumps any running set to its end values, so two sets never drive the same properties at
        // once.
        if (animatorSet != null) {
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();
        float[] animateLogoValue = isExpand ? new float[]{1f, 0f} : new float[]{0f, 1f};
        float[] animateSearchTextValue = isExpand ? new float[]{0, 1} : new float[]{1, 0};
        float[] animateSearchValue = isExpand ? new float[]{1f, 0.7f} : new float[]{0.7f, 1f};
        int[] moveValue = new int[]{
                0, moveDimen
        };
        long animateLogoTime = isExpand ? 240 : 180;
        long animateSearchTime = isExpand ? 100 : 80;
        long animateSearchTextTime = isExpand ? 80 : 50;
        long moveTime = isExpand ? 300 : 220;
        ObjectAnimator animatorLogo = ObjectAnimator.ofFloat(ivLogo, "alpha", animateLogoValue);
        animatorLogo.setDuration(animateLogoTime);
        ObjectAnimator animatorSearchScaleX = ObjectAnimator.ofFloat(ivTopSearch, "scaleX", animateSearchValue);
        animatorSearchScaleX.setDuration(animateSearchTime);
        ObjectAnimator animatorSearchScaleY = ObjectAnimator.ofFloat(ivTopSearch, "scaleY", animateSearchValue);
        animatorSearchScaleY.setDuration(animateSearchTime);
        ObjectAnimator animatorSearchImg = ObjectAnimator.ofFloat(ivTopSearch, "alpha", animateLogoValue);
        animatorSearchImg.setDuration(animateSearchTime);
        ObjectAnimator animatorSearchText = ObjectAnimator.ofFloat(tvTopSearch, "alpha", animateSearchTextValue);
        animatorSearchText.setDuration(animateSearchTextTime);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(moveValue);
        valueAnimator.addUpdateListener(v -> updateSearchWidth(isExpand, v));
        valueAnimator.setDuration(moveTime);
        // Expand: the icon scale/alpha and text fade run first (100 ms, the longest of 100 and
        // 80). The width change and logo fade start after them (300 ms), about 400 ms in total.
        if (isExpand) {
            animatorSet.play(animatorSearchScaleX).with(animatorSearchScaleY)
                    .with(animatorSearchImg).with(animatorSearchText).before(valueAnimator).before(animatorLogo);
        } else {
            animatorSet.play(animatorSearchScaleX).with(animatorSearchScaleY)
                    .with(animatorSearchImg).with(animatorSearchText).after(valueAnimator).after(animatorLogo);
        }
        animatorSet.start();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onAtmosphereChange(AtmosphereChangeEvent event) {
        updateLogo();
    }

    @OnClick({R.id.fl_message, R.id.fl_top_category, R.id.fl_top_search, R.id.cart_badge})
    void onClick(View view) {
        if (actionListener != null) {
            actionListener.onNavClick(view.getId());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in initView.
        EventBusManager.getInstance().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Logout empties the cart count shown.
        setNumBadge(0);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onPopularSearchChangeEvent(PopularSearchesHolder event) {
        PopularSearchesBean popularSearches = event.popularSearches;
        // The search text changes only when a non-empty default keyword is present. Each accepted
        // keyword is also sent to tracking.
        if (popularSearches != null && popularSearches.getData() != null
                && popularSearches.getData().getSearch_default() != null
                && !TextUtils.isEmpty(popularSearches.getData().getSearch_default().getKeywords())) {
            final String keywords = popularSearches.getData().getSearch_default().getKeywords();
            tvTopSearch.setText(keywords);
            TrackingEvents.trackSearchResults("Homepage", "dark search banner", keywords);
        }
    }

    /**
     * Sticky, so the last posted unread counts arrive on register. first is the message count and
     * second the brand message count.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onUnReadMessageEvent(IntPairHolder event) {
        updateUnreadTips(event.second, event.first);
    }

    public void setActionListener(NavActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Order matters: selectedTab is stored first because updateLogo and a later animateSearch read
     * it.
     */
    public void setSelected(int tab) {
        selectedTab = tab;
        resetSearchViews();
        // The whole bar is hidden on the account tab.
        setVisibility(tab == R.id.nav_account ? View.GONE : View.VISIBLE);
        flMessage.setVisibility(tab == R.id.nav_home ? View.VISIBLE : View.GONE);
        // Search shows on the home tab and both cms tabs. Messages show on home only.
        flSearch.setVisibility(tab == R.id.nav_home ||
                  tab == R.id.nav_home_cms1 || tab == R.id.nav_home_cms2 ? View.VISIBLE : View.GONE);
        flCategory.setVisibility(View.VISIBLE);
        cartBadgeView.setVisibility(View.VISIBLE);
        updateLogo();
        // Reads the stored cart count, using 0 when none is stored.
        setNumBadge(
                GroupSettings.getValue("group_user", "user_cart_count", 0)
        );
        String title = "";
        // Only the cms tabs get a title, upper-cased. Every other tab gets an empty title.
        switch (tab) {
            case R.id.nav_home_cms1:
                title = getResources().getString(R.string.nav_menu_new);
                break;
            case R.id.nav_home_cms2:
                title = getResources().getString(R.string.nav_menu_inspiration);
                break;
        }
        tvTitle.setText(!TextUtils.isEmpty(title) ? title.toUpperCase() : "");
    }

}
