/*
 * Checks that a review written through ReviewViewModel by a signed-in shopper for goods 202 later
 * appears on that goods' review list page. The page's fragment adapter must hold exactly that one
 * review, name the reviewer by the nickname given at sign-in, and show 5.0 as the rating summary.
 */
package com.valvato.app.rosegal.mvvm.community.review;

import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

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
 * The review list of a goods shows the reviews written for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewListActivityTest extends BackendCase {

    @Test
    public void goodsReviewListShowsAWrittenReview() throws Exception {
        // The nickName "Ivy" sent at sign-in is the name the list is later expected to show beside
        // the review.
        signIn(server, new JSONObject().put("email", "ivy@example.com").put("password", "secret1").put("nickName", "Ivy"));
        // Writes for goods 202 the text searched for below, with a rating of 5; the other
        // arguments are left null, false or 0.
        new ReviewViewModel().writeReview("202", "Print still bright after washing", null, null, null, null, null, null, 5,
                false, 0, 0, 0, 0, 0, 0, null);
        // The page is built only after settle(), so the list it loads already holds the review.
        settle();

        // The goods_id extra selects whose reviews the page loads; it matches the goods the review
        // was written for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewListActivity.class).putExtra("goods_id", "202");
        ReviewListActivity reviews = Robolectric.buildActivity(ReviewListActivity.class, intent).setup().visible().get();
        settle();
        assertNotNull("the review is not listed", findTextContaining(reviews.getWindow().getDecorView(), "Print still bright after washing"));
        // The list is the RecyclerView main_rv inside the page's ReviewListFragment, so the
        // adapter's data can be counted directly.
        RecyclerView list = Screens.fragment(reviews.getSupportFragmentManager(), ReviewListFragment.class).requireView().findViewById(R.id.main_rv);
        // A count of exactly 1 also catches the same review being listed twice.
        assertEquals("the review is listed once", 1, ((ReviewListAdapter) list.getAdapter()).getData().size());
        assertNotNull("the review does not name its reviewer", findTextContaining(list, "Ivy"));
        // With a single review rated 5, the summary shows that rating as the average, written with
        // one decimal.
        assertEquals("the summary shows no average", "5.0", ((TextView) reviews.findViewById(R.id.tv_rate_num)).getText().toString());
    }
}
