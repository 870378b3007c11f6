/*
 * Exercises a shopper's dealings with other shoppers' posts against the test backend: following an
 * author from the post page, giving an author points, and the style page with its posts and likes
 * tabs, both for oneself and for another user. The helpers author() and signIn switch the
 * signed-in user, so the order of calls decides who acts: whoever signed in last follows, gives
 * points or likes. Results are checked both on screen and through direct backend calls with
 * call(), and every test signs out afterwards.
 */
package com.valvato.app.rosegal.buyershow;

import static com.valvato.app.rosegal.mvvm.login.Screens.findById;
import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.community.detail.CommunityBuyShowDetailActivity;
import com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A shopper's community dealings with another shopper's post: following its author from the post, giving the
 * author points for it, and the own style page that lists the shopper's own and liked posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStyleFragmentTest extends BackendCase {

    /**
     * Signing out after each test keeps the next test from starting as whoever signed in last.
     */
    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    /** Signs a new shopper in, writes a review of goods 104 as them and answers their user id. */
    private static String author(String name, String text) throws Exception {
        // After this call the author stays signed in. Callers sign someone else in afterwards to
        // act on the post.
        signIn(server, new JSONObject().put("email", name + "@example.com").put("password", "secret1").put("nickName", name));
        new ReviewViewModel().writeReview("104", text, null, null, null, null, null, null, 5,
                false, 0, 0, 0, 0, 0, 0, null);
        settle();
        // The id is read after the write, while the author is still the session's user.
        return UserSessionHelper.getUserId();
    }

    /** The id of the feed's post with the text. */
    private static String postId(String text) throws Exception {
        CommunityViewModel feed = new CommunityViewModel();
        // A single request with the arguments 1, 1. The search below only sees the posts in this
        // one answer.
        feed.requestExploreList(1, 1);
        settle();
        for (ExploreServerBean.DataBean.ImgInfoBean post : feed.getExploreServerBean().getValue().getData().getReview_list()) {
            if (text.equals(post.getContent())) {
                return post.getReview_id();
            }
        }
        // Failing here instead of returning null makes a missing post report the text it looked
        // for.
        throw new AssertionError("the feed does not hold " + text);
    }

    private static CommunityBuyShowDetailActivity openPost(String reviewId) throws Exception {
        // The post page finds its post through the "BUYER_SHOW_ID" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityBuyShowDetailActivity.class).putExtra("BUYER_SHOW_ID", reviewId);
        CommunityBuyShowDetailActivity detail = Robolectric.buildActivity(CommunityBuyShowDetailActivity.class, intent).setup().visible().get();
        settle();
        return detail;
    }

    private static int points(String userId) throws Exception {
        // Reads the user's "avaid_point" balance straight from the backend, independent of any
        // page.
        return call(server, "common.php", "point_to_like", new JSONObject().put("f_uid", userId)).getInt("avaid_point");
    }

    /**
     * Reads the list of users the given user follows from the backend's data.list.
     */
    private static JSONArray following(String userId) throws Exception {
        return call(server, "common.php", "community.get_following", new JSONObject().put("user_id", userId))
                .getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void followingThePostsAuthor() throws Exception {
        String ada = author("ada", "Linen for the summer");
        signIn(server, new JSONObject().put("email", "ben@example.com").put("password", "secret1").put("nickName", "Ben"));
        String ben = UserSessionHelper.getUserId();
        // The second shopper is signed in now, so the post page opens as a viewer of the first
        // author's post.
        CommunityBuyShowDetailActivity detail = openPost(postId("Linen for the summer"));

        TextView follow = detail.findViewById(R.id.follow_button);
        assertEquals("Follow", follow.getText().toString());
        // The click must turn "Follow" into "Following", and the backend must then hold exactly
        // one followed user, the author.
        follow.performClick();
        settle();

        assertEquals("Following", ((TextView) detail.findViewById(R.id.follow_button)).getText().toString());
        JSONArray following = following(ben);
        assertEquals(1, following.length());
        assertEquals(ada, following.getJSONObject(0).getString("user_id"));
    }

    @Test
    public void givingPointsToAPostMovesThemToTheAuthor() throws Exception {
        String cleo = author("cleo", "Wore it to a wedding");
        signIn(server, new JSONObject().put("email", "dan@example.com").put("password", "secret1").put("nickName", "Dan"));
        String dan = UserSessionHelper.getUserId();
        // Gives the giver 100 points on the backend before the page opens, so the dialog has
        // points to offer.
        server.shop().addPoints(dan, 100);
        CommunityBuyShowDetailActivity detail = openPost(postId("Wore it to a wedding"));

        detail.findViewById(R.id.tv_reward).performClick();
        settle();
        // The dialog is looked up by its "point_dialog" tag after the reward click.
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("point_dialog");
        assertNotNull("the points dialog does not open", dialog);
        // 10 is chosen at first when the shopper has at least 10 points.
        dialog.requireView().findViewById(R.id.delete).performClick();
        settle();

        // 100 − 10 = 90 stays with the giver and 0 + 10 = 10 goes to the author. This holds when
        // neither had points before.
        assertEquals(90, points(dan));
        assertEquals(10, points(cleo));
    }

    @Test
    public void myStyleListsOwnAndLikedPosts() throws Exception {
        // Two authors write in turn. The second one, signed in last, likes the first one's post
        // and then opens the style page as themselves.
        author("eva", "Bright and easy");
        String liked = postId("Bright and easy");
        author("finn", "My travel jacket");
        CommunityViewModel community = new CommunityViewModel();
        // The like is sent through the view model with the post's id and 1.
        community.requestCommunityLike(liked, 1);
        settle();

        // Without an extra, the page shows the signed-in shopper's own posts and likes.
        MyStyleActivity page = Robolectric.buildActivity(MyStyleActivity.class).setup().visible().get();
        settle();

        List<View> lists = new ArrayList<>();
        findById(page.getWindow().getDecorView(), R.id.my_style_recycler_view, lists);
        // Both tabs use the same recycler view id. The walk finds them in layout order: the posts
        // tab first, the likes tab second.
        assertEquals(2, lists.size());
        assertNotNull("the posts tab does not show the own post", findTextContaining(lists.get(0), "My travel jacket"));
        assertNull(findTextContaining(lists.get(0), "Bright and easy"));
        assertNotNull("the likes tab does not show the liked post", findTextContaining(lists.get(1), "Bright and easy"));
        // Each tab shows only its own kind: the own post is missing from likes, and the liked post
        // is missing from posts.
        assertNull(findTextContaining(lists.get(1), "My travel jacket"));
    }

    @Test
    public void anotherShoppersPageListsTheirPostsAndFollowsThem() throws Exception {
        String gus = author("gus", "Soft as a cloud");
        // The second author stays signed in and views the first author's page.
        author("hana", "Mine, not his");
        String hana = UserSessionHelper.getUserId();
        // The "buyer_show_user_id" extra makes the page show that user's posts instead of the
        // signed-in user's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStyleActivity.class).putExtra("buyer_show_user_id", gus);
        MyStyleActivity page = Robolectric.buildActivity(MyStyleActivity.class, intent).setup().visible().get();
        settle();

        List<View> lists = new ArrayList<>();
        findById(page.getWindow().getDecorView(), R.id.my_style_recycler_view, lists);
        assertNotNull("his page does not show his post", findTextContaining(lists.get(0), "Soft as a cloud"));
        assertNull(findTextContaining(lists.get(0), "Mine, not his"));

        // On another user's page, tv_edit serves as the follow button.
        TextView follow = page.findViewById(R.id.tv_edit);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        settle();
        assertEquals("Following", follow.getText().toString());
        // The backend's list for the viewer starts with the user just followed.
        assertEquals(gus, following(hana).getJSONObject(0).getString("user_id"));

        // her own page's following list opens his page, which knows she follows him
        MyStyleActivity mine = Robolectric.buildActivity(MyStyleActivity.class).setup().visible().get();
        settle();
        mine.findViewById(R.id.following_layout).performClick();
        // Each following page is built from the intent the previous click started. The row titled
        // with the followed user's name then opens his page the same way.
        BuyerShowUserListActivity list = Robolectric.buildActivity(BuyerShowUserListActivity.class,
                Screens.started(mine, BuyerShowUserListActivity.class)).setup().visible().get();
        settle();
        Screens.row(list.findViewById(R.id.rv_user_list), "gus").performClick();
        MyStyleActivity his = Robolectric.buildActivity(MyStyleActivity.class, Screens.started(list, MyStyleActivity.class)).setup().visible().get();
        settle();
        // Reached through the list, his page still shows "Following", so it reads the follow state
        // for the viewer.
        assertEquals("Following", ((TextView) his.findViewById(R.id.tv_edit)).getText().toString());
    }
}
