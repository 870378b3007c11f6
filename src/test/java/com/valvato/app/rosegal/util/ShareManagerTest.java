/*
 * Builds a bare FragmentActivity and shows ShareManager's sheet for a title and URL. It then finds
 * the FZShareDialog by its "share" tag and the ShareItemAdapter in rv_item. Each test waits until
 * the wanted channel is in the adapter, then calls the adapter's child-click listener directly,
 * passing a new view whose id is item_root. The first test checks the intent sent to the chosen
 * app after the activity is recreated; the second checks the clipboard.
 */
package com.valvato.app.rosegal.util;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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
import org.robolectric.android.controller.ActivityController;

/**
 * Sharing a goods opens the share sheet; its "Copy Link" entry puts the goods' link on the
 * clipboard, and an app picked after a rotation still gets the goods' link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /**
     * Matches only entries flagged isCustom, by label, which is how the Copy Link entry is found.
     * It returns -1 when there is no match, which the waitFor conditions treat as not ready yet.
     */
    private static int indexOf(ShareItemAdapter adapter, String appName) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            ShareChannelInfo info = adapter.getData().get(i);
            if (info.isCustom && appName.equals(info.appName)) return i;
        }
        return -1;
    }

    /**
     * Matches entries by package name, whatever their isCustom flag, to find an installed app.
     */
    private static int indexOfApp(ShareItemAdapter adapter, String packageName) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (packageName.equals(adapter.getData().get(i).packageName)) return i;
        }
        return -1;
    }

    @Test
    public void anAppPickedAfterARotationGetsTheGoodsLink() throws Exception {
        // one app on the device takes shared text
        ResolveInfo chat = new ResolveInfo();
        // The resolve entry is registered on the package manager shadow for ACTION_SEND of
        // text/plain, so the sheet can list it among the apps that take shared text.
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        String url = "https://m.example.com/p/101.html";
        ShareManager.newBuilder(controller.get()).setShareTitle("Floral Maxi Dress").setShareUrl(url).show();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity. The dialog is looked up again in the new
        // activity, so the rest of the test checks that the restored sheet still carries the URL.
        controller.recreate();
        FragmentActivity activity = controller.get();
        FZShareDialog dialog = (FZShareDialog) activity.getSupportFragmentManager().findFragmentByTag("share");
        ShareItemAdapter adapter = (ShareItemAdapter) ((RecyclerView) dialog.getView().findViewById(R.id.rv_item)).getAdapter();
        waitFor(() -> indexOfApp(adapter, "com.example.chat") >= 0);

        // A new View given the id item_root is passed as the clicked child, so no row of the grid
        // has to be laid out.
        View item = new View(activity);
        item.setId(R.id.item_root);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, item, indexOfApp(adapter, "com.example.chat"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        // The started intent must name the chat package and carry the URL unchanged as EXTRA_TEXT.
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));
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
        // The clipboard's first item must hold exactly the shared URL.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
