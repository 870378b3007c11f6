/*
 * Opens two kinds of campaign pages through DeepLinkHelper, action type 15 for the tabbed special
 * page and 18 for the floor-based campaign page. It checks their tabs, sorting, banner taps and
 * coupon claims against the test backend. openByDeepLink does the link, the screen check and the
 * setup that every test shares; tabsOf, goodsOf and timeBuyGoods read the shown goods ids out of
 * fragments and adapters; pickSort drives the sort popup; firstCoupon finds the first picture of
 * the coupon floor. Claims are checked both on screen and by asking the backend which coupons the
 * shopper holds.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.adapters.SpecialTemplateAdapter;
import com.valvato.app.rosegal.entitys.SpecialBean;
import com.valvato.app.rosegal.entitys.SpecialTemplateBean.DataBean.FloorListBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.fragments.GoodsBySpecialFragment;
import com.valvato.app.rosegal.util.DeepLinkHelper;

import app.adapter.SpecialAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaign pages against the backend: the native special page's tabs (one a position) each show
 * that position's goods and its sort asks the backend for the goods in the new order; the campaign
 * page's time-buy tabs switch its goods, and the coupons on it are claimed for the signed-in shopper.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTemplateTabsTest extends BackendCase {

    @After
    public void signOut() {
        // Logs out after each test so a session signed in by the coupon tests does not leak into
        // the next one.
        UserSessionHelper.logout();
    }

    /** Opens the deep link of the given type as the app does and the page it starts. */
    private static <T extends FragmentActivity> T openByDeepLink(int type, Class<T> page) throws Exception {
        // A bare FragmentActivity serves as the caller. The link always uses url CMS1 and name
        // New, so only the action type chooses the page.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeepLinkHelper.handleDeepLink(from, Uri.parse("rosegal://action?actiontype=" + type + "&url=CMS1&name=New"), null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        // visible attaches the window so the pages' lists lay out rows and the tests can look up
        // view holders.
        T opened = Robolectric.buildActivity(page, started).setup().visible().get();
        settle();
        return opened;
    }

    private static List<String> goodsOf(GoodsBySpecialFragment tab) {
        RecyclerView list = tab.requireView().findViewById(R.id.load_more_recycler_view);
        SpecialAdapter adapter = (SpecialAdapter) list.getAdapter();
        List<String> goods = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SpecialBean item = adapter.getItem(i);
            // Only items of view type 2 count as goods; other types and null items are skipped.
            if (item != null && item.getViewType() == 2) {
                goods.add(item.getGoodsId());
            }
        }
        return goods;
    }

    private static List<GoodsBySpecialFragment> tabsOf(FragmentActivity page) {
        List<GoodsBySpecialFragment> tabs = new ArrayList<>();
        // Fragments come in the fragment manager's order, which the tests read as tab order.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsBySpecialFragment) tabs.add((GoodsBySpecialFragment) f);
        }
        return tabs;
    }

    @Test
    public void eachTabShowsTheGoodsOfItsPosition() throws Exception {
        SpecialTemplateActivity page = openByDeepLink(15, SpecialTemplateActivity.class);
        LinearLayout tabs = page.findViewById(R.id.ll_tab);
        // The special page has two positions, Mini Dresses and Blouses, with one tab view each.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Mini Dresses", ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_title)).getText().toString());
        assertEquals("Blouses", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_title)).getText().toString());

        ViewPager pager = page.findViewById(R.id.home_content_view_pager);
        // Tapping the second tab moves the pager to page 1. Afterwards both tab fragments exist,
        // and each holds only its own position's goods.
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        List<GoodsBySpecialFragment> shown = tabsOf(page);
        assertEquals(2, shown.size());
        assertEquals(List.of("103", "104"), goodsOf(shown.get(0)));
        assertEquals(List.of("203"), goodsOf(shown.get(1)));
    }

    /** The goods the campaign page shows under its time-buy floor. */
    private static List<String> timeBuyGoods(NewSpecialTemplateActivity page) {
        List<String> goods = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.rv_list);
        for (FloorListBean floor : ((SpecialTemplateAdapter) list.getAdapter()).getData()) {
            // Only entries that carry a goods bean are collected; floors are skipped.
            if (floor.getGoodsListBean() != null) {
                goods.add(floor.getGoodsListBean().getGoods_id());
            }
        }
        return goods;
    }

    @Test
    public void timeBuyTabOfTheCampaignPageShowsTheGoodsOfThatTab() throws Exception {
        NewSpecialTemplateActivity page = openByDeepLink(18, NewSpecialTemplateActivity.class);
        assertEquals(List.of("103", "104"), timeBuyGoods(page));

        RecyclerView list = page.findViewById(R.id.rv_list);
        List<FloorListBean> floors = ((SpecialTemplateAdapter) list.getAdapter()).getData();
        int timeBuy = 0;
        while (floors.get(timeBuy).getItemType() != 10) timeBuy++;
        ViewGroup tabs = list.findViewHolderForAdapterPosition(timeBuy).itemView.findViewById(R.id.ll_time_buy_header);
        assertEquals(2, tabs.getChildCount());
        // Tapping the second time-buy tab replaces goods 103 and 104 with the single goods 203.
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(List.of("203"), timeBuyGoods(page));
    }

    @Test
    public void goodsOfABannerGoodsFloorOpenOnlyTheBannerTarget() throws Exception {
        NewSpecialTemplateActivity page = openByDeepLink(18, NewSpecialTemplateActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_list);
        SpecialTemplateAdapter adapter = (SpecialTemplateAdapter) list.getAdapter();
        // A banner-goods floor, floor_type 5, is inserted by hand at position 0 with one banner
        // (page type 2, id 1) holding goods 103. Gson's fromJson parses leniently, which accepts
        // the unquoted names and single quotes.
        adapter.getData().add(0, new Gson().fromJson("{floor_id:'4',floor_type:'5',list:[{name:'Dresses',"
                + "banner_pic:'',width:'750',height:'320',app_page_type:'2',app_page_id:'1',goods_list:[{goods_id:'103',shop_price:'9.99'}]}]}", FloorListBean.class));
        adapter.notifyDataSetChanged();
        settle();
        // Position 0 is now the inserted floor, and its inner list holds the banner row.
        RecyclerView goods = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_banner_list);
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_banner).performClick();
        // Tapping the banner picture must start the category goods screen, and the next check
        // requires that no second screen was started for goods 103.
        assertEquals(GoodsByCategoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull("a product page opens as well", shadowOf(page).getNextStartedActivity());
    }

    /** Opens the tab's sort list and picks the sort of the given index; answers the sort list. */
    private static PopupWindow pickSort(FragmentActivity page, GoodsBySpecialFragment tab, int index) throws Exception {
        tab.requireView().findViewById(R.id.tv_sort).performClick();
        // The sort button opens a PopupWindow, read back as the latest one Robolectric recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no sort list", popup != null && popup.isShowing());
        RecyclerView sorts = (RecyclerView) popup.getContentView();
        // Nothing lays out the popup's list here, so it is measured 1080 wide and at most 1920
        // high and laid out by hand to create its rows.
        sorts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sorts.layout(0, 0, 1080, sorts.getMeasuredHeight());
        // The label is looked up by index in the prefecture_by_text array, so index 1 picks the
        // second sort label.
        findTextContaining(sorts, page.getResources().getStringArray(R.array.prefecture_by_text)[index]).performClick();
        settle();
        return popup;
    }

    private static boolean loadingShown(FragmentActivity page) {
        // The loading dialog is a DialogFragment under tag "dialog". It counts as shown only if
        // the fragment exists, has a dialog, and that dialog is showing.
        DialogFragment loading = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
        return loading != null && loading.getDialog() != null && loading.getDialog().isShowing();
    }

    @Test
    public void sortPickAsksTheBackendForTheGoodsInThatOrder() throws Exception {
        SpecialTemplateActivity page = openByDeepLink(15, SpecialTemplateActivity.class);
        GoodsBySpecialFragment tab = tabsOf(page).get(0);
        assertEquals(List.of("103", "104"), goodsOf(tab));

        // Sort 1 turns the order into 104 then 103; afterwards the popup and the loading dialog
        // must both be closed.
        PopupWindow popup = pickSort(page, tab, 1);
        assertEquals(List.of("104", "103"), goodsOf(tab));
        assertFalse("the sort list stays open", popup.isShowing());
        assertFalse("the loading dialog stays over the sorted goods", loadingShown(page));

        // the sort already active only closes the list
        popup = pickSort(page, tab, 1);
        // Picking the same sort again must leave no popup or loading dialog open and the order
        // unchanged.
        assertFalse("the sort list stays open", popup.isShowing());
        assertFalse("the loading dialog stays over the goods", loadingShown(page));
        assertEquals(List.of("104", "103"), goodsOf(tab));
    }

    /** The first coupon picture of the campaign page's coupon floor, and the floor's entries. */
    private static View firstCoupon(NewSpecialTemplateActivity page, List<FloorListBean.ListBean> entries) {
        RecyclerView list = page.findViewById(R.id.rv_list);
        List<FloorListBean> floors = ((SpecialTemplateAdapter) list.getAdapter()).getData();
        for (int i = 0; i < floors.size(); i++) {
            // Item type 8 marks the coupon floor, and only the first such floor is used.
            if (floors.get(i).getItemType() == 8) {
                // The floor's entries are appended to the caller's list, so each caller passes a
                // fresh list or clears it first.
                entries.addAll(floors.get(i).getList());
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                ViewGroup pictures = holder.itemView.findViewById(R.id.ll_root_container);
                // The coupon picture sits two levels down: the first child of the first child of
                // ll_root_container.
                return ((ViewGroup) pictures.getChildAt(0)).getChildAt(0);
            }
        }
        throw new AssertionError("the page shows no coupons");
    }

    private static JSONArray couponsHeld() throws Exception {
        // Asks the backend for the coupons of the currently signed-in shopper, so a session token
        // must already be set.
        return call(server, "user.php", "promotion_list_service", new JSONObject().put("api_token", UserSessionHelper.getApiToken()))
                .getJSONArray("promotion_list");
    }

    @Test
    public void couponOnTheCampaignPageIsClaimedForTheShopperAndThenShownClaimed() throws Exception {
        // The shopper signs up here and so already holds the sign-up coupon before the claim.
        Shopper.signIn(server, "coupon@example.com", "secret123");
        NewSpecialTemplateActivity page = openByDeepLink(18, NewSpecialTemplateActivity.class);
        List<FloorListBean.ListBean> entries = new ArrayList<>();
        firstCoupon(page, entries).performClick();
        settle();

        JSONArray held = couponsHeld();
        // beside the new-user coupon of the sign-up
        assertEquals(held.toString(), 2, held.length());
        // The coupon claimed from the page comes second, after the coupon granted at sign-up.
        assertEquals("WELCOME10", held.getJSONObject(1).getString("code"));
        entries.clear();
        // The floor is read again; is_got 1 on its first entry shows that the page reloaded its
        // data after the claim.
        View claimed = firstCoupon(page, entries);
        assertEquals("the page was not reloaded", 1, entries.get(0).getIs_got());
        // The claimed label is searched among the siblings of the coupon picture.
        assertNotNull(findTextContaining((View) claimed.getParent(), page.getString(R.string.coupon_banner_claimed)));
    }

    @Test
    public void couponTapAsksASignedOutShopperToLogInAndAClaimedOneIsNotAskedForAgain() throws Exception {
        NewSpecialTemplateActivity page = openByDeepLink(18, NewSpecialTemplateActivity.class);
        firstCoupon(page, new ArrayList<>()).performClick();
        // While signed out, a coupon tap starts the log-in screen and claims nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the shopper, who already holds the first coupon, logs in: the page follows
        JSONObject account = call(server, "user.php", "v5_2.user.app_register", new JSONObject().put("email", "twice@example.com").put("password", "secret123"));
        // The new account claims coupon 1 straight through the backend before the app learns of
        // the log-in.
        call(server, "user.php", "v3_2.coupon_center.receive", new JSONObject().put("api_token", account.getJSONObject("data").getString("api_token")).put("coupon_id", 1));
        // The app session is set from the register answer without the log-in screen, so the
        // already open page has to refresh on its own.
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(account.toString(), UserInfoBean.class), "email", null);
        settle();
        List<FloorListBean.ListBean> entries = new ArrayList<>();
        View coupon = firstCoupon(page, entries);
        assertEquals("the page did not follow the log-in", 1, entries.get(0).getIs_got());
        // Tapping a coupon that is already claimed only shows the get_coupons toast. The held
        // count stays at two and no screen is started.
        coupon.performClick();
        settle();
        assertEquals(page.getString(R.string.get_coupons), ShadowToast.getTextOfLatestToast());
        assertEquals("the new-user coupon and the first", 2, couponsHeld().length());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
