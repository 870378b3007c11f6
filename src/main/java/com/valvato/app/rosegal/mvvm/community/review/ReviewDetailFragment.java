/*
 * Shows one review taken from the hosting activity's intent extra "review_bean", then fetches the
 * reviewed product and shows it as a card below. initView creates ProductViewModel and observes
 * its goods-detail response. initData reads the currency settings and the review, binds the review
 * layout and requests the goods. bindGoodsJson parses the JSON result to fill or hide the card.
 * Tapping the card opens product detail, and tapping a review image opens a preview of its large
 * images.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.entitys.GoodsDetailResponse;
import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.community.review.beans.Pic;
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.ImageUtils;
import com.valvato.app.rosegal.util.PriceFormatter;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.rosegal.R;

import java.util.ArrayList;
import java.util.List;

import app.currency.AppSettingsCache;
import app.events.TrackingEvents;
import app.price.GoodsPriceHelper;

public class ReviewDetailFragment extends RGBaseFragment {

    ProductViewModel productViewModel;
    private ReviewListBean reviewBean;
    /**
     * currency and rate are read once in initData and used for every price formatted on this
     * screen.
     */
    private String currency;
    private double rate;

    @BindView(R.id.review_item)
    ReviewItemLayout reviewItemLayout;
    @BindView(R.id.csl_goods)
    ConstraintLayout clsGoodsItem;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_shop_price)
    TextView tvShopPrice;
    @BindView(R.id.tv_market_price)
    TextView tvMarketPrice;

    /**
     * Loading is hidden before the checks, so the indicator also clears when the response or its
     * result is null or empty. In that case the card is left as it was.
     */
    private void handleGoodsResponse(GoodsDetailResponse response) {
        hideLoading();
        if (response == null || TextUtils.isEmpty(response.getResult())) {
            return;
        }
        bindGoodsJson(response.getResult());
    }

    /**
     * The shared view passed to the launcher is always ivImg. price is sent to tracking as a
     * string, e.g. 19.99 becomes "19.99".
     */
    private void openGoodsDetail(String goodsId, String picUrl, String goodsName, int position, double price, View v) {
        ProductDetailActivity.Launcher.startActivityWithSource(this.mContext, goodsId, picUrl, null, ivImg);
        TrackingEvents.trackSimpleListing(null, goodsId, goodsName, position, "" + price);
    }

    private void observeGoods() {
        productViewModel.getGoodsDetailResponse().observe(this, response -> handleGoodsResponse(response));
    }

    /**
     * Depends on reviewBean being non-null; initData calls this only after checking that.
     */
    private void loadGoods() {
        showLoading();
        productViewModel.requestGoodsDetail(reviewBean.getGoods_id(), 0);
    }

    /**
     * goods_number and is_bf are unboxed from getInteger, so a missing key throws
     * NullPointerException. The catch then prints it, leaving the card unchanged and without a
     * click listener.
     */
    private void bindGoodsJson(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            String goodsId = obj.getString("goods_id");
            int goodsNumber = obj.getInteger("goods_number");
            int isBf = obj.getInteger("is_bf");
            String goodsName = obj.getString("goods_title");
            double price = obj.getDoubleValue("shop_price");
            double market_price = obj.getDoubleValue("market_price");
            String label = obj.getString("price_label");
            String picture = null;
            boolean contains = obj.containsKey("pictures");
            // picture stays null unless "pictures" is a non-empty JSON array; only the first
            // entry's img_url is used.
            if (contains) {
                Object picObj = obj.get("pictures");
                if ((picObj instanceof JSONArray)) {
                    JSONArray picArray = obj.getJSONArray("pictures");
                    if (!picArray.isEmpty()) {
                        picture = picArray.getJSONObject(0).getString("img_url");
                    }
                }
            }
            // The card is hidden when goods_number is zero or less or is_bf equals 1.
            if (goodsNumber <= 0 || isBf == 1) {
                clsGoodsItem.setVisibility(View.GONE);
            } else {
                clsGoodsItem.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlWithConfig(ivImg, picture, ImageLoader.bitmapConfig);
                tvName.setText(goodsName);
                tvShopPrice.setText(PriceFormatter.formatAmount(currency, rate, price));
                // Example: shop 15 and market 20 with a non-shop-price label shows the struck
                // market price and colours the shop price with the brand colour. Shop 20 and
                // market 20 shows no market price and uses common_txt. tvMarketPrice is not
                // touched when it is not shown.
                boolean showMarketPrice = !GoodsPriceHelper.getInstance().isShopPrice(label)
                        && market_price > 0 && price < market_price;
                if (showMarketPrice) {
                    CommonUtils.setStrikethroughPrice(tvMarketPrice,
                            PriceFormatter.formatAmount(currency, rate, market_price));
                }
                tvShopPrice.setTextColor(ContextCompat.getColor(mContext, showMarketPrice ? R.color.color_brand : R.color.common_txt));
            }
            // picture is reassigned above, so the lambda needs this copy that is never reassigned.
            String pictureUrl = picture;
            // The click listener is set even when the card is hidden. goods_number is what gets
            // passed as the position argument.
            clsGoodsItem.setOnClickListener(v -> openGoodsDetail(goodsId, pictureUrl, goodsName, goodsNumber, price, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupReviewItem() {
        reviewItemLayout.setDivideLineVisiable(false);
        reviewItemLayout.setReviewData(reviewBean, new ReviewItemListener() {
            @Override
            public void onItemClick(ReviewListBean bean) {
            }

            @Override
            public void onImageClick(ImageView iv, ReviewListBean bean, int position) {
                // Wraps each picture's big_img in a GoodsPicture. The tapped index is passed on so
                // the preview opens at that image.
                ArrayList<GoodsPicture> picUrls = new ArrayList<>();
                List<Pic> pics = bean.getPicList();
                for (Pic pic : pics) {
                    GoodsPicture goodsPicture = new GoodsPicture();
                    goodsPicture.setImgOriginal(pic.getBig_img());
                    picUrls.add(goodsPicture);
                }
                ImageUtils.openImagePreview(mContext, picUrls, position, iv);
            }
        });
    }

    @Override
    protected void initData() {
        AppSettingsCache settings = AppSettingsCache.instance;
        currency = settings.getCurrencySign();
        rate = settings.getCurrencyRate();
        // mContext supplies the hosting activity's intent. Without a review the error view is
        // shown and no goods request is made.
        if (mContext.getIntent() != null) {
            reviewBean = (ReviewListBean) mContext.getIntent().getSerializableExtra("review_bean");
        }
        if (reviewBean == null) {
            showErrorView();
            return;
        } else {
            // Set before setupReviewItem so the review layout receives the bean with fit and size
            // info enabled.
            reviewBean.setShowFitSizeInfo(true);
            showContentView();
        }
        setupReviewItem();
        loadGoods();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // loadGoods, called from initData, uses the view model and observer created here.
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        observeGoods();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review_detail;
    }
}
