/*
 * A review written through ReviewViewModel by a signed-in shopper becomes the post. The test then
 * asks CommunityViewModel for the explore feed and takes the first review id from its LiveData.
 * That id is the BUYER_SHOW_ID extra the detail screen is started with, and the screen's whole
 * decor view is searched for the post's text and the nickname given at sign-up. The second test
 * starts the screen with an id no post was written under.
 */
package com.valvato.app.rosegal.mvvm.community.detail;

import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A post of the community feed opens its detail screen, which shows the post's text and author.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityBuyShowDetailActivityTest extends BackendCase {

    @Test
    public void postDetailShowsThePost() throws Exception {
        signIn(server, new JSONObject().put("email", "olga@example.com").put("password", "secret1").put("nickName", "Olga"));
        // Only the goods id, the text and the rating of 5 are set; the other arguments are left
        // null, false or 0.
        new ReviewViewModel().writeReview("104", "The belt makes it", null, null, null, null, null, null, 5,
                false, 0, 0, 0, 0, 0, 0, null);
        settle();
        CommunityViewModel feed = new CommunityViewModel();
        feed.requestExploreList(1, 1);
        // The feed's LiveData is read only after settle, once the request has been answered.
        settle();
        // The first entry of the review list is taken as the post just written, so no other post
        // may come ahead of it.
        String reviewId = feed.getExploreServerBean().getValue().getData().getReview_list().get(0).getReview_id();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityBuyShowDetailActivity.class).putExtra("BUYER_SHOW_ID", reviewId);
        CommunityBuyShowDetailActivity detail = Robolectric.buildActivity(CommunityBuyShowDetailActivity.class, intent).setup().visible().get();
        settle();
        View root = detail.getWindow().getDecorView();
        assertNotNull("the post's text is not shown", findTextContaining(root, "The belt makes it"));
        assertNotNull("the post's author is not shown", findTextContaining(root, "Olga"));
    }

    /** A post that is gone shows no review; its shop button then opens nothing. */
    @Test
    public void shopOfAGonePostOpensNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityBuyShowDetailActivity.class).putExtra("BUYER_SHOW_ID", "999999");
        CommunityBuyShowDetailActivity detail = Robolectric.buildActivity(CommunityBuyShowDetailActivity.class, intent).setup().visible().get();
        settle();
        // The shop button is tapped and settled; afterwards no fragment tagged Relative Dialog may
        // exist.
        detail.findViewById(R.id.tv_shop).performClick();
        settle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("Relative Dialog"));
    }
}
