/*
 * Recommendation card that inflates its own layout and binds an image and a title. On setData it
 * sizes the image to a third of the screen width and loads the goods image. It then shows the shop
 * price in a color chosen by the price label.
 */
package com.valvato.app.rosegal.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.price.GoodsPriceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvato.app.rosegal.glide.ImageLoadConfig;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.rosegal.R;

import java.math.BigDecimal;

public class RecommendGoodsView extends ConstraintLayout {

    @BindView(R.id.iv_recommend_img)
    ImageView ivImg;

    @BindView(R.id.tv_recommend_title)
    TextView tvTitle;

    private ImageLoadConfig imageLoadConfig;

    public RecommendGoodsView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, which looks up ivImg and tvTitle among the
     * views just added. The typeface is applied after binding because it needs tvTitle.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_goods, this, true);
        ButterKnife.bind(this);
        TypefaceManager.getInstance().applyTypeface(tvTitle,1);

        imageLoadConfig = ImageLoader.createConfig(DisplayUtil.dpToPx(104), DisplayUtil.dpToPx(141));
    }

    private void setImg(GoodsItemData goodsItem) {

        int margin = DisplayUtil.dpToPx(48);
        // Width is a third of the screen width less 48 dp, and height is four thirds of the width;
        // intValue drops the fraction. Example: 857 px available gives 285.67, so the width is
        // 285, and the height is 285 × 4 / 3 = 380.00, so 380.
        int w = new BigDecimal(String.valueOf(DeviceUtil.getScreenWidth() - margin)).divide(new BigDecimal("3"), 2, BigDecimal.ROUND_HALF_UP).intValue();
        int h = new BigDecimal(w).multiply(new BigDecimal("4")).divide(new BigDecimal("3"), 2, BigDecimal.ROUND_HALF_UP).intValue();
        ViewGroup.LayoutParams params = ivImg.getLayoutParams();
        params.width = w;
        params.height = h;
        ivImg.setLayoutParams(params);
        ImageLoader.loadUrlWithTransformation(ivImg, goodsItem.getGoodsImg(), imageLoadConfig, null, null);
    }

    public void setData(GoodsItemData goodsItem) {
        setImg(goodsItem);
        // The title view shows the formatted shop price, not the goods title.
        tvTitle.setText(CommonUtils.formatPrice(goodsItem.getShopPrice()));

        // A shop-price label gives the normal text color, and any other label gives the brand
        // color.
        int colorId = GoodsPriceHelper.getInstance().isShopPrice(goodsItem.getPriceLabel()) ? R.color.common_txt : R.color.color_brand;
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

}
