/*
 * Checks the community feed from end to end against the test backend. A signed-in shopper writes a
 * review through ReviewViewModel. The feed activity must then list that review exactly once, and
 * clicking its like button must be stored by the backend. Every step is followed by settle()
 * before its check. The like is read back through a separate CommunityViewModel, not from the
 * screen.
 */
package com.valvato.app.rosegal.buyershow;

import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.community.explore.ExploreAdapter;
import com.valvato.app.rosegal.mvvm.community.explore.ExploreFragment;
import com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A review with text written through the backend shows in the community feed; its like button
 * likes it on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerShowActivityTest extends BackendCase {

    @Test
    public void writtenReviewShowsInTheFeedAndIsLiked() throws Exception {
        signIn(server, new JSONObject().put("email", "nora@example.com").put("password", "secret1").put("nickName", "Nora"));
        ReviewViewModel writer = new ReviewViewModel();
        // The review is of goods "201", with rating 4 and no images. Its text is what the later
        // lookups match on.
        writer.writeReview("201", "Great everyday shirt", null, null, null, null, null, null, 4,
                false, 0, 0, 0, 0, 0, 0, null);
        settle();
        // A non-null result bean means the write got an answer before the feed opens.
        assertNotNull(writer.getReviewResultBean().getValue());

        BuyerShowActivity feed = Robolectric.buildActivity(BuyerShowActivity.class).setup().visible().get();
        settle();
        View root = feed.getWindow().getDecorView();
        View post = findText(root, "Great everyday shirt");
        assertNotNull("the feed does not show the review", post);
        RecyclerView grid = Screens.fragment(feed.getSupportFragmentManager(), ExploreFragment.class).requireView().findViewById(R.id.main_rv);
        assertEquals("the feed lists the post once", 1, ((ExploreAdapter) grid.getAdapter()).getData().size());

        // Climbs from the text view to the first ancestor that holds a like_text_view, which is
        // the post's row, so the click hits this post's like button.
        View item = post;
        while (item.findViewById(R.id.like_text_view) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.like_text_view).performClick();
        settle();

        // A fresh view model asks the backend again, so an is_like of 1 shows the like was stored
        // and not only drawn.
        CommunityViewModel community = new CommunityViewModel();
        community.requestExploreList(1, 1);
        settle();
        // The first post is the written one, since the adapter size check above found a single
        // post.
        ExploreServerBean.DataBean.ImgInfoBean shown = community.getExploreServerBean().getValue().getData().getReview_list().get(0);
        assertEquals("Great everyday shirt", shown.getContent());
        assertEquals(1, shown.isIs_like());
    }
}
