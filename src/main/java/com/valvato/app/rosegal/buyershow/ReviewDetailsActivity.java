/*
 * Shows one buyer-show review and lets the viewer follow its author, like it, share it and reward
 * it with points. onCreate takes the review id from the intent and loadReviewDetail fetches the
 * review; bindReview then fills the author row, text, date, counters, image pager and
 * related-product grid from the parsed BuyerShowDetailBean. That bean, held in buyerShowDetail, is
 * the shared state that every later click handler reads, and most handlers do nothing until it is
 * set. Follow, like and reward first require login; when logged out they start LoginActivity for a
 * result, and a RESULT_OK for those request codes reloads the review.
 */
package com.valvato.app.rosegal.buyershow;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.internal.CallbackManagerImpl;
import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.base.bean.AfBtsParamsBean;
import com.valvato.app.rosegal.callback.ResponseCallback;
import com.valvato.app.rosegal.listener.PointsConfirmListener;
import com.valvato.app.rosegal.dialogs.InputPointsDialogFragment;
import com.valvato.app.rosegal.dialogs.RosegalShareDialog;
import com.valvato.app.rosegal.network.ApiClient;
import com.valvato.app.rosegal.network.base.ApiObserver;
import com.valvato.app.rosegal.network.base.RequestParams;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.buyershow.ArrPicBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowDetailBean;
import com.valvato.app.rosegal.entitys.buyershow.ProductBean;
import com.valvato.app.rosegal.entitys.buyershow.UserBean;
import com.valvato.app.rosegal.glide.ImageLoadCallback;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.community.detail.CommunityDetailTracker;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.LoginHelper;
import com.valvato.app.rosegal.order.model.RelatedProductBean;
import com.valvato.app.rosegal.order.activity.ReviewRelatedActivity;
import com.valvato.app.rosegal.order.adapter.RelatedAdapter;
import com.valvato.app.rosegal.ui.activitys.GoodsDetailActivity;
import com.valvato.app.rosegal.ui.activitys.PictureBrowseActivity;
import com.valvato.app.rosegal.util.AfTracker;
import com.valvato.app.rosegal.util.ClickUtil;
import com.valvato.app.rosegal.util.DateUtil;
import com.valvato.app.rosegal.util.EventTracker;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.RequestManager;
import com.valvato.app.rosegal.util.SharedPrefsUtil;
import com.valvato.app.rosegal.util.StringHelper;
import com.valvato.app.rosegal.util.event.UploadTracker;
import com.valvato.app.rosegal.util.event.UserEvents;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenvatec.library.Header;
import com.fenvatec.library.util.EmptyCheckUtils;
import com.valvato.app.rosegal.util.StringUtils;
import com.fenvatec.library.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PointsConfirmListener so the points dialog opened by showPointsDialog can hand its
 * chosen value back through onPointsConfirmed.
 */
public class ReviewDetailsActivity extends RGBaseActivity implements PointsConfirmListener {

    @BindView(R.id.top_bar_module_name_text_view)
    TextView topBarModuleNameTextView;
    @BindView(R.id.style_gallery_head_image_view)
    ImageView avatarImageView;
    @BindView(R.id.style_gallery_nick_name_text_view)
    TextView nicknameTextView;
    @BindView(R.id.style_gallery_include_follow_button)
    Button followButton;
    @BindView(R.id.review_content_text_view)
    TextView reviewContentTextView;
    @BindView(R.id.review_linear_layout)
    LinearLayout reviewLinearLayout;
    @BindView(R.id.review_scrollview)
    NestedScrollView reviewScrollview;
    @BindView(R.id.review_image_list_linear_layout)
    LinearLayout reviewImageListLayout;

    @BindView(R.id.review_date_text_view)
    TextView reviewDateTextView;
    @BindView(R.id.like_relative_layout)
    RelativeLayout likeRelativeLayout;
    @BindView(R.id.share_tv_count)
    TextView mTvShareCount;
    @BindView(R.id.reward_tv_count)
    TextView mTvRewardCount;
    @BindView(R.id.liked_tv_count)
    TextView mTvLikeCount;
    @BindView(R.id.bot_line_related_view)
    View reviewView;
    @BindView(R.id.related_products_line_view)
    View reviewDivider;
    @BindView(R.id.related_layout)
    RelativeLayout reviewLayout;
    @BindView(R.id.review_related_list_recycler_view)
    RecyclerView reviewRecyclerView;

