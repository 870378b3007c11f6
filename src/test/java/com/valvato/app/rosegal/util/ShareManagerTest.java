package com.valvato.app.rosegal.util;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.share.adapter.ShareItemAdapter;
import com.valvato.app.rosegal.share.dialog.FZShareDialog;

import sharemodel.ShareChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a goods opens the share sheet; its "Copy Link" entry puts the goods' link on the
 * clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private static int indexOf(ShareItemAdapter adapter, String appName) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            ShareChannelInfo info = adapter.getData().get(i);
            if (info.isCustom && appName.equals(info.appName)) return i;
        }
        return -1;
    }

    @Test
    public void copyLinkPutsTheGoodsLinkOnTheClipboard() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = "https://m.example.com/p/101.html";
        ShareManager.newBuilder(activity).setShareTitle("Floral Maxi Dress").setShareUrl(url).show();
        shadowOf(Looper.getMainLooper()).idle();

        FZShareDialog dialog = (FZShareDialog) activity.getSupportFragmentManager().findFragmentByTag("share");
        RecyclerView grid = dialog.getView().findViewById(R.id.rv_item);
        ShareItemAdapter adapter = (ShareItemAdapter) grid.getAdapter();
        String copy = activity.getString(R.string.share_channel_copy);
        waitFor(() -> indexOf(adapter, copy) >= 0);

        View item = new View(activity);
        item.setId(R.id.item_root);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, item, indexOf(adapter, copy));
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
