/*
 * Hosts the community home screen: a two-tab pager with Explore and Inspired, a header with the
 * user's avatar, and a button that starts a new review. The fragments list and tabTitles are
 * filled in the same order in initView, and HomePagerAdapter reads both by index, so their order
 * has to stay in step. The avatar is loaded once in initView and reloaded on user-info and logout
 * events. EventBus registration runs from initView to onDestroyView.
 */
package com.valvato.app.rosegal.buyershow;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.events.EventBusManager;
import app.events.GetUserInfoSuccessEvent;
import app.events.LogoutEvent;
import butterknife.BindView;
import butterknife.OnClick;

import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.community.explore.ExploreFragment;
import com.valvato.app.rosegal.mvvm.community.inspired.InspiredFragment;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyerShowHomeFragment extends RGBaseFragment {
    private List<String> tabTitles;
    private HomePagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.vp)
    RtlViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.iv_portrait)
    ImageView ivPortrait;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.btn_show)
    ImageView mBtnShow;

    @OnClick({R.id.iv_portrait, R.id.title, R.id.btn_show, R.id.iv_navigation})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_portrait:
                // A logged-out user goes to login instead of the style page.
                if (!UserSessionHelper.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(context, MyStyleActivity.class));
                }
                break;
            case R.id.iv_navigation:
                getActivity().finish();
                break;
            case R.id.btn_show:
                startActivity(new Intent(context, NewReviewSelectGoodsActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        EventBusManager.getInstance().register(this);
        // Index 0 is the Explore title and index 1 the Inspired title, matching the order the
        // fragments are added below.
        tabTitles = Arrays.asList(getString(R.string.show_explore), getString(R.string.tab_text_inspired));

        TypefaceManager.getInstance().applyTypeface(tvTitle, Typeface.BOLD);
        fragments.clear();
        ExploreFragment fragment = new ExploreFragment();
        fragments.add(fragment);
        InspiredFragment inspiredFragment = new InspiredFragment();
        fragments.add(inspiredFragment);
        // Without a context, no adapter or tabs are set up and the pager stays empty.
        if (null != context) {
            pagerAdapter = new BuyerShowHomeFragment.HomePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            // With only two pages, a limit of 3 keeps both tabs alive instead of recreating them
            // on swipes.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The new-review button is shown only on the first tab.
                mBtnShow.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadPortrait();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buyershow;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
    }

    private void loadPortrait() {
        // A logged-out user gets whatever avatar value the session returns, so the same call also
        // resets the image after logout.
        String avatarUrl = UserSessionHelper.getAvatar2();
        ImageLoader.loadUrlWithConfig(ivPortrait, avatarUrl, ImageLoader.avatarConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoSuccessEvent(GetUserInfoSuccessEvent event) {
        loadPortrait();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        loadPortrait();
    }

    /**
     * A non-static inner class, because it reads the outer fragments and tabTitles lists; getCount
     * follows fragments, so tabTitles needs at least as many entries.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