    /**
     * Null until the first successful load. The click handlers, share, like and follow code check
     * for null, so taps made before data arrives do nothing.
     */
    private BuyerShowDetailBean buyerShowDetail;
    /**
     * Review id from the launching intent. It is used to load the detail, to report shares and to
     * send rewards.
     */
    private String buyerShowId;
    private String screenName;
    /**
     * Kept so reportShare can dismiss the dialog once any share outcome arrives.
     */
    DialogFragment shareDialog;
    /**
     * Read from shared preferences once in onCreate and passed to the AF trackers. It is also the
     * fallback value for the goods-detail intent.
     */
    private AfBtsParamsBean afBtsParams;
    /**
     * Passed to the points dialog and checked in onPointsConfirmed, so only values from that
     * dialog trigger a reward.
     */
    private final int pointsRequestCode = 17;
    /**
     * The three login request codes are routed together in onActivityResult, where RESULT_OK
     * reloads the review.
     */
    private final int followLoginRequestCode = 4097;
    private final int likeLoginRequestCode = 4098;
    private final int rewardLoginRequestCode = 4099;
    /**
     * When GoodsDetailActivity returns RESULT_OK for this code, this activity finishes as well.
     */
    private final int goodsDetailRequestCode = 4100;
    /**
     * Reward count from the last bind. The displayed reward total after sending points is computed
     * from this base.
     */
    private int rewardCount;
    /**
     * elapsedRealtime of the last "more" click that opened ReviewRelatedActivity, used to ignore
     * repeat taps within one second.
     */
    private long lastMoreClickTime;
    /**
     * Created and attached only once, so repeated binds do not stack extra spacing on the grid.
     */
    private RelatedAdapter.GridSpacingDecoration relatedSpacingDecoration;

