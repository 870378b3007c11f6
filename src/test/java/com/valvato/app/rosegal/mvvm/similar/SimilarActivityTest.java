/*
 * Opens SimilarActivity for the goods numbered TS0101 and checks what its list ends up holding
 * against the server that the BackendCase base class supplies. The activity goes through
 * Robolectric's full setup, and the test reads the RecyclerView's adapter data directly instead of
 * reading the rows on screen.
 */
package com.valvato.app.rosegal.mvvm.similar;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Find similar" on a goods lists the server's goods like it: the same category, in stock, not the
 * goods itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarActivityTest extends BackendCase {

    @Test
    public void listsTheGoodsLikeTheOneShown() throws Exception {
        // The goods_sn extra carries the goods number that the similar list is asked for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarActivity.class).putExtra("goods_sn", "TS0101");
        SimilarActivity activity = Robolectric.buildActivity(SimilarActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_similar_list);
        // The adapter is checked for null before the cast, and the size must be exactly 1. So a
        // list that is unset, still empty or holding extra goods keeps the condition false.
        waitFor(() -> list.getAdapter() != null && ((SimilarFragment.SimilarAdapter) list.getAdapter()).getData().size() == 1);
        assertEquals("Striped Maxi Dress", ((SimilarFragment.SimilarAdapter) list.getAdapter()).getData().get(0).goodsTitle);
    }
}
