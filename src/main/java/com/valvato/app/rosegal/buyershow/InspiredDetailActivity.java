package com.valvato.app.rosegal.buyershow;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.rosegal.R;

/**
 * One inspired item from the community's inspired tab: the large photo, and below it the goods
 * shown in it (extras goods_id, image, small_image, text_title, text_price, text_no_discount);
 * tapping the goods opens its detail page.
 */
public class InspiredDetailActivity extends RGBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspired_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String goodsId = intent.getStringExtra("goods_id");
        ImageLoader.loadUrlWithConfig((ImageView) findViewById(R.id.iv_inspired_image), intent.getStringExtra("image"), ImageLoader.thumbnailConfig);
        ImageLoader.loadUrlWithConfig((ImageView) findViewById(R.id.iv_goods_image), intent.getStringExtra("small_image"), ImageLoader.defaultConfig);
        ((TextView) findViewById(R.id.tv_goods_title)).setText(intent.getStringExtra("text_title"));
        ((TextView) findViewById(R.id.tv_goods_price)).setText(intent.getStringExtra("text_price"));
        ((TextView) findViewById(R.id.tv_goods_market_price)).setText(intent.getStringExtra("text_no_discount"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.ll_goods).setOnClickListener(v -> ProductDetailActivity.Launcher.startActivity(this, goodsId, null));
    }
}