    /**
     * A single ButterKnife click handler for the top bar, author row and action row, dispatched by
     * view id.
     */
    @OnClick({R.id.top_bar_left_image_view, R.id.follow_button, R.id.like_relative_layout, R.id.share_relative_layout, R.id.reward_relative_layout, R.id.review_more_text_view, R.id.style_gallery_head_image_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_left_image_view:
                finish();
                break;
            case R.id.style_gallery_head_image_view:
                // The profile screen needs the loaded author data, so the avatar does nothing
                // until the review has been bound.
                if (buyerShowDetail != null) {
                    UserBean user = buyerShowDetail.getUser();
                    Intent intent = new Intent(context, MyStyleActivity.class);
                    intent.putExtra("buyer_show_user_id", user.getUser_id());
                    intent.putExtra("buyer_show_user_name", user.getNickname());
                    // The follow flag sent is true only when is_attention equals 1.
                    intent.putExtra("buyer_show_user_isfoloow", buyerShowDetail.getIs_attention() == 1);
                    intent.putExtra("buyer_show_user_bean", buyerShowDetail);
                    startActivity(intent);
                }
                break;
            case R.id.follow_button:
                // Logged-out users go to the login tab first; the click itself is dropped, and the
                // review reloads if login succeeds.
                if (!LoginHelper.isLogin()) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.putExtra("tabIndex", 1);
                    startActivityForResult(loginIntent, followLoginRequestCode);
                    return;
                }
                if (buyerShowDetail != null) {
                    // Unfollowing (is_attention 1) asks for confirmation first, while following
                    // sends the request at once. Both paths end in requestFollowChange.
                    if (buyerShowDetail.getIs_attention() == 1) {
                        showFollowConfirmDialog();
                    } else {
                        requestFollowChange();
                    }
                }
                break;
            case R.id.like_relative_layout:
                if (!LoginHelper.isLogin()) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.putExtra("tabIndex", 1);
                    startActivityForResult(loginIntent, likeLoginRequestCode);
                    return;
                }
                // toggleLike only changes the views. The bean's like flag changes only after a
                // successful response in sendLikeRequest, so the check below still sees the state
                // from before the click.
                toggleLike();
                if (buyerShowDetail != null) {
                    // As a result, the like event is tracked only for clicks made while the review
                    // was not yet liked.
                    if (!buyerShowDetail.getIs_like()) {
                        EventTracker.with(this).setEventType("click_event").setEventName("BuyerShow_ReviewDetail_Like_Click").track();
                    }
                }
                break;
            case R.id.reward_relative_layout:
                // The reward event is tracked even when checkRewardPoints sends the user to login
                // instead.
                checkRewardPoints();
                EventTracker.with(this).setEventType("click_event").setEventName("BuyerShow_ReviewDetail_Reward_Click").track();
                break;
            case R.id.share_relative_layout:
                showShareDialog();
                EventTracker.with(this).setEventType("click_event").setEventName("BuyerShow_ReviewDetail_Share_Click").track();
                break;
            case R.id.review_more_text_view:
                // Taps less than 1000 ms apart are ignored. For example, with taps at 5000 and
                // 5600 only the first opens the screen, and a third tap at 6000 opens it again.
                long now = SystemClock.elapsedRealtime();
                if (now - lastMoreClickTime >= 1000) {
                    lastMoreClickTime = now;
                    Intent reviewRelatedActivity = new Intent(ReviewDetailsActivity.this, ReviewRelatedActivity.class);
                    startActivity(reviewRelatedActivity);
                }
                break;
        }
    }

    /**
     * Runs on the main thread and updates only the button. The bean's is_attention is left
     * unchanged, so a later follow click still reads the flag from the last load or request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangerUserFollowStatusEvent(UserEvents.FollowChangedEvent followChangedEvent) {
        updateFollowButton(followChangedEvent.followStatus == 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is null if the extra is absent, and it is sent as it is to getReviewDetail.
        buyerShowId = getIntent().getStringExtra("BUYER_SHOW_ID");
        // Stored A/B parameters for the community detail test, or null when none are saved.
        afBtsParams = (AfBtsParamsBean) SharedPrefsUtil.getObject("bts_community_detail_test", (Object) null);
        screenName = getString(R.string.screen_name_buyer_show_detail);
        topBarModuleNameTextView.setText(R.string.Detail);
        CommunityDetailTracker.getInstance().trackDetailView(context, buyerShowId);
        AnalyticsTracker.getInstance().trackScreen(context, screenName, null);
        // Registration here is paired with the unregister call in onDestroy.
        UploadTracker.getInstance().register(this);
        // The first load runs at once; later reloads only come from onActivityResult after login.
        loadReviewDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadTracker.getInstance().unregister(this);
    }

    @Override
    protected Fragment createFragment() {
        // This screen hosts no fragment of its own, so the base class gets null.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buyer_show_review_details;
    }


    /**
     * 显示相关联商品
     */
    private void showRelatedItems() {
        if (buyerShowDetail == null) {
            // Requires bindReview to have set the bean first.
            return;
        }
        List<RelatedProductBean> list = buyerShowDetail.getRelatedItemList();
        // A null or empty list hides all four related-section views and skips the adapter and
        // tracking.
        if (list == null || list.size() == 0) {
            reviewView.setVisibility(View.GONE);
            reviewLayout.setVisibility(View.GONE);
            reviewDivider.setVisibility(View.GONE);
            reviewRecyclerView.setVisibility(View.GONE);
            return;
        }
        reviewView.setVisibility(View.VISIBLE);
        reviewLayout.setVisibility(View.VISIBLE);
        reviewDivider.setVisibility(View.VISIBLE);
        reviewRecyclerView.setVisibility(View.VISIBLE);
        List<RelatedProductBean> relatedList = new ArrayList<RelatedProductBean>();
        // The A/B test value defaults to "A", so any value other than "B" takes the multi-item
        // path.
        final String abTestVal = ABTestUtil.getInstance().getValue("bts_community_detail_policy", "A");
        // Variant B keeps only the first product. Other variants keep up to six: 8 items give the
        // first 6, and 4 items give all 4.
        if ("B".equals(abTestVal)) {
            if (list.size() > 0)
                relatedList.add(list.get(0));
        } else {
            if (list.size() > 6) {
                relatedList.addAll(list.subList(0, 6));
            } else {
                relatedList.addAll(list);
            }
        }

        // The full untrimmed list is saved under "json_show_related" before the bean's copy is
        // cleared.
        SharedPrefsUtil.put("group_json", "json_show_related", list);

        // Variant B hides the related header layout but keeps the grid visible with its single
        // item.
        reviewLayout.setVisibility("B".equals(abTestVal) ? View.GONE : View.VISIBLE);
        // Clears the list on the bean. Calling this method again on the same bean therefore hides
        // the section, and only a fresh bean from loadReviewDetail shows it again.
        buyerShowDetail.setRelatedItemList(null);

        RelatedAdapter adapter = new RelatedAdapter(relatedList, true, this);
        // Three columns. Nested scrolling is turned off so the outer NestedScrollView handles
        // scrolling for the grid.
        reviewRecyclerView.setLayoutManager(new GridLayoutManager(ReviewDetailsActivity.this, 3));
        reviewRecyclerView.setNestedScrollingEnabled(false);
        // addItemDecoration would add a new decoration on each call, so the field guards it to a
        // single instance.
        if (relatedSpacingDecoration == null) {
            relatedSpacingDecoration = new RelatedAdapter.GridSpacingDecoration();
            reviewRecyclerView.addItemDecoration(relatedSpacingDecoration);
        }
        reviewRecyclerView.setAdapter(adapter);
        // Positions index the trimmed relatedList that the adapter was built from, not the full
        // server list.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> onRelatedItemClick(relatedList, baseAdapter, view, position));

        // tracker
        CommunityDetailTracker.getInstance().trackRelatedExposure(this, screenName, adapter.getData());
        // Exposure is reported from the adapter's data, meaning only the products actually shown.
        CommunityDetailTracker.getInstance().trackAfRelatedExposure(context, adapter.getData(), "recommend_explore", afBtsParams);
    }

    private void onRelatedItemClick(List<RelatedProductBean> relatedList, BaseQuickAdapter baseAdapter, View view, int position) {
        // Null entries are skipped without opening anything or tracking a click.
        RelatedProductBean item = relatedList.get(position);
        if (item != null) {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goods_id", item.getGoodsId());
            intent.putExtra("af_inner_mediasource", "recommend_show_allproduct");
            // Uses the currently stored parameters, falling back to the value loaded in onCreate.
            intent.putExtra("af_bts_params_key", SharedPrefsUtil.getObject("bts_community_detail_test", afBtsParams));
            // Started for a result so that a RESULT_OK from the goods screen also finishes this
            // one (see onActivityResult).
            startActivityForResult(intent, goodsDetailRequestCode);
            CommunityDetailTracker.getInstance().trackRelatedClick(context, screenName, position, item.getGoodsId(), item.getGoodsSn(), item.getPrice());
        }
    }

    /**
     * 请求Review Detail
     */
    private void loadReviewDetail() {
        // getReviewDetail can throw JSONException; in that case only the loading indicator is
        // hidden.
        try {
            showLoading();
            RequestManager.getInstance().getReviewDetail(context, buyerShowId, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request only hides loading; the content views keep whatever
                    // visibility they had.
                    hideLoading();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Expected shape: an object whose "data" member holds the review under
                        // "review_arr". A missing or empty value silently binds nothing.
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            String reviewJson = dataJsonObject.optString("review_arr");
                            if (!StringHelper.isEmpty(reviewJson)) {
                                BuyerShowDetailBean buyerShowModel = BuyerShowDetailBean.newBuyerShowDetailBeanFromData(reviewJson, true);
                                if (buyerShowModel != null) {
                                    bindReview(buyerShowModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block reveals the content views even when parsing failed or
                        // data was missing, so the user sees the last bound state or an empty
                        // layout.
                        hideLoading();
                        reviewScrollview.setVisibility(View.VISIBLE);
                        reviewLinearLayout.setVisibility(View.VISIBLE);
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * 绑定Review数据
     */
    private void bindReview(BuyerShowDetailBean buyerShowModel) {
        if (buyerShowModel != null) {
            // Stored before anything else reads it, because updateFollowButton, showRelatedItems
            // and later clicks all use this field.
            buyerShowDetail = buyerShowModel;
            UserBean user = buyerShowModel.getUser();
            if (user != null) {
                loadAvatar(avatarImageView, user.getAvatar());
                String nickname = user.getNickname();
                // Servers may send the literal text "null" as a nickname; it is shown as blank,
                // just like a real null.
                if (nickname == null || "null".equalsIgnoreCase(nickname)) {
                    nickname = "";
                }
                nicknameTextView.setText(nickname);
            }
            updateFollowButton(buyerShowModel.getIs_attention() == 1);
            // The current user's id from preferences defaults to "0". When it equals the author's
            // id the follow button is hidden, so users cannot follow themselves; with no user
            // object it stays visible.
            String userId = (String) SharedPrefsUtil.get("group_user", "user_id", (Object) "0");
            followButton.setVisibility(user != null && userId.equals(user.getUser_id()) ? View.GONE : View.VISIBLE);
            reviewContentTextView.setText(buyerShowModel.getContent());
            reviewDateTextView.setText(DateUtil.formatDate(buyerShowModel.getDate()));
            // Kept in a field because sendRewardPoints adds to it later.
            rewardCount = buyerShowModel.getReward_num();

            // Type 0 is likes, 1 is shares and 2 is rewards; see setCountText for the formatting.
            setCountText(0, buyerShowModel.getLike_count());
            setCountText(1, buyerShowModel.getShare_num());
            setCountText(2, rewardCount);
            // The selected state of the like area mirrors is_like, and toggleLike and
            // restoreLikeState both keep it in step.
            likeRelativeLayout.setSelected(buyerShowModel.getIs_like());

            ProductBean product = buyerShowModel.getProduct();
            // AF跟踪上报
            if (product != null) {
                // The price is turned into a string by concatenating it with an empty string.
                AfTracker.getInstance().trackProductView(this, "recommend_explore", product.getGoods_sn(), product.getShopPrice() + "", afBtsParams);
            }
            //加载图片列表
            bindImageBanner(reviewImageListLayout, buyerShowModel.getArr_pic());
            //加载相关联商品
            showRelatedItems();
        }
    }

    /**
     * 更新顶栏Follow按钮
     */
    private void updateFollowButton(boolean isMeFollow) {
        followButton.setSelected(isMeFollow);
        followButton.setText(isMeFollow ? R.string.following : R.string.add_follow);
    }

    /**
     * 加载头像
     */
    private void loadAvatar(ImageView imageView, String avatar) {
        ImageLoader.load(imageView, avatar, ImageLoader.AVATAR_OPTIONS);
    }

    /**
     * 绑定图片控件
     */
    private void bindImageBanner(LinearLayout linearLayout, List<ArrPicBean> detaileList) {
        if (detaileList != null && detaileList.size() > 0) {
            // Clears any pager from an earlier bind before inflating a new one. A null or empty
            // list skips this, so the old images would remain.
            linearLayout.removeAllViews();
            View view = View.inflate(context, R.layout.style_gallery_detail_baner, null);
            final TextView indexTextView = view.findViewById(R.id.tv_index);
            final ViewPager viewPager = view.findViewById(R.id.viewpager);
            viewPager.setAdapter(new ReviewImagePagerAdapter(detaileList));
            linearLayout.addView(view);
            // The index label is shown only for two or more images and starts at "1/N" for the
            // first page.
            if (detaileList.size() > 1) {
                indexTextView.setVisibility(View.VISIBLE);
                indexTextView.setText("1" + "/" + detaileList.size());
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        // The pager count equals the list size, so the modulo leaves the position
                        // unchanged. With 3 images, page 1 shows "2/3".
                        int index = arg0 % detaileList.size();
                        indexTextView.setText((index + 1) + "/" + detaileList.size() + "");
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            }
        }
    }

    /**
     * Review图片轮播适配器
     */
    private class ReviewImagePagerAdapter extends PagerAdapter {

        /**
         * The same list object as the bean's getArr_pic, passed in by bindImageBanner.
         */
        List<ArrPicBean> images;

        public ReviewImagePagerAdapter(List<ArrPicBean> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of an exception.
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int arg1) {
            // As with the page listener, the modulo only keeps the index inside the list; for
            // example, position 2 of 3 stays 2.
            final int position = arg1 % images.size();
            View view = View.inflate(context, R.layout.item_detailed_image_view, null);
            final ImageView imageView = view
                    .findViewById(R.id.detailed_imageview_main);
            final View loadingView = view.findViewById(R.id.goods_loading_root);
            String imageUrl = images.get(position).getFullImage();
            // The loading overlay stays visible until one of the load callbacks hides it.
            loadingView.setVisibility(View.VISIBLE);
            if (images.size() > 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadWithCallback(imageView, imageUrl, null, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap data) {
                        imageView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed() {
                        loadingView.setVisibility(View.GONE);
                        // On failure the placeholder drawable is centered instead of cropped, and
                        // the loading overlay is removed.
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.ic_rosegal_middle);
                    }
                });

            }
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the bean's image list at click time to build the full URL array for
                    // the browser.
                    final List<ArrPicBean> detailSubImageList = buyerShowDetail.getArr_pic();
                    if (detailSubImageList != null && detailSubImageList.size() > 0) {
                        String[] detailSubImages = new String[detailSubImageList.size()];
                        for (int i = 0; i < detailSubImageList.size(); i++) {
                            detailSubImages[i] = detailSubImageList.get(i).getFullImage();
                        }
                        Bundle b = new Bundle();
                        b.putStringArray("images", detailSubImages);
                        // The tapped page index, so the browser opens on the same picture.
                        b.putInt("position", position);
                        // The like flag is passed as "1" or "0", alongside the count, text and
                        // review id from the bean.
                        b.putString("is_like",
                                buyerShowDetail.getIs_like() ? "1" : "0");
                        b.putInt("like_number", buyerShowDetail.getLike_count());
                        b.putString("goods_content", buyerShowDetail.getContent());
                        b.putString("review_id", buyerShowDetail.getReview_id());
                        b.putString("current_module", "All Posts");
                        b.putString("is_pass", "-1");
                        Intent intent = new Intent(context, PictureBrowseActivity.class);
                        // The whole bean is also attached as an extra, next to the individual
                        // bundle values.
                        intent.putExtra("BEAN_BUYER_SHOW", buyerShowDetail);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            });
            // Inserted at index 0 of the container, and the same view is returned as the key used
            // by isViewFromObject.
            container.addView(view, 0);
            return view;
        }
    }

    private void showShareDialog() {
        // Sharing needs the review id, title and images, so it is ignored until the review has
        // loaded.
        if (buyerShowDetail == null) {
            return;
        }
        // The share and link URL is built by inserting the bean's review id into a fixed page
        // path.
        String shareUrl = "http://m.shop.example/m-show-a-detail-rid-" + buyerShowDetail.getReview_id() + ".HTM";
        shareDialog = RosegalShareDialog.newBuilder(this, getSupportFragmentManager())
                .setCategory("Community")
                .setAction("Community - Detail")
                .setLabel("Community Detail - Share")
                .setTitle(buyerShowDetail.getGoods_title())
                .setImageUrl(EmptyCheckUtils.isNotEmpty(buyerShowDetail.getArr_pic()) ?
                        buyerShowDetail.getArr_pic().get(0).getFullImage() : null)
                .setContent(buyerShowDetail.getContent())
                .setShareUrl(shareUrl).setLinkUrl(shareUrl)
                .setShareListener(new RosegalShareDialog.ShareListener() {

                    // All three outcomes, whether shared, failed or cancelled, call reportShare.
                    // That call dismisses the dialog and reports a share either way.
                    @Override
                    public void onShared(String platform) {
                        LogUtil.d("onSharedSuccessfully");
                        reportShare();
                    }

                    @Override
                    public void onShareFailed() {
                        LogUtil.d("share fail");
                        reportShare();
                    }

                    @Override
                    public void onCancelled() {
                        LogUtil.d("onShareCancel");
                        reportShare();
                    }

                }).show();
    }

    /**
     * Dismisses the share dialog, then posts the "v3_2.review.share" action with the user's token
     * and the review id. It also runs from onActivityResult for the message share request code.
     */
    public void reportShare() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        RequestParams params = new RequestParams();
        JSONObject paramsObject = new JSONObject();
        // The token defaults to an empty string when no user is stored.
        String user_api_token = (String) SharedPrefsUtil.get("group_user",
                "user_api_token", (Object) "");
        try {
            paramsObject.put("api_token", user_api_token);
            // Uses the id from the intent, whereas the share URL uses the bean's review id.
            paramsObject.put("review_id", buyerShowId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addParam("m_action", "v3_2.review.share");
        params.addJsonParam("m_param", paramsObject.toString());
        // The loading indicator shown here is hidden in onComplete.
        showLoading();
        ApiClient.getService()
                .post(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onNext(Object resultModel) {
                        handleResponse((String) resultModel);
                    }

                    public void handleResponse(String result) {
                        if (!StringUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing status defaults to -1 and is treated as a failure, so
                                // the server's msg is shown as a toast.
                                int status = jsonObject.optInt("status", -1);
                                String msg = jsonObject.optString("msg");
                                if (status == 0) {
                                    JSONObject j = jsonObject.getJSONObject("data");
                                    // The count returned by the server replaces the displayed
                                    // share count. The bean's own share number is not updated.
                                    int shareCount = j.optInt("share_num");
                                    setCountText(1, shareCount);
                                } else {
                                    ToastUtil.showText(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                    }
                });
    }

    /**
     * 显示取消关注确认对话框
     */
    private void showFollowConfirmDialog() {
        // Shown only when unfollowing. The positive button runs requestFollowChange, and the
        // negative button has no listener, so it just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.follow_dialog_title)
                .setMessage(R.string.follow_dialog_content)
                .setPositiveButton(R.string.follow_dialog_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestFollowChange();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create()
                .show();
    }

    /**
     * 发送Follow请求
     */
    private void requestFollowChange() {
        // Checked again here because the confirmation dialog path also reaches this method.
        if (!LoginHelper.isLogin()) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("tabIndex", 1);
            startActivityForResult(loginIntent, followLoginRequestCode);
            return;
        }
        if (buyerShowDetail != null) {
            // The requested state is the opposite of the current one: is_attention 1 sends 0
            // (unfollow), and anything else sends 1.
            final int followState = buyerShowDetail.getIs_attention() == 1 ? 0 : 1;
            UserBean user = buyerShowDetail.getUser();
            String meid = (String) SharedPrefsUtil.get("group_user",
                    "user_id", (Object) "0");
            // The author's id comes from the bean's user object, and the viewer's id comes from
            // preferences with a default of "0".
            String userid = user.getUser_id();
            try {
                showLoading();
                RequestManager.getInstance().followUser(meid, userid, followState,
                        new ApiObserver() {
                            @Override
                            public void onNext(Object resultModel) {
                                handleResponse((RgBaseBean) resultModel);
                            }

                            public void handleResponse(RgBaseBean rgBaseBean) {
                                hideLoading();
                                // Only on success are the bean, button state and text updated, and
                                // the new status passed to UploadTracker. On failure everything is
                                // left as it was.
                                if (rgBaseBean.isSuccess()) {
                                    ToastUtil.show(R.string.succeed);
                                    buyerShowDetail.setIs_attention(followState);
                                    followButton.setSelected(followState == 1);
                                    followButton.setText(followState == 1 ? R.string.following
                                            : R.string.add_follow);
                                    UploadTracker.getInstance().postFollowStatus(followState);
                                } else {
                                    ToastUtil.show(R.string.failed);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport errors hide loading and show the same failure toast as
                                // an unsuccessful response.
                                super.onError(e);
                                hideLoading();
                                ToastUtil.show(R.string.failed);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
                ToastUtil.show(R.string.failed);
            }
        }
    }

    /**
     * 切换Like
     */
    private void toggleLike() {
        // The like work runs inside the ClickUtil.animateClick callback for the count view.
        ClickUtil.animateClick(mTvLikeCount, new ClickUtil.ClickCallback() {
            @Override
            public void onClicked() {
                if (buyerShowDetail == null) {
                    return;
                }
                // Optimistic update: the views flip and the count moves by one from the bean's
                // value, while the bean keeps the old state until the server confirms. Example:
                // not liked with 5 likes shows 6 at once.
                boolean isLiked = buyerShowDetail.getIs_like();
                likeRelativeLayout.setSelected(!buyerShowDetail.getIs_like());
                if (isLiked) {
                    setCountText(0, buyerShowDetail.getLike_count() - 1);
                } else {
                    setCountText(0, buyerShowDetail.getLike_count() + 1);
                }
                sendLikeRequest();
            }
        });
    }

    /**
     * 恢复Like状态到请求前状态
     */
    private void restoreLikeState() {
        // The bean still holds the pre-request values, so copying them back undoes the optimistic
        // change made in toggleLike.
        boolean isLiked = buyerShowDetail.getIs_like();
        likeRelativeLayout.setSelected(isLiked);
        setCountText(0, buyerShowDetail.getLike_count());
    }

    /**
     * 发送Like请求
     */
    private void sendLikeRequest() {
        if (buyerShowDetail == null) {
            return;
        }
        // Computed from the unchanged bean: a liked review sends 0 (unlike) and an unliked one
        // sends 1.
        final int likeValue = buyerShowDetail.getIs_like() ? 0 : 1;
        try {
            showLoading();
            RequestManager.getInstance().likeReview(context, buyerShowDetail.getReview_id(), likeValue, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideLoading();
                    ToastUtil.show(R.string.failed);
                    restoreLikeState();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideLoading();
                    boolean succeed = false;
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        // A nonzero status returns early, and the finally block then restores the
                        // old like state because succeed is still false.
                        if (status != 0) {
                            ToastUtil.show(R.string.failed);
                            return;
                        }
                        // the request succeeded; errors while updating the UI no longer restore the old state
                        succeed = true;
                        // The bean now takes the confirmed state, and the count moves by one to
                        // match the optimistic display.
                        buyerShowDetail.setIs_like(likeValue == 1);
                        if (likeValue == 1) {
                            buyerShowDetail.setLike_count(buyerShowDetail.getLike_count() + 1);
                        } else {
                            buyerShowDetail.setLike_count(buyerShowDetail.getLike_count() - 1);
                        }
                        likeRelativeLayout.setSelected(buyerShowDetail.getIs_like());
                        setCountText(0, buyerShowDetail.getLike_count());
                        // The updated bean is posted to UploadTracker.
                        UploadTracker.getInstance().postLikeStatus(buyerShowDetail);
                        ToastUtil.show(R.string.like_succeed);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(R.string.failed);
                    } finally {
                        // Covers both a rejected status and a parse error before succeed was set.
                        if (!succeed) {
                            restoreLikeState();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
            restoreLikeState();
        }
    }

    /**
     * 设置Like/Share/Reward数
     */
    private void setCountText(int type, int likeNum) {
        // Negative values leave the current text untouched, for example a like count that would
        // drop below zero.
        if (likeNum < 0) return;
        String text = "";
        // Zero shows the label with an empty number, so "Like " rather than "Like 0".
        if (likeNum != 0) text += likeNum;
        // Values of 10000 or more are capped: 12345 shows as "9.9k+".
        if (likeNum >= 10000) {
            text = "9.9k+";
        }
        // Type 0 writes the like view and 1 the share view; every other value, including 2 and 3,
        // writes the reward view.
        if (type == 0) {
            mTvLikeCount.setText(getString(R.string.like_tab) + " " + text);
        } else if (type == 1) {
            mTvShareCount.setText(getString(R.string.style_gallery_share) + " " + text);
        } else {
            mTvRewardCount.setText(getString(R.string.text_reward) + " " + text);
        }
    }

    /**
     * 打开Point CV Dialog
     */
    private void checkRewardPoints() {
        // Logged-out users go to login; on RESULT_OK the review reloads, but the points dialog is
        // not opened again automatically.
        if (!LoginHelper.isLogin()) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("tabIndex", 1);
            startActivityForResult(loginIntent, rewardLoginRequestCode);
            return;
        }
        try {
            showLoading();
            RequestManager.getInstance().getAvailablePoints(this.context,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            LogUtil.d("requestPointToLike>>>onFailure>>>responseString:"
                                    + responseString);
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                LogUtil.d("requestPointToLike>>>onSuccess>>>responseString:"
                                        + responseString);
                                JSONObject json = new JSONObject(responseString);
                                // This endpoint signals success with code 1, unlike the status 0
                                // used by the like and share responses.
                                int code = json.optInt("code");
                                if (code == 1) {
                                    int point = json.optInt("avaid_point");
                                    // The available points are cached in preferences so
                                    // sendRewardPoints can subtract from them after a reward.
                                    SharedPrefsUtil.put("group_user",
                                            "user_avaid_point", point);
                                    showPointsDialog(point);
                                } else {
                                    // Any code other than 1 shows the not-enough-points alert,
                                    // whatever the server's actual reason.
                                    AlertDialog dialog = new AlertDialog.Builder(ReviewDetailsActivity.this.context)
                                            .setMessage(R.string.tips_not_have_enough_points)
                                            .setPositiveButton(R.string.ok, null)
                                            .create();
                                    dialog.show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Loading is hidden in finally, so a parse error still clears it.
                                hideLoading();
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * 显示Point CV Dialog
     */
    private void showPointsDialog(int availablePoint) {
        // The dialog gets the request code and available points, and its result returns through
        // onPointsConfirmed.
        InputPointsDialogFragment.newInstance(pointsRequestCode, availablePoint)
                .show(getSupportFragmentManager(), "point_dialog");
    }

    @Override
    public void onPointsConfirmed(int requestCode, int pointValue) {
        LogUtil.d("onPositiveButtonClicked>>>values[0]:" + pointValue);
        // Values from any other request code are ignored.
        if (requestCode == pointsRequestCode) {
            sendRewardPoints(pointValue);
        }
    }

    /**
     * 发送打赏点数
     */
    private void sendRewardPoints(final int point) {
        // The sender's id comes from preferences with a default of "0", and the recipient's id
        // comes from the loaded bean.
        String userId = (String) SharedPrefsUtil.get("group_user",
                "user_id", (Object) "0");
        String toUserId = buyerShowDetail.getUser_id();
        try {
            showLoading();
            RequestManager.getInstance().rewardPoints(context, userId, toUserId, buyerShowId, point, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.d("sendPointToLike>>>onFailure>>>responseString:" + responseString);
                    hideLoading();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        LogUtil.d("sendPointToLike>>>onSuccess>>>responseString:" + responseString);
                        JSONObject json = new JSONObject(responseString);
                        // The "avaid_point" value in this response is treated as the number of
                        // points sent.
                        int sendPoints = json.optInt("avaid_point");
                        int code = json.optInt("code");
                        if (code == 1) {
                            ToastUtil.show(R.string.succeed);
                            // Subtracts that amount from the cached balance: a cached 500 and a
                            // returned 50 leave 450.
                            int currentPoint = (int) SharedPrefsUtil.get("group_user", "user_avaid_point", 0);
                            SharedPrefsUtil.put("group_user", "user_avaid_point", currentPoint - sendPoints);
                            UploadTracker.getInstance().postPointsChanged();
                            // Type 3 falls into the reward branch of setCountText. The shown total
                            // is rewardCount plus the points sent, so 10 plus 5 shows "Reward 15".
                            setCountText(3, rewardCount + sendPoints);
                        } else {
                            ToastUtil.show(R.string.failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        hideLoading();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code used for message shares on the callback manager, compared against below.
        int shareRequestCode = CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode();
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case followLoginRequestCode:
                case likeLoginRequestCode:
                case rewardLoginRequestCode:
                    // After a successful login the review is fetched again, so its like and follow
                    // flags are read afresh; the original click is not replayed.
                    loadReviewDetail();
                    break;
                case goodsDetailRequestCode:
                    // Returning OK from a related product's detail screen closes this screen too.
                    finish();
                    break;
                default:
                    break;
            }
        }
        // Checked outside the RESULT_OK block, so a returning message share is reported whatever
        // its result code.
        if (requestCode == shareRequestCode) {
            reportShare();
        }
    }

}
