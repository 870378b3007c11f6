/*
 * Shows product pictures full screen in a swipeable pager. onInit reads the picture list and the
 * start index from the launching intent. onLoadData fills GoodsPictureAdapter, jumps to that index
 * and shows a one-based "current of total" indicator, which the page listener keeps up to date.
 * The back icon, the back key and a downward swipe all go through onBackPressed. It posts the
 * current page index through EventBusManager and clears the fullscreen flag before the normal
 * back.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.GoodsPictureAdapter;

import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.NavigationUtil;
import com.rosegal.R;

import app.events.EventBusManager;

import java.util.ArrayList;

public class DetailedImageActivity extends BaseActivity {
    private ImageView backButton;
    private ViewPager picturePager;
    private GoodsPictureAdapter pictureAdapter;
    private TextView indicatorText;

    private ArrayList<GoodsPicture> pictures;
    private int position;

    /**
     * 记录手指按下时的坐标变量的值
     */
    private float touchDownY = 0f;
    /**
     * 记录手指松开时的坐标y变量的值
     */
    private float touchUpY = 0f;

    @Override
    public void initViews(Bundle savedInstanceState) {
        picturePager = (ViewPager) findViewById(R.id.detail_picture_pager);
        backButton = (ImageView) findViewById(R.id.backward_image_view);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        // Requires the intent to carry extras with "img_list" as a serialized ArrayList of
        // GoodsPicture. onLoadData and the page listener read its size.
        pictures = (ArrayList<GoodsPicture>) bundle.getSerializable("img_list");
        // Defaults to 0 when "position" is absent, so the first picture opens.
        position = bundle.getInt("position");
        AnalyticsTracker.getInstance().trackScreen(context, getResources().getString(R.string.screen_name_show_big_picture), null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detailed_image;
    }

    @Override
    public void onBackPressed() {
        // If posting the index or going back throws, the exception is printed and the screen stays
        // open.
        try {
            EventBusManager.getInstance().notifyImagePosition(picturePager.getCurrentItem());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 手指按下时记录必要数据,纵坐标
            touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 手指松开的操作
            touchUpY = event.getY();
            if (touchUpY - touchDownY > 50) {
                onBackPressed();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        // Gives the pager the shared transition name so the opening transition can animate into
        // it.
        NavigationUtil.setTransitionName(picturePager, getString(R.string.transition_Animation));
        pictureAdapter = new GoodsPictureAdapter(context);
        pictureAdapter.setPictures(this.pictures);
        picturePager.setAdapter(pictureAdapter);
        picturePager.setCurrentItem(position);
        // The indicator is one-based: index 0 in a list of 5 shows as "1" and "5" in the
        // goods_detail_indicator format.
        indicatorText.setText(getString(R.string.goods_detail_indicator, String.valueOf(position + 1), String.valueOf(pictures.size())));
    }


    @Override
    public void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        picturePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indicatorText.setText(getString(R.string.goods_detail_indicator, String.valueOf(i + 1), String.valueOf(pictures.size())));
            }
        });
    }
}
