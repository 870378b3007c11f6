/*
 * Shows one buyer-show review in detail and lets the user like it, reward its author with points,
 * follow the author, share it, report it, browse its pictures and open related products. onCreate
 * sets up the window, registers on the event bus and gets the CommunityViewModel, then initViews
 * builds the list and initData sends the detail request and observes the ViewModel's results. Each
 * result observer dismisses the loading dialog and hands the response to a bind or apply method.
 * The loaded review is held in one field that nearly every action reads, so these actions do
 * nothing until the first detail arrives. Like and follow results change that review in place and
 * are posted on the event bus so other screens can update.
 */
package com.valvato.app.rosegal.mvvm.community.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.internal.CallbackManagerImpl;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.buyershow.MyStyleActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.dialogs.InputPointsDialogFragment;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowBean;
import com.valvato.app.rosegal.mvvm.community.detail.adapter.CommunityBuyShowDetailAdapter;
import com.valvato.app.rosegal.mvvm.community.detail.bean.BuyShowDetailRespond;
import com.valvato.app.rosegal.mvvm.community.detail.bean.CommunityCommonActionRespond;
import com.valvato.app.rosegal.mvvm.community.detail.bean.RewardPointRespond;
import com.valvato.app.rosegal.mvvm.community.detail.bean.ShareResultRespond;
import com.valvato.app.rosegal.mvvm.community.detail.bean.UserPointRespond;
import com.valvato.app.rosegal.mvvm.community.detail.dialog.CommunityRelativeGoodsDialog;
import com.valvato.app.rosegal.mvvm.community.report.UserReviewReportActivity;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.activity.ReviewRelatedActivity;
import com.valvato.app.rosegal.order.entitys.RelatedItem;
import com.valvato.app.rosegal.ui.activitys.PictureBrowseActivity;
import com.valvato.app.rosegal.util.AnimUtil;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.ResourceUtils;
import com.valvato.app.rosegal.util.ShareManager;
import com.valvato.app.rosegal.util.UiUtil;
import com.valvato.app.rosegal.view.BubbleLayout;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.support.StatusBarUtils;
import app.support.ToastHelper;

import app.events.BuyerShowHolder;
import app.events.EventBusManager;
import app.events.IntHolder;
import app.model.MultiItem;

import listener.PointsDialogListener;

import drawable.RoundedColorDrawable;

import analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives child-view clicks from the list adapter, picture and related-product clicks from the
 * same adapter, and the amount chosen in the points dialog.
 */
