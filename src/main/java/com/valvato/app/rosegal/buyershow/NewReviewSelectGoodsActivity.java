/*
 * Builds a two-tab pager of review lists for the signed-in user. Tab 0 is an UnReviewListFragment
 * and tab 1 is a MyReviewListFragment, and their titles come from the two strings in titles. The
 * points line shows the value of UserSessionHelper.getAvaidPoint as read once at creation.
 */
package com.valvato.app.rosegal.buyershow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.mvvm.community.review.MyReviewListFragment;
import com.valvato.app.rosegal.mvvm.community.review.UnReviewListFragment;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.rosegal.R;

/**
 * Reviews of the signed-in user in two tabs: the bought goods still to review (of the order in the
 * order_sn extra, if any) and the reviews already written; the user's points show on top.
 */
public class NewReviewSelectGoodsActivity extends RGBaseActivity {
    /**
     * onCreate uses tvRewardPoints, mViewPager and mTabLayout right after super.onCreate, so these
     * views must already be bound by then.
     */
    TabLayout mTabLayout;
    RtlViewPager mViewPager;
    ImageView topBarLeftImageView;
    TextView topBarModuleNameTextView;
    View cslPoints;
    TextView tvRewardPoints;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_review_select_goods;
    }

    @Override
    protected int getTitleRes() {
        return R.string.community_write_review;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The points are read only once, so a later change to the stored value does not update the
        // text while this screen stays open.
        tvRewardPoints.setText(String.valueOf(UserSessionHelper.getAvaidPoint()));
        final String[] titles = {getString(R.string.community_to_review), getString(R.string.community_my_reviews)};
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible tab resumed, and the other
        // tab stays started.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives MyReviewListFragment. getCount, which returns
                // titles.length (2), keeps positions to 0 and 1.
                return position == 0 ? new UnReviewListFragment() : new MyReviewListFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // This call comes after setAdapter so that the tabs take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
