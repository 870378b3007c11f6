/*
 * Hosts the sign-up and sign-in pages in a two-tab pager and keeps an image verification code
 * fresh for them. onCreate gets the view model and the loginType extra, builds the pager, starts
 * observing the code data and asks for the first code. Each code that arrives is handed to
 * GroupSettings under group_setting keys. When login or registration has the code enabled, a Timer
 * is rescheduled to reload it before it expires. Both pages get the loginType and, when present, a
 * session id copied from the launching intent, and activity results are forwarded to whichever
 * page is showing.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.login.LoginViewModel;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.CommonUtils;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;
import helper.ActivityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends RGBaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.ll_container)
    View rootView;

    /**
     * Page 0 of the pager. Its arguments carry the same loginType and session id as the sign-in
     * page.
     */
    private Fragment createRegisterFragment() {
        Fragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loginType", loginType);
        putPhpSessionId(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Serves pages straight from the fragments list, so the list must be filled before the adapter
     * is set. Position 0 is titled sign up and every other position sign in, which matches the
     * order in which setupViewPager adds them.
     */
    private class LoginPagerAdapter extends FragmentPagerAdapter {

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public String getPageTitle(int position) {
            return (position == 0 ? getString(R.string.text_sign_up) : getString(R.string.text_sign_in)).toUpperCase();
        }
    }

    private LoginViewModel viewModel;
    /**
     * Replaced each time a new code arrives, after the previous one is cancelled, and cancelled
     * again in onDestroy.
     */
    private Timer refreshTimer;
    private List<Fragment> fragments = new ArrayList<>();
    private String loginType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected Fragment getFragment() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page at the pager's current index receives the result; the other page never
        // sees it.
        Fragment f = fragments.get(mViewPager.getCurrentItem());
        f.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick
    public void onCloseClick() {
        ActivityHelper.hideKeyboardIfActive(this);
        finish();
    }

    private void bindTouchToDismiss(View view) {
        view.setOnTouchListener((v1, event) -> onRootTouch(v1, event));
    }

    private Fragment createLoginFragment() {
        // The deep link bean goes only to the sign-in page, and only when the launching intent
        // carries one.
        Parcelable deepLinkBean = getIntent().getParcelableExtra("deepLinkBean");
        Fragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loginType", loginType);
        if (deepLinkBean != null) {
            bundle.putParcelable("deepLinkBean", deepLinkBean);
        }
        putPhpSessionId(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: loginType must be read before setupViewPager builds the page
        // arguments, and the observer is registered before the first code request.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginType = getIntent().getStringExtra("loginType");
        setupViewPager();
        observeValidateCode();
        refreshValidateCode();
    }

    private void setupViewPager() {
        // Build fragment list
        fragments.add(createRegisterFragment());
        fragments.add(createLoginFragment());

        LoginPagerAdapter adapter = new LoginPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        // Select tab based on tabIndex
        selectInitialTab();

        // Touch to dismiss keyboard
        bindTouchToDismiss(rootView);

        // Hide keyboard when tab is switched
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CommonUtils.hideKeyboardIfActive(LoginActivity.this);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Hides the keyboard for touches whose raw y is above the tab layout's screen top plus the
     * touched view's height. Returning false lets the touch carry on to the views below.
     */
    private boolean onRootTouch(View view, MotionEvent event) {
        int[] location = new int[]{0, 0};
        mTabLayout.getLocationOnScreen(location);
        int y = location[1];
        int bottom = y + view.getHeight();
        if (event.getRawY() < bottom) {
            CommonUtils.hideKeyboardIfActive(LoginActivity.this);
        }
        return false;
    }

    private void observeValidateCode() {
        viewModel.getValidateCodeData().observe(this, new Observer<ValidateCodeBean>() {
            @Override
            public void onChanged(ValidateCodeBean validateCodeBean) {
                if (validateCodeBean == null) {
                    return;
                }
                // Hands the verify id and image code to GroupSettings under the same group and
                // keys that LoginFragment.attemptLogin reads back with getValue.
                GroupSettings.queryInGroup("group_setting", "verifyId", validateCodeBean.getVerifyId());
                GroupSettings.queryInGroup("group_setting", "imagecode", validateCodeBean.getImagecode());
                // The timer is armed only when the code is enabled for login or registration and
                // the lifetime is positive. Otherwise no new timer is set and any earlier one is
                // left running.
                if (validateCodeBean.getIs_open_login() == 1 || validateCodeBean.getIs_open_register() == 1) {
                    int expirecode = validateCodeBean.getExpirecode();
                    if (expirecode > 0) {
                        // Refresh the code 20 seconds before it expires, or at expiry for shorter lifetimes
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }
                        refreshTimer = new Timer();
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                refreshValidateCode();
                            }
                        }, expirecode > 20 ? expirecode * 1000 - 20000 : expirecode * 1000);
                    }
                }
            }
        });
    }

    /**
     * Copies the session id extra into page arguments only when it is non-empty. The receiving
     * fragment must read it under exactly this key string.
     */
    private void putPhpSessionId(Bundle bundle) {
        String phpSessionId = getIntent().getStringExtra("phpSessionId ");
        if (!TextUtils.isEmpty(phpSessionId)) {
            bundle.putString("phpSessionId ", phpSessionId);
        }
    }

    private void refreshValidateCode() {
        viewModel.loadImageCode();
    }

    @Override
    protected void onDestroy() {
        // A Timer keeps its thread and pending task until cancelled, so it is stopped before the
        // activity is torn down.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A missing intent or tabIndex extra selects page 0 (sign up), and 1 opens sign in.
     */
    private void selectInitialTab() {
        Intent intent = getIntent();
        int tabIndex = 0;
        if (intent != null) {
            tabIndex = intent.getIntExtra("tabIndex", 0);
        }
        mViewPager.setCurrentItem(tabIndex);
    }
}
