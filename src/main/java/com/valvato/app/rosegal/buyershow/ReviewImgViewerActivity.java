/*
 * Pages through a review's images full screen and lets the user delete them one at a time. It
 * starts from the "images" and "position" extras, removes from that images list on each delete,
 * and records each removed URL in deletedImages. Leaving by the back button, by the back key or by
 * deleting the last image returns deletedImages as an extra with RESULT_OK. The title shows the
 * 1-based page and the image count, refreshed on page changes and after each delete.
 */
package com.valvato.app.rosegal.buyershow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.valvato.app.rosegal.brower.BaseActivity;
import app.utils.LogUtil;
import com.rosegal.R;

import java.util.ArrayList;

import ui.BarVisibilityListener;
import ui.ReviewImgPagerAdapter;

public class ReviewImgViewerActivity extends BaseActivity implements
        View.OnClickListener,
        BarVisibilityListener {

    private RelativeLayout backLayout;
    private ImageView backImageView;
    private TextView titleView;
    private LinearLayout rightFilterLayout;
    private ImageView rightFilterImageView;
    private ViewPager viewPager;
    /**
     * Holds the URLs from the intent; deleteCurrentImage removes from this same list and then
     * builds a new adapter on it.
     */
    private ArrayList<String> images;
    private ArrayList<String> deletedImages;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    /**
     * True while either slide animation is running; onVisibilityChanged returns early during that
     * time.
     */
    private boolean animating;
    private ReviewImgPagerAdapter imagePagerAdapter;

    @Override
    public void initViews(Bundle savedInstanceState) {
        backLayout = (RelativeLayout) findViewById(R.id.top_bar_left_back_layout);
        backImageView = (ImageView) findViewById(R.id.top_bar_left_back_image_view);
        titleView = (TextView) findViewById(R.id.title_name);
        rightFilterLayout = (LinearLayout) findViewById(R.id.top_bar_right_filter_layout);
        rightFilterImageView = (ImageView) findViewById(R.id.top_bar_right_filter_image_view);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.black;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buyer_show_review_image_layout;
    }


    @Override
    public void onClick(View v) {
        // Both the layout and its image handle each action, so a tap on either one works.
        switch (v.getId()) {
            case R.id.top_bar_left_back_layout:
            case R.id.top_bar_left_back_image_view:
                finishWithResult();
                break;
            case R.id.top_bar_right_filter_layout:
            case R.id.top_bar_right_filter_image_view:
                showDeleteConfirm();
                break;
            default:
                break;
        };

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that the result is set before finishing, rather than the
        // default finish with no data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void deleteCurrentImage() {
        int currentPosition = viewPager.getCurrentItem();
        // The old count is read before removal so the three-image case below can tell where the
        // user was.
        int oldTotal = imagePagerAdapter.getCount();
        String url = imagePagerAdapter.getImageUrl(currentPosition);
        LogUtil.logInfo("writereviewsimg onPositiveButtonClicked url:" + url);
        deletedImages.add(url);
        images.remove(currentPosition);

        // A new adapter is set instead of notifying the old one, so the pager rebuilds every page
        // from the shortened list.
        imagePagerAdapter = new ReviewImgPagerAdapter(this, images);
        viewPager.setAdapter(imagePagerAdapter);
        if (imagePagerAdapter != null && imagePagerAdapter.getCount() > 0) {
            titleView.setText(String.valueOf(viewPager.getCurrentItem() + 1) + "/" + String.valueOf(imagePagerAdapter.getCount()));
        }
        // 当全部有3张图片时，跳转到正确的图片
        if (oldTotal == 3) {
            // Deleting index 0 or 1 of three images shows index 0, and deleting index 2 shows
            // index 1, the new last image. Other totals keep whatever page the pager shows after
            // the adapter swap.
            if (currentPosition == 0) {
                viewPager.setCurrentItem(0);
            } else if (currentPosition == 1) {
                viewPager.setCurrentItem(0);
            } else if (currentPosition == 2) {
                viewPager.setCurrentItem(1);
            }
        }
        // Deleting the last image returns at once with the full list of deleted URLs.
        if (imagePagerAdapter.getCount() == 0) {
            finishWithResult();
        }
    }


    private void showDeleteConfirm() {
        // Deletion happens only on the positive button; cancel just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.delete_photo_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCurrentImage();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create().show();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Callers read the removed URLs under "deletedImages". RESULT_OK is sent even when nothing
        // was deleted.
        intent.putExtra("deletedImages", deletedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rightFilterLayout.setVisibility(View.VISIBLE);
        rightFilterImageView.setImageResource(R.drawable.show_icon_delete);
        // -1 marks a missing position extra. With it, or with no images, the screen closes without
        // setting a result.
        int startPosition =  getIntent().getIntExtra("position",-1);
        images = getIntent().getStringArrayListExtra("images");
        if (startPosition == -1 || images == null || images.size() == 0) {
            finish();
            return;
        }
        deletedImages = new ArrayList<>();
        // For example, position 2 with five images shows "3/5".
        titleView.setText(String.valueOf(startPosition + 1) + "/" + String.valueOf(images.size()));
        imagePagerAdapter = new ReviewImgPagerAdapter(this, images);
        viewPager.setAdapter(imagePagerAdapter);

        viewPager.setCurrentItem(startPosition);

    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {
        rightFilterLayout.setOnClickListener(this);
        rightFilterImageView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Reads the count from the current adapter field, so the title stays right after
                // deleteCurrentImage swaps adapters.
                titleView.setText(String.valueOf(viewPager.getCurrentItem() + 1) + "/" + String.valueOf(imagePagerAdapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onVisibilityChanged(int visibility) {
       if(animating){
            return;}
        // Loads both animations on the first call only and attaches listeners that set animating
        // when one starts and clear it when it ends.
        if(slideDownAnimation == null){
            slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_trans_down);

           slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_trans_up);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
