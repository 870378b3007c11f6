/*
 * State is set up through the backend's API with Shopper.call on the inherited server. Only the
 * part under test is driven through activities that Robolectric builds, and every action is
 * followed by settle() before its outcome is checked. The session lives in UserSessionHelper, so
 * signOut runs after each test and no login carries into the next. openAccountTab is shared by two
 * tests: it builds a fresh MainActivity after DeviceStart.prepare and switches the bottom
 * navigation to the account item.
 */
package com.valvato.app.rosegal.mvvm.account;

import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.MainActivity;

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
 * The account leftovers: the log-in form's forgotten-password link asks the backend for a reset
 * mail, the account tab counts the shopper's orders (with the unpaid dot), and its recently viewed
 * page lists the goods the shopper opened, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest extends BackendCase {

    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    @Test
    public void forgotPasswordSendsTheResetMailOrShowsTheRefusal() throws Exception {
        call(server, "user.php", "v5_2.user.app_register", new JSONObject().put("email", "ada@example.com").put("password", "secret123"));
        // The log-in screen is started on tab index 1, where the test then finds the
        // forgotten-password link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("tabIndex", 1);
        FragmentActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        settle();
        FragmentManager fragments = page.getSupportFragmentManager();

        assertEquals("No account uses this email.", resetMessage(page, fragments, "nobody@example.com"));
        ((DialogFragment) fragments.findFragmentByTag("pwd")).dismiss();
        settle();
        // The refusal dialog tagged pwd was dismissed and settled first, so the pwd dialog found
        // for this request is ada's and not the earlier one.
        assertEquals("A password reset e-mail has been sent to ada@example.com", resetMessage(page, fragments, "ada@example.com"));
    }

    @Test
    public void accountTabCountsTheShoppersOrders() throws Exception {
        // Signing in first yields an api token. Each later call passes that token, so the address,
        // cart and order all belong to this shopper.
        Shopper.signIn(server, "otto@example.com", "secret123");
        String token = UserSessionHelper.getApiToken();
        // The order below needs a default address and one cart item. Nothing pays for the order,
        // so the tab should mark it unpaid.
        call(server, "user.php", "address.edit", new JSONObject().put("api_token", token).put("firstname", "Otto").put("lastname", "Lind")
                .put("addressline1", "1 Main St").put("city", "Austin").put("province", "Texas").put("country", "US")
                .put("zipcode", "73301").put("tel", "5125550100").put("is_default", "1"));
        call(server, "user.php", "cart.add_cart", new JSONObject().put("api_token", token).put("goods_id", "101").put("num", 1));
        call(server, "user.php", "order.create_order", new JSONObject().put("api_token", token).put("pay_id", "PayPal"));

        MainActivity main = openAccountTab();

        // One order was created, so the count reads 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("the unpaid order's dot", View.VISIBLE, main.findViewById(R.id.v_order_point).getVisibility());
        assertNotNull("the order count has no caption", Shopper.findText(main.findViewById(R.id.ll_order_num), main.getString(R.string.my_orders)));
        assertNotNull("the coupon count has no caption", Shopper.findText(main.findViewById(R.id.ll_coupon_num), main.getString(R.string.my_coupons)));
        // A positive height shows that the pager below the header was laid out and not squeezed to
        // nothing.
        assertTrue("the wishlist page under the header has no height", main.findViewById(R.id.vp).getHeight() > 0);
    }

    @Test
    public void recentlyViewedListsTheOpenedGoodsNewestFirst() throws Exception {
        // Opens goods 101 and then 104, each on its own detail screen, so 104 is the newer view.
        for (String id : new String[]{"101", "104"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", id);
            Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible();
            settle();
        }

        MainActivity main = openAccountTab();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
        // Page 1 of the account pager is selected and settled. The recently viewed fragment is
        // then looked for among the account fragment's children.
        settle();
        // Searches the activity's fragments for the account tab and then that tab's child
        // fragments for the recently viewed page. The variable stays null if either is missing,
        // which the assertion below reports.
        RecentlyViewedFragment recent = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof AccountFragment) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child instanceof RecentlyViewedFragment) {
                        recent = (RecentlyViewedFragment) child;
                    }
                }
            }
        }
        assertNotNull("the account tab has no recently viewed page", recent);
        RecyclerView list = recent.requireView().findViewById(R.id.main_rv);
        List<String> shown = new ArrayList<>();
        for (GoodsBean goods : ((RecentlyGoodsAdapter) list.getAdapter()).getData()) {
            shown.add(goods.getGoodsId());
        }
        // Newest first: 104, opened last, leads.
        assertEquals("[104, 101]", shown.toString());
        // the page sits below the account header, off the test's screen: lay the list out as a shown page
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two goods were viewed, so the footer reads 2 styles.
        assertEquals("2 styles", ((TextView) list.findViewById(R.id.get_more)).getText().toString());
    }

    /**
     * Builds a visible MainActivity and selects the account item of its bottom navigation, with a
     * settle after the setup and another after the switch.
     */
    private static MainActivity openAccountTab() throws Exception {
        DeviceStart.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_account);
        settle();
        return main;
    }

    /** Types the email into the forgotten-password dialog, submits it and answers the message shown. */
    private static String resetMessage(FragmentActivity page, FragmentManager fragments, String email) throws Exception {
        // Guards are cleared on each call because one test taps the same link twice through this
        // helper.
        Shopper.clearClickGuards();
        page.findViewById(R.id.tv_forgot_password).performClick();
        settle();
        // The prompt is the AlertDialog of the fragment tagged dialog; it holds both the email
        // field and the positive button.
        AlertDialog prompt = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("dialog")).requireDialog();
        ((EditText) prompt.findViewById(R.id.email_edittext)).setText(email);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The answer comes in a second dialog fragment, tagged pwd, and its whole decor view is
        // searched for the message.
        View shown = ((DialogFragment) fragments.findFragmentByTag("pwd")).requireDialog().getWindow().getDecorView();
        // The text looked for depends on the address typed: the unregistered nobody address
        // expects the refusal, and any other address expects the sent notice.
        View message = Screens.findTextContaining(shown, email.startsWith("nobody") ? "No account" : "sent to");
        assertNotNull("no message on the reset dialog", message);
        return ((TextView) message).getText().toString();
    }
}
