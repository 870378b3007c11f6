/*
 * Drives the settings screen against the BackendCase server and checks that its article list can
 * open an article. The test finds the single collapsed article group in the rv_article list and
 * clicks its row to expand it. It then clicks an article and builds BaseWebViewActivity by hand
 * from the intent that settings started. The web page must load the article's URL on the test
 * server with is_app=1 appended, and it must show the article's title. settle() runs after each
 * step so backend calls and UI updates finish before the next assertion.
 */
package com.valvato.app.rosegal.about;

import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings page's policy articles (the backend's article groups) open in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingArticlesTest extends BackendCase {

    @Test
    public void aPolicyArticleOpensItsPage() throws Exception {
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        settle();
        RecyclerView articles = settings.findViewById(R.id.rv_article);
        View group = findText(articles, "Policies");
        assertNotNull("the article groups are not listed", group);
        // A count of 1 before the click and 4 after it shows that the click added rows to the same
        // adapter, rather than opening another screen.
        assertEquals(1, articles.getAdapter().getItemCount());
        row(group).performClick();
        settle();
        assertEquals("the group does not expand to its articles", 4, articles.getAdapter().getItemCount());

        row(findText(articles, "Privacy policy")).performClick();
        // Robolectric only records the started intent, so the web activity has to be built from it
        // on the next lines.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, next).setup().visible().get();
        settle();
        WebView web = page.findViewById(R.id.progress_WebView);
        assertEquals(server.baseUrl() + "/m-help-id-110.html?is_app=1", shadowOf(web).getLastLoadedUrl());
        assertNotNull("the page's title is not shown", findText(page.getWindow().getDecorView(), "Privacy policy"));
    }

    /**
     * Climbs from the matched text view up to the direct child of the RecyclerView, because that
     * row is what receives the click. If the view is not inside a RecyclerView, the loop runs past
     * the root and fails with a NullPointerException.
     */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
