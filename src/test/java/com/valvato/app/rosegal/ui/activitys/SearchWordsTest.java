/*
 * Checks the search screen's two sources of words: hot words shown under the box, fetched by the
 * main screen before search opens, and suggestions that follow the typed text. Each tapped word is
 * followed into the intent started for a result. Its extras carry the keyword, the keyword id for
 * hot words, and a search source number that differs by origin: 3 for a hot word and 4 for a
 * suggestion. The third test types an upper-case letter to show that suggestions match regardless
 * of case.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screen's words: the hot words the main screen fetched show under the search box and
 * one tapped searches it; typed text lists the server's suggestions, and one tapped searches it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWordsTest extends BackendCase {

    @Test
    public void hotWordsOfTheMainScreenShowAndSearch() throws Exception {
        // The main screen fetches the hot words during its own setup; settle lets that work finish
        // before the search box is tapped.
        DeviceStart.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shopper.settle();
        main.findViewById(R.id.fl_top_search).performClick();
        Intent open = started(main, SearchActivity.class);
        assertNotNull("the search did not open", open);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ViewGroup hot = search.findViewById(R.id.popup_hot_list_view);
        assertEquals(View.VISIBLE, hot.getVisibility());
        // The test server's hot words give four rows, and the box's hint is "dress".
        assertEquals(4, hot.getChildCount());
        assertEquals("dress", ((EditText) search.findViewById(R.id.edittext)).getHint().toString());
        ((View) Shopper.findText(hot, "sneakers").getParent()).performClick();

        Intent results = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("sneakers", results.getStringExtra("searched_keyword"));
        // The keyword id is a string extra while search_source is an int. The default of -1 makes
        // a missing source fail the check.
        assertEquals("3", results.getStringExtra("searched_keyword_id"));
        assertEquals(3, results.getIntExtra("search_source", -1));
    }

    @Test
    public void typedTextListsSuggestionsThatSearch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edittext)).setText("e");
        ListView suggestions = search.findViewById(R.id.category_search_list_view);
        waitFor(() -> suggestions.getAdapter().getCount() == 3);
        assertEquals("dress", suggestions.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.popup_tips_container).getVisibility());

        // getView with a null convertView inflates a fresh row for position 1 outside the
        // ListView's layout, so the row can be clicked without laying out or scrolling the list.
        View row = suggestions.getAdapter().getView(1, null, suggestions);
        assertEquals("sneakers", ((TextView) row.findViewById(R.id.popup_key_word)).getText().toString());
        row.findViewById(R.id.popup_key_word_layout).performClick();
        Intent results = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("sneakers", results.getStringExtra("searched_keyword"));
        // Source 4 marks a search started from a suggestion, where a hot word gave 3.
        assertEquals(4, results.getIntExtra("search_source", -1));

        ((EditText) search.findViewById(R.id.edittext)).setText("");
        // Clearing the text must empty the suggestion list again.
        waitFor(() -> suggestions.getAdapter().getCount() == 0);
    }

    @Test
    public void aSuggestionInAnotherCaseShowsAndSearchesItsWord() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edittext)).setText("E");
        ListView suggestions = search.findViewById(R.id.category_search_list_view);
        waitFor(() -> suggestions.getAdapter().getCount() == 3);

        View row = suggestions.getAdapter().getView(1, null, suggestions);
        assertEquals("sneakers", ((TextView) row.findViewById(R.id.popup_key_word)).getText().toString());
        row.findViewById(R.id.popup_key_word_layout).performClick();
        assertEquals("sneakers", shadowOf(search).getNextStartedActivityForResult().intent.getStringExtra("searched_keyword"));
    }
}
