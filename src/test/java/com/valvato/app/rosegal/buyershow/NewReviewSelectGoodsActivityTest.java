/*
 * Walks through the reviews page against the test backend. An order paid on the backend puts its
 * goods in the to-review tab. That goods' row opens the write-review page, and submitting a rating
 * and text there posts the review and empties the tab. A second test writes a review straight
 * through the backend and expects the my-reviews tab to list it. Each test signs up its own user
 * before it runs and signs out after.
 */
package com.valvato.app.rosegal.buyershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.NewWriteReviewActivity;
import com.valvato.app.rosegal.view.XRatingBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's reviews page: a bought goods of the to-review tab is reviewed on the write-review
 * page, which posts the review to the backend; the my-reviews tab lists the user's reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class NewReviewSelectGoodsActivityTest extends BackendCase {

    /**
     * Counts sign-ups across tests. It is static because JUnit makes a new instance for every
     * test, so each test gets a fresh email: rev1, rev2 and so on.
     */
    private static int users;

    @Before
    public void signUp() throws Exception {
        users++;
        Shopper.signIn(server, "rev" + users + "@example.com", "secret1");
    }

    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    @Test
    public void aBoughtGoodsIsReviewedFromTheToReviewTab() throws Exception {
        // The cart, address and order calls go through the app's request path as the signed-in
        // user. Marking the order paid afterwards is what puts goods 101 in the to-review tab.
        Shopper.callAsApp(server, "cart.php", "cart.add_cart", new JSONObject().put("goods_id", "101").put("num", 1));
        Shopper.callAsApp(server, "user.php", "address.edit", new JSONObject().put("firstname", "Vera").put("addressline1", "1 Main St")
                .put("city", "Austin").put("country", "US").put("tel", "5550100"));
        JSONObject order = Shopper.callAsApp(server, "user.php", "order.create_order", new JSONObject());
        assertTrue(order.toString(), server.shop().markPaid(order.getJSONObject("data").getString("order_sn")));

        NewReviewSelectGoodsActivity reviews = Robolectric.buildActivity(NewReviewSelectGoodsActivity.class).setup().visible().get();
        Shopper.settle();
        RecyclerView toReview = reviews.findViewById(R.id.rv);
        // Exactly one goods waits for review: the single line of the paid order.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) toReview.getAdapter()).getData().size());
        toReview.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only starts an intent. The test builds the write page from that intent itself.
        Intent next = shadowOf(reviews).getNextStartedActivity();
        assertNotNull("the goods opened nothing", next);
        assertEquals("101", next.getStringExtra("goods_id"));

        // Built from the started intent, so the page receives the "goods_id" extra of 101.
        NewWriteReviewActivity write = Robolectric.buildActivity(NewWriteReviewActivity.class, next).setup().visible().get();
        Shopper.settle();
        ((XRatingBar) write.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) write.findViewById(R.id.et_content)).setText("Lovely colour, runs small");
        // The top bar's right button submits. The page then finishing shows the submit went
        // through.
        write.findViewById(R.id.top_bar_right_button).performClick();
        Shopper.settle();
        assertTrue("the page stayed open", write.isFinishing());
        // The backend's review list for goods 101 must hold the submitted text.
        JSONObject posted = Shopper.call(server, "common.php", "get_goods_review", new JSONObject().put("goods_id", "101"));
        assertTrue(posted.toString(), posted.toString().contains("Lovely colour, runs small"));
        // The same adapter, checked again after the submit, must now hold no goods.
        assertEquals("the to-review list keeps the reviewed goods", 0, ((BaseQuickAdapter<?, ?>) toReview.getAdapter()).getData().size());
    }

    @Test
    public void myReviewsTabListsTheUsersReviews() throws Exception {
        // Writes a five-star review of goods 103 directly on the backend, without any page.
        Shopper.callAsApp(server, "common.php", "user.review.do_write_review", new JSONObject().put("goods_id", "103")
                .put("content", "Great fit for the price").put("rate_overall", 5));

        NewReviewSelectGoodsActivity reviews = Robolectric.buildActivity(NewReviewSelectGoodsActivity.class).setup().visible().get();
        ((ViewPager) reviews.findViewById(R.id.vp)).setCurrentItem(1);
        // The second tab (index 1) was selected just above, before this wait, so its list has
        // loaded by the time of the check.
        Shopper.settle();
        RecyclerView mine = reviews.findViewById(R.id.main_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) mine.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("Great fit for the price", ((ReviewListBean) adapter.getData().get(0)).getContent());
    }
}
