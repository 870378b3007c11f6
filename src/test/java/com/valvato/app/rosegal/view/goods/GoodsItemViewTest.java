package com.valvato.app.rosegal.view.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * A goods of the shop, fetched by id as the lists fetch it, shows on the goods card with its price
 * and stock state, and a tap on its picture reports that goods to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsItemViewTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheGoodsAndReportsATapOnItsPicture() throws Exception {
        ProductViewModel viewModel = new ProductViewModel();
        viewModel.requestGoodsListByIds("101", 0, null);
        waitFor(() -> viewModel.getGoodsListJson().getValue() != null);
        List<GoodsBean> goods = GoodsBean.arrayGoodsBeanFromData(viewModel.getGoodsListJson().getValue(), true);
        GoodsItemData item = new GoodsBeanMapper().toGoodsItem(goods.get(0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsItemView card = new GoodsItemView(activity);
        card.setGoodsInfo(item);
        assertTrue(((TextView) card.findViewById(R.id.tv_price)).getText().toString().contains("24.99"));
        assertEquals(View.GONE, card.findViewById(R.id.tv_disable).getVisibility());

        String[] tapped = new String[1];
        card.setGoodsItemViewListener(new GoodsItemView.GoodsItemViewListener() {
            @Override
            public void onGoodsSelected(String goodsId, String goodsTitle, String goodsSn, String shopPrice, int position) {
            }

            @Override
            public void onImageClick(String goodsId, String goodsTitle, String category, int position, View view) {
                tapped[0] = goodsId;
            }

            @Override
            public void onCheckChanged(int position) {
            }

            @Override
            public void onDeleteClick(int position) {
            }

            @Override
            public void onBuyClick(String goodsId, int position) {
            }

            @Override
            public void onSimilarClick(Context context, String goodsSn) {
            }
        });
        card.findViewById(R.id.iv_img).performClick();
        assertEquals("101", tapped[0]);
    }

    /**
     * The binding's click guard (ButterKnife's DebouncingOnClickListener) is static and lifts itself
     * by a post to the main looper; Robolectric drops posts left at the end of a test, which would
     * leave every later test's bound clicks ignored.
     */
    @After
    public void runPendingPosts() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
