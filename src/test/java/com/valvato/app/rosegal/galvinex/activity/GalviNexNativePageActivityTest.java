package com.valvato.app.rosegal.galvinex.activity;

import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.util.DeepLinkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.currency.AppSettingsCache;

/**
 * An activity-page deep link opens the page of its CMS page, which lists the goods of the page's
 * categories under a filter bar; a sort, a category and a refine value picked on the bar change
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GalviNexNativePageActivityTest extends BackendCase {

    @Test
    public void deepLinkOpensThePageWhoseSortCategoryAndRefineChangeItsGoods() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeepLinkHelper.handleDeepLink(from, Uri.parse("rosegal://action?actiontype=29&url=CMS2&name=Inspiration"), null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(GalviNexNativePageActivity.class.getName(), started.getComponent().getClassName());
        GalviNexNativePageActivity page = Robolectric.buildActivity(GalviNexNativePageActivity.class, started).setup().visible().get();
        Shopper.settle();
        // the page's categories: Sneakers, then Maxi Dresses
        assertEquals(List.of("Canvas Sneakers", "Floral Maxi Dress", "Striped Maxi Dress"), goods(page));

        pick(page, R.id.tv_sort, "Price: high to low");
        assertEquals(List.of("Canvas Sneakers", "Striped Maxi Dress", "Floral Maxi Dress"), goods(page));

        pick(page, R.id.tv_category, "Maxi Dresses");
        assertEquals(List.of("Striped Maxi Dress", "Floral Maxi Dress"), goods(page));

        // the refine drawer: Color, Red
        tap(page.getRecyclerView(), R.id.tv_refine);
        View refine = page.findViewById(R.id.rv_filter);
        tap(refine, "Color");
        tap(refine, "Red");
        page.findViewById(R.id.tv_confirm).performClick();
        Shopper.settle();
        assertEquals(List.of("Floral Maxi Dress"), goods(page));
    }

    /** The settings cache is static: each test leaves the currency as it was. */
    @After
    public void reset() {
        AppSettingsCache.instance.setCurrencyName("USD");
        AppSettingsCache.instance.setCurrencySign("$");
        AppSettingsCache.instance.setCurrencyRate(1.0);
    }

    @Test
    public void aPriceCapTypedInPoundsKeepsTheGoodsShownAtIt() throws Exception {
        // at the catalogue's rate of 0.79 the Floral Maxi Dress (24.99 dollars) shows at 19.74 pounds
        AppSettingsCache.instance.setCurrencyName("GBP");
        AppSettingsCache.instance.setCurrencySign("£");
        AppSettingsCache.instance.setCurrencyRate(0.79);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeepLinkHelper.handleDeepLink(from, Uri.parse("rosegal://action?actiontype=29&url=CMS2&name=Inspiration"), null);
        GalviNexNativePageActivity page = Robolectric.buildActivity(GalviNexNativePageActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        Shopper.settle();

        tap(page.getRecyclerView(), R.id.tv_refine);
        // the cap field of the Price row: the other rows hold a hidden one
        RecyclerView rows = page.findViewById(R.id.rv_filter);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.ll_price).getVisibility() == View.VISIBLE) {
                ((EditText) rows.getChildAt(i).findViewById(R.id.et_price_max)).setText("19.74");
            }
        }
        page.findViewById(R.id.tv_confirm).performClick();
        Shopper.settle();
        assertEquals(List.of("Floral Maxi Dress"), goods(page));
    }

    /** Taps the first view of the id under the root. */
    private static void tap(View root, int id) throws InterruptedException {
        List<View> found = new ArrayList<>();
        Screens.findById(root, id, found);
        found.get(0).performClick();
        Shopper.settle();
    }

    /** Taps the row that shows the text. */
    private static void tap(View list, String text) throws InterruptedException {
        View row = findTextContaining(list, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Shopper.settle();
    }

    /** Taps the filter bar's item and picks the entry of the list it opens. */
    private static void pick(GalviNexNativePageActivity page, int item, String entry) throws InterruptedException {
        tap(page.getRecyclerView(), item);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no list opened", popup != null && popup.isShowing());
        View list = popup.getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        tap(list, entry);
    }

    /** The titles of the goods cards the page shows, in order. */
    private static List<String> goods(GalviNexNativePageActivity page) {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = page.getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int card : new int[]{R.id.card_left, R.id.card_right}) {
                View view = rows.getChildAt(i).findViewById(card);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    titles.add(((TextView) view.findViewById(R.id.tv_title)).getText().toString());
                }
            }
        }
        return titles;
    }
}
