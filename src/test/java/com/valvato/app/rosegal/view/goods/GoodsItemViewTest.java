/*
 * Fetches goods 101 from the backend through ProductViewModel, parses the JSON into a GoodsBean
 * and maps it to card data with GoodsBeanMapper. It then shows that data on a GoodsItemView and
 * checks the price text and the hidden tv_disable label, and checks which id a tap on the picture
 * reports.
 */
package com.valvato.app.rosegal.view.goods;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A goods of the shop, fetched by id as the lists fetch it, shows on the goods card with its price
 * and stock state, and a tap on its picture reports that goods to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsItemViewTest extends BackendCase {

    @Test
    public void showsTheGoodsAndReportsATapOnItsPicture() throws Exception {
        ProductViewModel viewModel = new ProductViewModel();
        viewModel.requestGoodsListByIds("101", 0, null);
        // The request completes asynchronously; waitFor blocks until the live data is set, so the
        // parse below never reads null.
        waitFor(() -> viewModel.getGoodsListJson().getValue() != null);
        List<GoodsBean> goods = GoodsBean.arrayGoodsBeanFromData(viewModel.getGoodsListJson().getValue(), true);
        GoodsItemData item = new GoodsBeanMapper().toGoodsItem(goods.get(0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsItemView card = new GoodsItemView(activity);
        card.setGoodsInfo(item);
        assertTrue(((TextView) card.findViewById(R.id.tv_price)).getText().toString().contains("24.99"));
        assertEquals(View.GONE, card.findViewById(R.id.tv_disable).getVisibility());

        String[] tapped = new String[1];
        // A one-element array lets the lambda record the reported id, since a lambda cannot assign
        // a local variable of the method.
        card.setGoodsItemViewListener((goodsId, goodsTitle, category, position, view) -> tapped[0] = goodsId);
        card.findViewById(R.id.iv_img).performClick();
        assertEquals("101", tapped[0]);
    }
}
