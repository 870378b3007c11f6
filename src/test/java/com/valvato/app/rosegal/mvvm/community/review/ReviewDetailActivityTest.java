/*
 * A signed-in shopper writes one review of goods 203, so the review list started for 203 has that
 * review as its first row. The list lives in ReviewListFragment, found through Screens.fragment.
 * Tapping the row's review_item view starts ReviewDetailActivity, and the intent it started, taken
 * with Screens.started, builds the detail screen whose goods card is then checked.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A review tapped in its goods' review list opens its detail, with a card of the reviewed goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewDetailActivityTest extends BackendCase {

    @Test
    public void aReviewsDetailShowsItsGoodsCard() throws Exception {
        signIn(server, new JSONObject().put("email", "una@example.com").put("password", "secret1").put("nickName", "Una"));
        new ReviewViewModel().writeReview("203", "Light and pretty", null, null, null, null, null, null, 5,
                false, 0, 0, 0, 0, 0, 0, null);
        settle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewListActivity.class).putExtra("goods_id", "203");
        ReviewListActivity reviews = Robolectric.buildActivity(ReviewListActivity.class, intent).setup().visible().get();
        settle();
        RecyclerView list = Screens.fragment(reviews.getSupportFragmentManager(), ReviewListFragment.class).requireView().findViewById(R.id.main_rv);
        // getChildAt(0) is the first laid-out row, which holds the only review written for 203
        // here.
        list.getChildAt(0).findViewById(R.id.review_item).performClick();
        Intent next = Screens.started(reviews, ReviewDetailActivity.class);
        assertNotNull("the review opened no detail", next);
        FragmentActivity detail = Robolectric.buildActivity(ReviewDetailActivity.class, next).setup().visible().get();
        settle();

        // The card must be visible and must name the reviewed goods, which the backend holds under
        // id 203 as Ruffle Blouse.
        View card = detail.findViewById(R.id.csl_goods);
        assertEquals("the goods card is not shown", View.VISIBLE, card.getVisibility());
        assertEquals("Ruffle Blouse", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
    }
}
