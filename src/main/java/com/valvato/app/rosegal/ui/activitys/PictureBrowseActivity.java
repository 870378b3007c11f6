/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, opening at a
 * requested index. A top bar shows the current page number out of the total, and a bottom panel
 * shows the text passed as "goods_content". Tapping an image slides both panels out, or back in.
 * bindListeners registers listeners on the adapter that initData creates, so initData must run
 * first.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;

import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowBean;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureBrowseActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView goodsContentTextView;
    private String isLike;
    private String goodsContent; // 商品内容，评论
    private int likeNumber;
    private String reviewId;
    private String flag = "1";
    private String currentModule;
    private String isPass;
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private ImageView topBarLeftImageView;
    private TextView moduleNameTextView;
    private View topBarView;
    private LinearLayout goodsDetailBottom;


    /**
     * Read from the "position" extra, defaulting to 0, and passed to setCurrentItem once the pager
     * has its adapter.
     */
    private int position;// 初始化时呈现的图片位置下标
    /**
     * The length of the "images" array, or 0 when the extra is absent; used as the total in the
     * page counter.
     */
    private int imageCount;//图片数量（集合大小）

    private BuyerShowBean buyerShowBean;

    @Override
    public void initVariables(Bundle bundle) {
        super.initVariables(bundle);
        Intent intent = getIntent();
        // The field is only overwritten when the extra is present, so a missing extra leaves any
        // earlier value in place.
        BuyerShowBean buyerShowBean = intent.getParcelableExtra("BEAN_BUYER_SHOW");
        if (buyerShowBean != null) {
            this.buyerShowBean = buyerShowBean;
        }
    }

    @Override
    public void initViews(Bundle bundle) {
        topBarView = findViewById(R.id.cst_top);
        topBarLeftImageView = (ImageView) findViewById(R.id.top_bar_left_image_view);
        moduleNameTextView = (TextView) findViewById(R.id.top_bar_module_name_text_view);
        viewPager = (ViewPager) findViewById(R.id.viewer);
        goodsContentTextView = (TextView) findViewById(R.id.goods_content);
        goodsDetailBottom = (LinearLayout) findViewById(R.id.goods_detail_bottom);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_browse;
    }

    @Override
    public void onClick(View view) {
        // Only the top bar's back arrow is handled; it closes this screen, and clicks from any
        // other view are ignored.
        switch (view.getId()) {
            case R.id.top_bar_left_image_view:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // The bundle is used without a null check, so the caller must start this activity with
        // extras.
        Bundle extras = getIntent().getExtras();
        String[] images = extras.getStringArray("images");
        position = extras.getInt("position", 0);
        isLike = extras.getString("is_like");
        goodsContent = extras.getString("goods_content");
        likeNumber = extras.getInt("like_number");
        reviewId = extras.getString("review_id");
        currentModule = extras.getString("current_module");
        isPass = extras.getString("is_pass");
        imageCount = images != null ? images.length : 0;
        ArrayList<String> imgs = new ArrayList<>();
        // A missing array gives an empty list, so the pager has no pages and the counter total is
        // 0.
        if (images != null) {
            Collections.addAll(imgs, images);
        }

        adapter = new ImagePagerAdapter(context, LayoutInflater.from(context));
        adapter.setImageUrls(imgs);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // reloaded when swiping back.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        goodsContentTextView.setText(goodsContent);
        // Called after setAdapter so the pager already has pages to move to.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void bindListeners(Bundle bundle) {
        topBarLeftImageView.setOnClickListener(this);
        adapter.setOnPageChangeListener(new ImagePagerAdapter.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based index into a one-based counter, e.g. index 0 with 5 images
                // fills the format string with "1" and "5".
                moduleNameTextView.setText(String.format(getResources()
                                .getString(R.string.goods_number_tip),
                        String.valueOf(position + 1),
                        String.valueOf(imageCount)));
            }
        });
        adapter.setOnImageClickListener(new ImagePagerAdapter.OnImageClickListener() {
            @Override
            public void onImageClick() {
                // Each panel is toggled from its own current visibility: hiding plays the push-out
                // animation and showing plays the push-in one.
                if (topBarView.getVisibility() == View.VISIBLE) {
                    topBarView.setVisibility(View.GONE);
                    topBarView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_push_out));
                } else {
                    topBarView.setVisibility(View.VISIBLE);
                    topBarView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_push_in));
                }
                if (goodsDetailBottom.getVisibility() == View.VISIBLE) {
                    goodsDetailBottom.setVisibility(View.GONE);
                    goodsDetailBottom.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_push_out));
                } else {
                    goodsDetailBottom.setVisibility(View.VISIBLE);
                    goodsDetailBottom.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_push_in));
                }
            }
        });

    }


    /**
     * Returning true consumes every touch event on any view that uses this listener, so that
     * view's own touch handling never runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
