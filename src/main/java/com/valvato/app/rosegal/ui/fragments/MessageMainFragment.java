package com.valvato.app.rosegal.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.adapters.TabPagerAdapter;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.MessageCountBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.ui.activitys.MessageMainActivity;
import com.valvato.app.rosegal.util.LocaleUtils;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.BannerRepository;
import com.valvato.app.rosegal.util.TrackUtil;
import com.valvato.app.rosegal.view.viewPager.CustomViewPager;
import com.valvato.app.rosegal.callback.ResponseCallback;
import com.fenvatec.library.Header;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMainFragment extends BackHandleFragment implements View.OnClickListener {

    private ImageView backButton;
    private TextView rightButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private List<MessageFragment> fragments;
    private CustomViewPager viewPager;
    private MessagePagerAdapter pagerAdapter;
    private MessageCountBean messageCount;
    private List<Integer> selectedHistory = new ArrayList<>();

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        backButton = f(R.id.top_bar_left_image_view);
        rightButton = f(R.id.top_bar_right_button);
        titleView = f(R.id.top_bar_module_name_text_view);
        tabLayout = f(R.id.message_strip);
        viewPager = f(R.id.message_view_pager);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        rightButton.setVisibility(View.GONE);
        titleView.setText(R.string.label_messages);
        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(127);  //预加载
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        setupFragments();
        loadMessageCount();
        adjustTabWidths(tabLayout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }
    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // viewpager 有缓存机制，所以每页新增时：更新/需要新增的页
                selectedHistory.add(position);
                if (selectedHistory.size() > 1) {
                    int tabPosition = selectedHistory.get(selectedHistory.size() - 2);
                    hideTabCount(tabPosition);
                    MessageFragment fragment = fragments.get(tabPosition);
                    fragment.reload();
                }
                updateTabStyle(position);
                markCurrentRead();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void adjustTabWidths(final TabLayout tabLayout) {
        // 设置tab的margin和padding的逻辑
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStripLayout = (LinearLayout) tabLayout.getChildAt(0);

                    int count = mTabStripLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View childAt = mTabStripLayout.getChildAt(i);
                        Field mTextViewField = childAt.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(childAt);
                        int padding = getResources().getDimensionPixelOffset(R.dimen.x8);
                        childAt.setPaddingRelative(padding,0,0,0);
                        int minTabWidth = mTextView.getWidth();
                        if (minTabWidth == 0) {
                            mTextView.measure(0, 0);
                            minTabWidth = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        layoutParams.width = (int) (minTabWidth + getResources().getDimensionPixelOffset(R.dimen.x20));
                        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x30);
                        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.message_right_margin);
                        childAt.setLayoutParams(layoutParams);
                        childAt.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    private void loadMessageCount() {
        try {
            BannerRepository.getInstance().loadMessageCount(getContext(), new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        messageCount = new MessageCountBean(jsonObject);
                        // all 为0，选择页面
                        if (messageCount.getAll_total() == 0) {
                            viewPager.setCurrentItem(0);
                            selectedHistory.add(0);
                        } else if (messageCount.getDeals_total() != 0) {
                            viewPager.setCurrentItem(0);
                            selectedHistory.add(0);
                        } else if (messageCount.getOrder_total() != 0) {
                            viewPager.setCurrentItem(1);
                            selectedHistory.add(1);
                        } else if (messageCount.getCoupon_total() != 0) {
                            viewPager.setCurrentItem(2);
                            selectedHistory.add(2);
                        } else if (messageCount.getNotification_total() != 0) {
                            viewPager.setCurrentItem(3);
                            selectedHistory.add(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        updateTabCounts();
                        markCurrentRead();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void markCurrentRead() {
        // update tab style
        int currentItem = viewPager.getCurrentItem();
        updateTabStyle(currentItem);
        String[] typeArray = getResources().getStringArray(R.array.message_array_value);
        try {
            BannerRepository.getInstance().markRead(getContext(),typeArray[currentItem], new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class MessagePagerAdapter extends TabPagerAdapter {
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public View createTabView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.tab_message, null);
            TextView tvTitle = view.findViewById(R.id.tv_tab_tittle);
            tvTitle.setText(getPageTitle(position));
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
             if (getActivity() == null) {
                 return null;
             }
            String[] tabTitles = getActivity().getResources().getStringArray(R.array.message_array);
            return tabTitles[position];
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_bar_left_image_view:
                if (getActivity() instanceof MessageMainActivity) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    private void setupFragments() {
        String[] tabTitles = context.getResources().getStringArray(R.array.message_array);
        if (tabTitles != null) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            for (int i = 0; i < tabTitles.length; i++) {
                Bundle bundle = new Bundle();
                final MessageFragment messageFragment = new MessageFragment();

                messageFragment.setOnMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerBean bannerBean = (BannerBean) v.getTag();
                        LogUtil.log("dev", "setOnMoreClickListener:actionType>>>" + bannerBean.getActionType() + ",url>>>" + bannerBean.getUrl());
                        // 网站营销推广 / 获得点击
                        if (bannerBean != null) {
                            String start = "Message_" + (bannerBean.getViewType() + 1);
                            Promotion promotion = new Promotion()
                                    .setId(bannerBean.getActionType()) //从接口获取
                                    .setName("Message_" + bannerBean.getName())
                                    .setCreative(bannerBean.getUrl()) //从接口获取
                                    .setPosition(start);
                            AnalyticsTracker.getInstance().trackPromotion(getActivity(), promotion);
                            TrackUtil.trackClick(getActivity(), "Message", R.id.message_ll_root, bannerBean.getViewType(), bannerBean);
                        }

                    }
                });
                if (LocaleUtils.isRtl()) {
                    bundle.putInt("type",tabTitles.length - i - 1);
                } else {
                    bundle.putInt("type",i);
                }
                messageFragment.setArguments(bundle);
                if (i >= fragments.size()) {
                    fragments.add(messageFragment);
                }
            }
        }
        if (LocaleUtils.isRtl()) {
            Collections.reverse(fragments);
        }
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
    }

    private void updateTabCounts() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = pagerAdapter.createTabView(i);
            int index = LocaleUtils.isRtl()? tabLayout.getTabCount() - i - 1 : 0; //用于选择不同类型
            TextView tvCount = customView.findViewById(R.id.tv_tab_count);
            //数据
            if (messageCount != null) {
                switch (LocaleUtils.isRtl() ? index : i) {
                    case 0:
                        if (messageCount.getDeals_unread() != 0) {
                            tvCount.setText(String.valueOf(messageCount.getDeals_unread()));
                            tvCount.setVisibility(View.VISIBLE);
                        } else {
                            tvCount.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (messageCount.getOrder_unread() != 0) {
                            tvCount.setText(String.valueOf(messageCount.getOrder_unread()));
                            tvCount.setVisibility(View.VISIBLE);
                        } else {
                            tvCount.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (messageCount.getCoupon_unread() != 0) {
                            tvCount.setText(String.valueOf(messageCount.getCoupon_unread()));
                            tvCount.setVisibility(View.VISIBLE);
                        } else {
                            tvCount.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (messageCount.getNotification_unread() != 0) {
                            tvCount.setText(String.valueOf(messageCount.getNotification_unread()));
                            tvCount.setVisibility(View.VISIBLE);
                        } else {
                            tvCount.setVisibility(View.GONE);
                        }
                        break;
                }
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(customView);
            }
        }
    }

    private void updateTabStyle(int currentItem) {
        String[] tabTitles = getResources().getStringArray(R.array.message_array);

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == currentItem) {
                // 当前的tab 设置粗体
                if (tab != null) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        TextView tvTabTittle = (TextView) customView.findViewById(R.id.tv_tab_tittle);
                        TextPaint tp = tvTabTittle.getPaint();
                        tp.setFakeBoldText(true);
                    }
                }
            } else {
                // 其他的tab 取消粗体
                if (tab != null) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        TextView tvTabTittle = (TextView) customView.findViewById(R.id.tv_tab_tittle);
                        TextPaint tp = tvTabTittle.getPaint();
                        tp.setFakeBoldText(false);
                    }
                }
            }

        }
    }

    public void hideTabCount(int tabPosition) {
        TabLayout.Tab tabAt = tabLayout.getTabAt(tabPosition);
        if (tabAt != null) {
            View customView = tabAt.getCustomView();
            if (customView != null) {
                TextView tvCount = customView.findViewById(R.id.tv_tab_count);
                if (tvCount.getVisibility() == View.VISIBLE) {
                    tvCount.setVisibility(View.GONE);
                }
            }
        }
    }
}
