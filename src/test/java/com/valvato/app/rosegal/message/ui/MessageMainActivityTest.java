/*
 * The activity loads its menus from the backend that BackendCase supplies, so the adapter's data
 * is polled with waitFor instead of being asserted right after setup. The unread total, summed
 * over the adapter's beans, is compared before and after the clear button. The clear must bring it
 * to zero while the three menus remain.
 */
package com.valvato.app.rosegal.message.ui;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.message.adapter.MessageMainAdapter;
import com.valvato.app.rosegal.message.bean.MessageMainBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The message centre lists the server's menus with their unread counts; the clear button marks
 * every message read and the menus reload with no unread left.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest extends BackendCase {

    /**
     * Adds up the unread field of every bean the adapter holds; an empty adapter gives 0.
     */
    private static int totalUnread(MessageMainAdapter adapter) {
        int unread = 0;
        for (MessageMainBean bean : adapter.getData()) {
            unread += bean.getUnread();
        }
        return unread;
    }

    @Test
    public void listsTheMenusAndClearsTheirUnreadMessages() throws Exception {
        try (ActivityController<MessageMainActivity> controller = Robolectric.buildActivity(MessageMainActivity.class).setup()) {
            MessageMainActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.rv_list);
            MessageMainAdapter adapter = (MessageMainAdapter) list.getAdapter();
            // Three menus mark that the first load has arrived; until then the adapter may still
            // be empty.
            waitFor(() -> adapter.getData().size() == 3);
            assertEquals("Promotions", adapter.getData().get(1).getMenu_name());
            assertEquals(2, totalUnread(adapter));

            View clear = activity.findViewById(R.id.message_clear);
            clear.performClick();
            // The size is checked again because an adapter emptied for a reload would also sum to
            // 0 unread and would otherwise pass as cleared.
            waitFor(() -> adapter.getData().size() == 3 && totalUnread(adapter) == 0);
        }
    }
}