public class CommunityBuyShowDetailActivity extends RGBaseActivity implements OnItemChildClickListener,
        CommunityBuyShowDetailAdapter.OnPictureActionListener, PointsDialogListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_list_layout)
    RecyclerView rvListView;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.tv_reward)
    TextView tvReward;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.rl_bottom_layout)
    RelativeLayout rlBottomLayout;
    @BindView(R.id.rl_root_view)
    ViewGroup rootView;
    /**
     * Created in initViews and given new data each time bindDetail runs.
     */
    private CommunityBuyShowDetailAdapter adapter;

    /**
     * Null until a detail response with a non-null review_arr arrives; like and follow results
     * then change its fields in place instead of reloading it.
     */
    private BuyShowDetailRespond.ReviewArrBean review;
    private MenuItem shareMenuItem;
    private MenuItem moreMenuItem;
    private String buyerShowId;
    /**
     * Seeded from the review in bindDetail and raised locally after each successful reward, so the
     * reward count updates without reloading the detail.
     */
    private int rewardNum;
    private String screenName;

    /**
     * Created lazily on the first tap of the shop button and reused afterwards, so it keeps the
     * product list copied at that first tap.
     */
    private CommunityRelativeGoodsDialog relatedGoodsDialog;
    private CommunityViewModel viewModel;
    /**
     * Used for every login redirect; onActivityResult reloads the detail when this request returns
     * RESULT_OK.
     */
    private final int loginRequestCode = 0x1001;
    /**
     * Passed to the points dialog and checked again in onPointsSelected, so results for any other
     * request type are ignored.
     */
    private final int pointRequestType = 0x0011;

    /**
     * Reused for every bind: cleared, then filled with a type 1 entry holding the review and, when
     * there are related products, a type 2 entry holding their list.
     */
    private List<MultiItem> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_buy_show_details;
    }

    protected void initViews() {
        setSupportActionBar(toolbar);
        // mutate() gives the toolbar its own copy of the background drawable, so setting alpha 0
        // here does not change other views that share that drawable; the toolbar starts fully
        // transparent over the picture.
        toolbar.getBackground().mutate().setAlpha(0);
        toolbar.setTitle(getString(R.string.Detail).toUpperCase());
        toolbar.setNavigationOnClickListener(this::onBackClick);
        rvListView.setLayoutManager(new WrapLinearLayoutManager(this));
        rvListView.addOnScrollListener(scrollListener);
        adapter = new CommunityBuyShowDetailAdapter();
        adapter.setOnItemChildClickListener(this);
        adapter.setOnPictureActionListener(this);
        rvListView.setAdapter(adapter);
    }

    private void onBackClick(View view) {
        goBack();
    }


    // Fades the toolbar in while the picture header scrolls out of view.
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Before the detail has loaded there is no header picture to fade against.
            if (review == null) {
                return;
            }
            // Fallback height used when the header's picture container cannot be found.
            float imageHeight = ResourceUtils.getDimensionPixels(R.dimen.x400);

            // Position 0 is the review header; findViewByPosition returns null once it has
            // scrolled off screen, so the toolbar keeps the alpha from the last scroll event.
            View headerView = rvListView.getLayoutManager().findViewByPosition(0);
            if (headerView != null) {
                View contentLayout = headerView.findViewById(R.id.ll_pic_contain);
                if (contentLayout != null) {
                    imageHeight = contentLayout.getMeasuredHeight();
                }

                float actionbarHeight = UiUtil.getActionBarSize(mContext);

                // Subtracting the action bar height makes the toolbar fully opaque when the bottom
                // of the picture reaches the bottom of the toolbar; for example, a 900 px picture
                // and a 150 px bar give 750, so a header top of -375 yields alpha 0.5.
                if (imageHeight > actionbarHeight) {
                    imageHeight -= actionbarHeight;
                }

                int headerTop = headerView.getTop();

                // The measured height can be 0 before layout, so the fallback dimension keeps the
                // division away from zero.
                float alpha = Math.abs(headerTop) / (imageHeight > 0 ? imageHeight : ResourceUtils.getDimensionPixels(R.dimen.x400));
                UiUtil.setToolbarAlpha(CommunityBuyShowDetailActivity.this, toolbar, alpha);
            }
        }
    };


    @Override
    protected boolean isStatusBarSupported() {
        // Returns false; onCreate sets up the status bar area itself.
        return false;
    }

    /**
     * The loading dialog shown here is dismissed by onDetailLoaded. Sending the request before
     * observing still works, because LiveData delivers its latest value to an observer when it
     * starts observing.
     */
    protected void initData() {
        buyerShowId = getIntent().getStringExtra("BUYER_SHOW_ID");
        screenName = getString(R.string.screen_name_buyer_show_detail);
        AnalyticsManager.getInstance().logReviewView(this, buyerShowId);
        AnalyticsManager.getInstance().logScreenView(this, screenName);

        showProgressLoadingDialog();
        loadDetail();
        observeViewModel();
    }

    /**
     * Each observer is tied to this activity's lifecycle, and each handler below dismisses the
     * loading dialog before applying its response.
     */
    private void observeViewModel() {
        viewModel.getBuyShowDetailRespond().observe(this, this::onDetailLoaded);
        viewModel.getCommunityLikeRespond().observe(this, this::onLikeResult);
        viewModel.getUserPointRespond().observe(this, this::onUserPointResult);
        viewModel.getRewardPointRespond().observe(this, this::onRewardResult);
        viewModel.getShareResultRespond().observe(this, this::onShareResult);
        viewModel.getFollowResultRespond().observe(this, this::onFollowResult);
    }

    private void onDetailLoaded(BuyShowDetailRespond respond) {
        dismissLoadingDialog();
        bindDetail(respond);
    }

    private void onLikeResult(CommunityCommonActionRespond respond) {
        dismissLoadingDialog();
        applyLikeResult(respond);
    }

    private void onUserPointResult(UserPointRespond respond) {
        dismissLoadingDialog();
        applyUserPointResult(respond);
    }

    private void onRewardResult(RewardPointRespond respond) {
        dismissLoadingDialog();
        applyRewardResult(respond);
    }

    private void onShareResult(ShareResultRespond respond) {
        dismissLoadingDialog();
        applyShareResult(respond);
    }

    private void onFollowResult(RgBaseBean bean) {
        dismissLoadingDialog();
        applyFollowResult(bean);
    }

    /**
     * Runs after a share completes, from the share sheet's custom callback or from the share
     * request code in onActivityResult; it sends a share event whose response reaches
     * onShareResult.
     */
    public void refreshDetail() {
        showProgressLoadingDialog();
        viewModel.addShareEvent(buyerShowId);
    }

    /**
     * Child clicks inside list items are told apart by view id: the author block, the
     * related-goods title and the follow button.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.style_gallery_user_layout) {
            if (review != null) {
                BuyShowDetailRespond.UserBean userBean = review.user;
                if (userBean != null) {
                    Intent intent = new Intent(mContext, MyStyleActivity.class);
                    intent.putExtra("buyer_show_user_id", userBean.user_id);
                    intent.putExtra("buyer_show_user_name", userBean.nickname);
                    // The review's follow flag goes to the style screen as a boolean, true only
                    // when is_attention is 1.
                    intent.putExtra("buyer_show_user_isfoloow", review.is_attention == 1);
                    startActivity(intent);
                }
            }
        } else if (viewId == R.id.rl_goods_list_title) {
            startActivity(new Intent(this, ReviewRelatedActivity.class));
        } else if (viewId == R.id.follow_button) {
            onFollowButtonClick();
        }
    }

    @Override
    public void onRelatedItemClick(View view, int position, RelatedItem item) {
        if (item != null) {
            ProductDetailActivity.Launcher.startActivityWithSource(this, item.getGoods_id(), item.getGoods_img(), "recommend_explore", view);
            AnalyticsManager.getInstance().logProductClick(mContext, screenName, position, item.getGoods_id(), item.getGoods_title(), item.getCat_name());
            AnalyticsManager.getInstance().logRecommendEvent(true, Arrays.asList(item), "recommend_explore");
        }
    }

    /**
     * Liking needs a login; reward and follow check login in their own methods, and the shop
     * button opens the related goods without one.
     */
    @OnClick({R.id.tv_like, R.id.tv_reward, R.id.tv_shop})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_like) {
            if (!UserSessionHelper.isLoggedIn()) {
                startActivityForResult(new Intent(mContext, LoginActivity.class), loginRequestCode);
                return;
            }
            toggleLike();

        } else if (viewId == R.id.tv_reward) {
            onRewardClick();
        } else if (viewId == R.id.tv_shop) {
            showRelatedGoods();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected Fragment getFragment() {
        return null;
    }

    /**
     * The ViewModel must exist before initViews and initData, because initData sends requests
     * through it and observes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out behind the status bar; dark status bar icons from API 23 on.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(options);
        View statusBarView = findViewById(R.id.v_status_bar);
        // From API 23 the light status bar flag draws dark icons over the content; below that, a
        // spacer view is shown in place of the status bar.
        statusBarView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
        // Because the layout is drawn fullscreen, the spacer is given the status bar height so the
        // content below it is not covered.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
        // Registered before any data loads so follow-change events are received; unregistered in
        // onDestroy.
        EventBusManager.getInstance().register(this);
        viewModel = new ViewModelProvider(this).get(CommunityViewModel.class);
        initViews();
        initData();
    }

    /**
     * Both items get custom action views, so taps on them are handled by the listeners set in
     * setupShareMenu and setupMoreMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_community_buy_show_detail, menu);
        shareMenuItem = menu.findItem(R.id.community_share);
        moreMenuItem = menu.findItem(R.id.action_more);
        setupShareMenu(shareMenuItem);
        setupMoreMenu(moreMenuItem);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the related-goods dialog only when it exists and is still showing.
        if (relatedGoodsDialog != null && relatedGoodsDialog.getDialog() != null && relatedGoodsDialog.getDialog().isShowing()) {
            relatedGoodsDialog.dismiss();
        }
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Builds a 36 dp white circle (the radius equals the size) with a 16 dp end margin, holding
     * the share icon rotated 90 degrees; the click listener is on the image itself.
     */
    private void setupShareMenu(MenuItem shareMenuItem) {
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.drawable.ic_share);
        int backgroundSize = DisplayUtil.dpToPx(36);
        RoundedColorDrawable drawable = new RoundedColorDrawable(Color.WHITE);
        drawable.setRadius(backgroundSize);
        imageView1.setBackground(drawable);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(backgroundSize, backgroundSize);
        params.setMarginEnd(DisplayUtil.dpToPx(16));
        imageView1.setLayoutParams(params);
        imageView1.setRotation(90);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(imageView1);
        shareMenuItem.setActionView(frameLayout);
        imageView1.setOnClickListener(this::onShareMenuClick);
    }

    /**
     * Same circular button as the share item, but the listener is on the FrameLayout, which is
     * then passed on as the popup's anchor.
     */
    private void setupMoreMenu(MenuItem moreMenuItem) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_toolbar_more);
        int backgroundSize = DisplayUtil.dpToPx(36);
        RoundedColorDrawable drawable = new RoundedColorDrawable(Color.WHITE);
        drawable.setRadius(backgroundSize);
        imageView.setBackground(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(backgroundSize, backgroundSize);
        params.setMarginEnd(DisplayUtil.dpToPx(16));
        imageView.setLayoutParams(params);
        imageView.setRotation(90);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(imageView);
        moreMenuItem.setActionView(frameLayout);
        frameLayout.setOnClickListener(this::showMoreMenu);

    }

    private void showMoreMenu(View anchorView) {
        showMorePopup(anchorView, buyerShowId);
    }

    private void onShareMenuClick(View view) {
        share();
    }

    /**
     * Does nothing while the activity is finishing or before the review has loaded.
     */
    private void share() {
        if (isFinishing()) {
            return;
        }
        if (review == null) {
            return;
        }
        String shareUrl = "http://m.shop.example/m-show-a-detail-rid-" + review.review_id + ".HTM";
        String deeplink = DeepLinkUtil.getShareDeepLink(review.review_id);
        ShareManager.Builder builder = ShareManager.newBuilder(this).setShareTitle(review.goods_title).setShareContent(review.content);
        // Uses the full image of the first picture, or null when the review has no pictures.
        String imageUrl = CollectionUtils.isNotEmpty(review.arr_pic) ? review.arr_pic.get(0).fullImage : null;
        // A custom share target reports back through onCustomerShare, which sends the share event.
        builder.setShareImage(imageUrl).setShareUrl(shareUrl).setSharePageSource("Community_Style_Detail").setBranchDeeplink(deeplink)
                .setOnCustomerShareListener(this::onCustomerShare).show();
    }

    private void onCustomerShare(String platform) {
        refreshDetail();
    }

    /**
     * Selecting the share item also starts sharing; the method returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.community_share) {
            share();
        }
        return true;
    }

    /**
     * The share request code comes from the Facebook SDK's message request offset. The login
     * reload needs RESULT_OK, but the share event is sent for any result code on that request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int shareRequestCode = CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode();
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == loginRequestCode) {
            loadDetail();
        }
        if (requestCode == shareRequestCode) {
            refreshDetail();
        }
    }

    //-- bind --//

    public void bindDetail(BuyShowDetailRespond respond) {
        if (respond != null) {
            BuyShowDetailRespond.BuyShowDetailDataBody data = respond.data;
            if (data != null) {
                BuyShowDetailRespond.ReviewArrBean review = data.review_arr;
                if (review != null) {
                    this.review = review;
                    if (this.review != null) {
                        rewardNum = this.review.reward_num;

                        items.clear();
                        MultiItem<BuyShowDetailRespond.ReviewArrBean> item = new MultiItem<>(1, this.review);
                        items.add(item);
                        List<RelatedItem> products = this.review.related_products;
                        // The products entry is added before the list is cut below, so the adapter
                        // still gets every related product.
                        if (products != null && products.size() > 0) {
                            if (products.size() > 0) {
                                MultiItem<List<RelatedItem>> products1 = new MultiItem<>(2, products);
                                items.add(products1);
                            }
                            GroupSettings.queryInGroup("group_json", "json_show_related", products);
                            // Only the first six products are logged as impressions; with ten
                            // related products, six are logged and all ten stay in the list entry.
                            if (products.size() > 6) {
                                products = products.subList(0, 6);
                            }
                            AnalyticsManager.getInstance().logProductImpressions(this, screenName, products);
                            AnalyticsManager.getInstance().logRecommendEvent(false, products, "recommend_explore");
                        }

                        // Replaces the adapter's data with the rebuilt list, then shows and fills
                        // the bottom bar.
                        adapter.setNewData(items);
                        updateBottomBar(this.review);
                    }
                }
            }
        } else {
            ToastHelper.showLongResource(R.string.connection_is_required);
        }
    }

    /**
     * The bottom bar stays hidden until the first review is bound; type 0 writes the like label
     * and type 2 the reward label.
     */
    private void updateBottomBar(BuyShowDetailRespond.ReviewArrBean review) {
        if (review != null) {
            rlBottomLayout.setVisibility(View.VISIBLE);
            updateCountText(0, review.like_count);
            updateCountText(2, review.reward_num);
            tvLike.setSelected(review.is_like == 1);
        }
    }


    /**
     * A failed share response shows the server's message as a toast.
     */
    private void applyShareResult(ShareResultRespond respond) {
        if (respond != null) {
            if (respond.isSuccess()) {
                ShareResultRespond.DateBody data = respond.data;
                if (data != null) {
                    int shareCount = data.share_num;
                }
            } else {
                ToastHelper.showShort(respond.getMsg());
            }
        }
    }

    /**
     * On code 1 the response's avaid_point is taken as the amount given: it is subtracted from the
     * cached balance and added to the reward count. For example, a balance of 500, a reward count
     * of 12 and 50 points give 450 and 62.
     */
    private void applyRewardResult(RewardPointRespond respond) {
        if (respond != null) {
            int reward_point = respond.avaid_point;
            if (respond.code == 1) {
                ToastHelper.showShortResource(R.string.succeed);
                int num = UserSessionHelper.getAvaidPoint();
                UserSessionHelper.setAvaidPoint(num - reward_point);
                // Posts a points-changed event so other screens can show the new balance.
                EventBusManager.getInstance().postPointsChanged();
                rewardNum = rewardNum + reward_point;
                updateCountText(2, rewardNum);
            } else {
                ToastHelper.showShortResource(R.string.failed);
            }
        } else {
            ToastHelper.showLongResource(R.string.get_data_fail);
        }
    }

    //reward

    private void onRewardClick() {
        if (!UserSessionHelper.isLoggedIn()) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), loginRequestCode);
            return;
        }

        showProgressLoadingDialog();
        viewModel.requestUserPoint();
    }

    /**
     * On code 1 the returned balance is cached and becomes the dialog's limit; any other code
     * shows the not-enough-points alert.
     */
    private void applyUserPointResult(UserPointRespond respond) {
        if (respond != null) {
            if (respond.code == 1) {
                int point = respond.avaid_point;
                UserSessionHelper.setAvaidPoint(point);
                showPointsDialog(point);
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.tips_not_have_enough_points)
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            }
        } else {
            ToastHelper.showLongResource(R.string.get_data_fail);
        }
    }

    /**
     * The chosen amount comes back through onPointsSelected together with the request type given
     * here.
     */
    private void showPointsDialog(int userPoint) {
        InputPointsDialogFragment dialogFragment = InputPointsDialogFragment.newInstance(pointRequestType, userPoint);
        dialogFragment.show(getSupportFragmentManager(), "point_dialog");
    }

    @Override
    public void onPointsSelected(int requestType, int value) {
        LogUtil.logInfo("onPositiveButtonClicked>>>values[0]:" + value);
        if (requestType == pointRequestType) {
            rewardUser(value);
        }
    }

    /**
     * Sends the current user's id, the review author's id, the show id and the chosen amount;
     * nothing is sent before the review has loaded.
     */
    private void rewardUser(int value) {
        if (review != null) {
            showProgressLoadingDialog();
            String userId = UserSessionHelper.getUserId();
            String userIdOfReview = review.user_id;
            viewModel.requestRewardPoint(userId, userIdOfReview, buyerShowId, value);
        }
    }

    //like

    private void toggleLike() {
        AnimUtil.playAnimation(tvLike, new AnimUtil.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (review != null) {
                    showProgressLoadingDialog();
                    int action = review.is_like == 0 ? 1 : 0;
                    viewModel.requestCommunityLike(review.review_id, action);
                }
            }
        });
    }

    /**
     * Flips the like flag and moves the count with it, for example from not liked with 7 likes to
     * liked with 8, then posts the new state so other lists showing this review can match it.
     */
    private void applyLikeResult(CommunityCommonActionRespond respond) {
        if (respond != null && respond.isSuccess()) {
            review.is_like = review.is_like == 0 ? 1 : 0;
            if (review.is_like == 1) {
                review.like_count += 1;
            } else {
                review.like_count -= 1;
            }
            tvLike.setSelected(review.is_like == 1);
            updateCountText(0, review.like_count);

            BuyerShowBean bean = new BuyerShowBean();
            bean.setReview_id(review.review_id);
            bean.setIs_like(review.is_like == 1);
            bean.setLike_count(review.like_count);
            EventBusManager.getInstance().post(new BuyerShowHolder(bean));
        }
    }

    /**
     * Negative counts leave the text unchanged; 0 shows the label alone, and 10000 or more shows
     * the label followed by "9.9k+". Type 0 writes the like label and any other type the reward
     * label.
     */
    private void updateCountText(int type, int count) {
        if (count >= 0) {
            String text = count == 0 ? "" : String.valueOf(count);
            if (count >= 10000) {
                text = "9.9k+";
            }

            if (type == 0) {
                tvLike.setText(getString(R.string.like_tab) + " " + text);
            } else {
                tvReward.setText(getString(R.string.text_reward) + " " + text);
            }
        }
    }

    /**
     * The response reaches onDetailLoaded through the observer. This runs on create and again
     * after a successful login.
     */
    private void loadDetail() {
        viewModel.requestBuyShowDetail(buyerShowId);
    }

    /**
     * Needs a loaded review with a non-null related product list. The dialog gets a copy of that
     * list only when it is first created.
     */
    private void showRelatedGoods() {
        if (isFinishing() || review == null || review.related_products == null) return;
        if (relatedGoodsDialog == null) {
            relatedGoodsDialog = new CommunityRelativeGoodsDialog();
            relatedGoodsDialog.setRelatedItems(new ArrayList<>(review.related_products));
            relatedGoodsDialog.setRefreshListener(dismissListener);
        }

        relatedGoodsDialog.show(getSupportFragmentManager(), "Relative Dialog");
    }

    /**
     * The dialog's refresh callback only stops its refresh indicator and does not reload anything.
     */
    private CommunityRelativeGoodsDialog.RefreshListener dismissListener = this::dismissRelatedGoods;

    /**
     * Does nothing if the dialog has not been created yet.
     */
    private void dismissRelatedGoods() {
        if (relatedGoodsDialog != null) {
            relatedGoodsDialog.stopRefresh();
        }
    }

    /**
     * Ignores the tap when there are no pictures or no review. Otherwise it passes every full
     * image URL, the tapped index and the review's like state, like count, text and id to the
     * picture browser; is_like goes as a string.
     */
    @Override
    public void onPicturesClick(View view, int index, List<BuyShowDetailRespond.ReviewPicBean> pictures) {
        if (pictures == null || pictures.size() <= 0
                || review == null) {
            return;
        }
        String[] picturesStr = new String[pictures.size()];
        for (int i = 0; i < pictures.size(); i++) {
            picturesStr[i] = pictures.get(i).fullImage;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("images", picturesStr);
        bundle.putInt("position", index);
        bundle.putString("is_like", String.valueOf(review.is_like));
        bundle.putInt("like_number", review.like_count);
        bundle.putString("goods_content", review.content);
        bundle.putString("review_id", review.review_id);
        bundle.putString("current_module", "All Posts");
        bundle.putString("is_pass", "-1");
        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds a popup inside a bubble layout with a 16 dp triangle offset; the transparent
     * background and outside touch let a tap outside close it. The delete entry is hidden, so only
     * report is offered.
     */
    private void showMorePopup(View anchorView, final String reviewId) {
        PopupWindow window = new PopupWindow(this);
        View contentView;
        TextView tvReport;
        TextView tvDelete;

        contentView = View.inflate(this, R.layout.pop_community_report_layout, null);
        BubbleLayout bubbleView = (BubbleLayout) contentView.findViewById(R.id.bubble);
        bubbleView.setDirection(2);
        bubbleView.setTriangleOffset(DisplayUtil.dpToPx(16));
        tvReport = contentView.findViewById(R.id.tv_report);
        tvDelete = contentView.findViewById(R.id.tv_delete);

        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);

        tvReport.setOnClickListener(v -> onReportClick(reviewId, window, v));
        tvDelete.setVisibility(View.GONE);
        tvDelete.setOnClickListener(v -> onDeleteClick(window, v));

        // Shown below the more button, shifted 32 dp toward the start.
        window.showAsDropDown(anchorView, DisplayUtil.dpToPx(-32), 0, Gravity.START);
    }

    /**
     * Opens the report screen with type 2 and the review id, then closes the popup.
     */
    private void onReportClick(String reviewId, PopupWindow window, View view) {
        UserReviewReportActivity.launch(CommunityBuyShowDetailActivity.this,
                2, reviewId);
        window.dismiss();
    }

    /**
     * Asks for confirmation only when a review is loaded; the popup closes either way.
     */
    private void onDeleteClick(PopupWindow window, View view) {
        if (review != null) {
            showDeleteDialog();
        }
        window.dismiss();
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_title))
                .setPositiveButton(R.string.tip_delete_post, this::onDeleteConfirmed)
                .setNegativeButton(R.string.text_cancel, null)
                .create()
                .show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        showProgressLoadingDialog();
    }

    /**
     * Unfollow confirmation; it cannot be dismissed with back or by touching outside, and
     * confirming calls followUser.
     */
    private void showUnfollowDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitleRes(R.string.follow_dialog_title)
                .setMessage(R.string.follow_dialog_content)
                .setBackCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.follow_dialog_confirm, v -> onUnfollowConfirmed(dialog, v))
                .setNegativeButton(R.string.text_cancel, null)
                .show(getSupportFragmentManager(), "unfollow");
    }

    private void onUnfollowConfirmed(CommonDialog dialog, View view) {
        dialog.dismiss();
        followUser();
    }

    /**
     * Following needs a login; an author already followed needs confirmation before unfollowing,
     * while an author not yet followed is followed at once.
     */
    private void onFollowButtonClick() {
        if (!UserSessionHelper.isLoggedIn()) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), loginRequestCode);
            return;
        }

        if (review != null) {
            if (review.is_attention == 1) {
                showUnfollowDialog();
            } else {
                followUser();
            }
        }
    }

    /**
     * Sends action 0 to unfollow when is_attention is 1, otherwise 1 to follow; the response
     * reaches applyFollowResult.
     */
    private void followUser() {
        if (!UserSessionHelper.isLoggedIn()) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), loginRequestCode);
            return;
        }
        if (review != null) {
            int followAction = review.is_attention == 1 ? 0 : 1;
            BuyShowDetailRespond.UserBean userBean = review.user;
            String userId = UserSessionHelper.getUserId();
            String followedUserId = userBean.user_id;
            viewModel.followUser(userId, followedUserId, followAction);
        }
    }

    /**
     * On success it flips the local follow flag, updates the follow button found in the header
     * item's view, and posts the new value on the event bus.
     */
    private void applyFollowResult(RgBaseBean bean) {
        if (bean != null && bean.isSuccess()) {
            if (review != null) {
                int followValue = review.is_attention == 1 ? 0 : 1;
                review.is_attention = followValue;
                Button followButton = findViewById(R.id.follow_button);
                followButton.setSelected(followValue == 1);
                followButton.setText(followValue == 1 ? R.string.following : R.string.add_follow);

                EventBusManager.getInstance().postFollowChanged(followValue);
            }

        }
    }

    /**
     * Delivered on the main thread; it overwrites the review's follow flag with the posted value
     * and redraws the whole list so the header shows the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangerUserFollowStatusEvent(IntHolder intHolder) {
        int followValue = intHolder.value;

        if (review != null && adapter != null) {
            review.is_attention = followValue;
            adapter.notifyDataSetChanged();
        }
    }

}
