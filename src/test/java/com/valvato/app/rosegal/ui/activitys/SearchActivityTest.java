/*
 * Types a keyword into the search screen, taps its search button, and follows the captured intent
 * into the result screen. It then opens a fresh search screen and reads its history. The history
 * check depends on the first search screen storing the keyword somewhere that outlives that
 * activity instance. Results and history are waited for with waitFor rather than read at once,
 * since both arrive after setup.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.CategoryGoodsBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.view.MSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A typed keyword opens the results of the server's search and is kept in the search history shown
 * the next time the search screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends BackendCase {

    @Test
    public void aSearchShowsTheMatchingGoodsAndIsKeptInTheHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((MSearchView) search.findViewById(R.id.searchview)).setSeachText("maxi");
        search.findViewById(R.id.top_bar_tv_search).performClick();

        // The result screen is started for a result, so its intent is read from the for-result
        // record, not from getNextStartedActivity.
        Intent started = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("maxi", started.getStringExtra("searched_keyword"));

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_recycle_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The test server answers "maxi" with two goods, and the first is titled Floral Maxi
        // Dress.
        waitFor(() -> adapter.getData().size() == 2);
        assertEquals("Floral Maxi Dress", ((CategoryGoodsBean.GoodsList) adapter.getData().get(0)).getGoods_title());

        // A second, separate search screen. After one earlier search, its history list must hold
        // exactly one row.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.popup_history_list_view);
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("maxi", ((TextView) history.getChildAt(0).findViewById(R.id.popup_key_word)).getText().toString());
    }
}
