/*
 * Shows the paged reviews of the product named by the "goods_id" intent extra. initData wires the
 * adapter, the list and the scroll listener, then starts the first load. Each loadReviews call
 * asks for pageSize reviews at pageNumber. parseReviews feeds the adapter and moves to the next
 * page only when the page held reviews. The loading flag is set by the scroll listener and cleared
 * by every callback outcome, so no second page request starts while one is pending.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.AppConfig;
import api.ReviewCallback;
import http.HttpHeader;

import com.valvato.app.rosegal.adapters.GoodsReviewsAdapter;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.buyershow.NewReviewSelectGoodsActivity;
import com.valvato.app.rosegal.entitys.GoodsReviews;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.LoginManager;
import network.NetworkUtil;
import com.valvato.app.rosegal.util.SpUtil;
import com.valvato.app.rosegal.util.ReviewApi;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.TopBarStyler;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rosegal.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import paging.PageScrollListener;

public class GoodsReviewsFragmentActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private View footerLoadingLayout;
    private RecyclerView reviewsListView;
    private ImageView backImageView;

    private GoodsReviewsAdapter reviewsAdapter;

    /**
     * Sent as the page size of every request.
     */
    private int pageSize = 20;
    /**
     * Pages count from 1: onCreateInit sets 1, and parseReviews adds one after each page that
     * holds reviews.
     */
    private int pageNumber;

    /**
     * True while a page request started by the scroll listener is pending; onLoadMore checks it.
     */
    private boolean loading;
    private String goodsId;

    private LinearLayoutManager layoutManager;

    private void loadReviews() {
        try {

            // With no network no request is sent, and the flag is cleared so a later scroll can
            // retry; the views keep whatever state they had.
            if(!NetworkUtil.isNetworkAvailable(context)){
                loading = false;
                return;
            }

            // Set before the request so the adapter shows its loading state while the call is
            // pending.
            reviewsAdapter.setLoadState(GoodsReviewsAdapter.LOAD_STATE.LOADING);
            ReviewApi.getInstance().getGoodsReviews(context, goodsId, pageSize, pageNumber, new ReviewCallback() {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable
                        throwable) {
                    LogUtil.debug("GoodsReviewsFragmentActivity","review,failed:"+responseString);
                    // A failed request hides both the content and the loading footer.
                    hideContent();
                    loading = false;
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                    LogUtil.debug("GoodsReviewsFragmentActivity","review,succeed:"+responseString);
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        parseReviews(obj);
                        // Content is shown even for an empty page, because parseReviews returns
                        // normally in that case.
                        showContent();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception while parsing, including malformed JSON, leads to the
                        // error state.
                        showError();
                    }
                    finally {
                        // Cleared on both the success and the error path, so the next scroll can
                        // request again.
                        loading = false;
                    }
                }
            });
        } catch (Exception ex) {
            hideContent();
        }
    }

    private void openWebPage(String title, String pageUrl) {
        // pageUrl is relative and is appended to the configured base URL.
        String url = AppConfig.getInstance().getBaseUrl()+pageUrl;
        Intent intent = new Intent(this,BaseWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE",title);
        intent.putExtra("WEB_VIEW_URL",url);
        startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        contentLayout = (RelativeLayout)findViewById(R.id.goods_reviews_detail_container);
        footerLoadingLayout = findViewById(R.id.footer_loading_layout);
        reviewsListView = (RecyclerView)findViewById(R.id.goods_reviews_detail_listView);
        backImageView = (ImageView)findViewById(R.id.top_bar_left_image_view);
        TopBarStyler.getInstance().setBackStyle(findViewById(R.id.top_bar_left_text_view), 1);
    }

    @Override
    public void initListeners(Bundle savedInstanceState) {

    }

    @Override
    public void onCreateInit(Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        LogUtil.debug("GoodsReviewsFragmentActivity","onCreate");
        pageNumber = 1;
        loading = false;
        String userId = SpUtil.getString("group_user", "user_id", "0");
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_reviews_fragment_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            // goodsId stays null when there is no intent.
            goodsId = intent.getExtras().getString("goods_id");
        }
        reviewsAdapter = new GoodsReviewsAdapter(this.context);
        // Clicks inside the adapter's rows are passed to this activity's onClick.
        reviewsAdapter.setClickListener(this);
        layoutManager = new WrapLinearLayoutManager(context);
        reviewsListView.setLayoutManager(layoutManager);
        reviewsListView.setAdapter(reviewsAdapter);
        reviewsListView.addOnScrollListener(scrollListener);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        AnalyticsTracker.getInstance().trackScreen(this.context,getResources().getString(R.string.screen_name_goods_review),null);
        // The loading footer stays visible until a callback switches to content, error or hidden.
        showLoading();
        loadReviews();
    }

    PageScrollListener scrollListener=new PageScrollListener() {
        @Override
        public void onScrolled() {

        }

        @Override
        public void onScrollStateChanged() {

        }

        @Override
        public void onLoadMore() {
            // The flag is set before the call, so repeated scroll events during the request do
            // nothing.
            if (!loading) {
                loading = true;
                loadReviews();
            }
        }
    };

    public void parseReviews(JSONObject obj) {
        String reviewCount = obj.optString("review_count");
        String rateStr = obj.optString("avg_rate_all");
        JSONArray reviewsArray = obj.optJSONArray("reviews");
        ArrayList<GoodsReviews> goodsReviewslist = new ArrayList<GoodsReviews>();
        // A missing or empty "reviews" array ends the load state and returns before the rate or
        // count are touched. The page number does not advance.
        if ((reviewsArray == null) || reviewsArray.length() == 0) {
            reviewsAdapter.setLoadState(GoodsReviewsAdapter.LOAD_STATE.LOAD_END);
            reviewsAdapter.notifyItemChanged(reviewsAdapter.getItemCount()-1);
            return;
        }

        // Each entry becomes one GoodsReviews; fields missing from an entry take org.json's
        // defaults, NaN for rate_overall.
        for (int i = 0; i < reviewsArray.length(); i++) {
            // An entry that is not an object makes jobject null; the next call then throws into
            // onSuccess's catch, which shows the error state.
            JSONObject jobject = reviewsArray.optJSONObject(i);
            String subject = jobject.optString("subject");
            String content = jobject.optString("content");
            String date = jobject.optString("date");
            String goodsId = jobject.optString("goods_id");
            String reviewId = jobject.optString("review_id");
            double rateOverall = jobject.optDouble("rate_overall");
            String isLike = jobject.optString("is_like");
            String reviewReplyNum = jobject.optString("review_reply_num");
            String reviewLikeNum = jobject.optString("review_like_num");

            //picture
            String image = jobject.optString("pic");

            //video
            String video = jobject.optString("video");

            //user
            String user = jobject.optString("user");
            String imageSize = jobject.optString("image_size");
            String color = jobject.optString("color");
            String size = jobject.optString("size");

            goodsReviewslist.add(new GoodsReviews(subject, content, date, goodsId, reviewId, rateOverall, isLike, reviewReplyNum,
                    reviewLikeNum, image, video, user, imageSize, color, size));
        }

        // Falls back to 5 when avg_rate_all is absent or not a number; for example "4.6" gives
        // 4.6.
        double rate = 5;
        try {
            rate = Double.parseDouble(rateStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Rate and count are overwritten by every page that holds reviews.
        reviewsAdapter.setOverallRate(rate);
        reviewsAdapter.setReviewNumber(reviewCount);
        if (goodsReviewslist.size()>0) {
            reviewsAdapter.addReviews(goodsReviewslist);
        }
        // Set after the new rows are added, so the adapter stops showing its loading state.
        reviewsAdapter.setLoadState(GoodsReviewsAdapter.LOAD_STATE.LOAD_END);
        LogUtil.debug("reviewslength:"+reviewsArray.length());
        if (reviewsArray.length()==0) {
            reviewsAdapter.notifyItemChanged(reviewsAdapter.getItemCount()-1);
        }
        else {
            // A page of 20 reviews moves pageNumber from 1 to 2, so the next onLoadMore asks for
            // page 2; the whole list is redrawn to show the appended rows.
            pageNumber++;
            reviewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only these ids react; any other view routed here does nothing.
        switch (view.getId()) {
            case R.id.img_rising_stars:
                openWebPage("Buyers Show", "rosegalapp_buyers_show.html");
                break;
            case R.id.tv_write_a_review:
            case R.id.tv_post_images:
                // Writing a review or posting images requires login; without it the login screen
                // opens with loginType "review".
                if (LoginManager.isLoggedIn()) {
                    Intent intent = new Intent(GoodsReviewsFragmentActivity.this, NewReviewSelectGoodsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GoodsReviewsFragmentActivity.this, LoginActivity.class);
                    intent.putExtra("loginType", "review");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("GoodsReviewsFragmentActivity","onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("GoodsReviewsFragmentActivity","onResume");
    }

    public void showError() {
        contentLayout.setVisibility(View.GONE);
        // Each visibility change is also reported to VdsAgent with the same value.
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);
        footerLoadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footerLoadingLayout, View.GONE);
    }

    public void showLoading() {
        contentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);
        footerLoadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footerLoadingLayout, View.VISIBLE);
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
        footerLoadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footerLoadingLayout, View.GONE);
    }

    /**
     * Hides the same two views as showError.
     */
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);
        footerLoadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footerLoadingLayout, View.GONE);
    }
}
