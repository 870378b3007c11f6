/*
 * Drives the customised goods flow for goods 204 end to end against the test backend. The detail
 * page's add-to-bag sheet asks for a picture, a chooser dialog leads to the album, and the picked
 * file opens CustomizedGoodsActivity, whose add closes the page and stores the goods with the
 * picture in the backend's cart. The bag page then offers a preview of that design. Other tests
 * cover a missing media permission, which is explained before the album opens, and a picture over
 * the size limit, which is refused. Every page is opened through open(), so @After can tear it
 * down.
 */
package com.valvato.app.rosegal.mvvm.goods;

import static com.valvato.app.rosegal.mvvm.login.Screens.fragment;
import static com.valvato.app.rosegal.mvvm.login.Screens.row;
import static com.valvato.app.rosegal.mvvm.login.Shopper.callAsApp;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.rosegal.R;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.CustomizedGoodsActivity;
import com.valvato.app.rosegal.view.AddCartBottomSheet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A customised goods (204, the custom photo T-shirt) takes the shopper's picture before it goes into the bag: the
 * detail page's sheet asks for a picture, the album's picture opens the customised goods page, and its add sends
 * the goods with the picture to the backend's cart, where the bag shows the design.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizedGoodsTest extends BackendCase {

    /**
     * A file in the app's files directory that stands in for the album's pick; its bytes are
     * compared with what the backend stores.
     */
    private File picture;
    /**
     * Each controller opened through open(), kept so signOut() can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void guest() throws Exception {
        // Logging out and clearing the session id makes each test start as a guest.
        UserSessionHelper.logout();
        UserSessionHelper.setSessionId("");
        picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "my_design.jpg");
        // 20,000 bytes from a Random seeded with 7, so every run writes the same content and a
        // byte-for-byte comparison is meaningful.
        byte[] bytes = new byte[20_000];
        new Random(7).nextBytes(bytes);
        Files.write(picture.toPath(), bytes);
    }

    /** The pages listen to the app's events: left open they would answer them in the next test. */
    @After
    public void signOut() {
        // Pages are torn down in the order they were opened.
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        UserSessionHelper.setSessionId("");
        UserSessionHelper.logout();
    }

    @Test
    public void pictureFromTheAlbumGoesIntoTheBagWithTheGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "204");
        FragmentActivity page = open(Robolectric.buildActivity(ProductDetailActivity.class, intent));
        // The goods' own add button opens the AddCartBottomSheet rather than adding directly.
        page.findViewById(R.id.tv_add_to_bag).performClick();
        settle();
        AddCartBottomSheet sheet = fragment(page.getSupportFragmentManager(), AddCartBottomSheet.class);
        assertNotNull("the add-to-bag sheet did not open", sheet);
        View add = sheet.getDialog().findViewById(R.id.tv_add_to_cart);
        // For a customised goods, the sheet's add button reads as the upload-a-picture text
        // instead of an add.
        assertEquals(page.getString(R.string.text_upload_a_picture), ((TextView) add).getText().toString());

        // Granting READ_MEDIA_IMAGES before the tap lets the sheet go straight to the album,
        // unlike the next test, which grants nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        add.performClick();
        settle();
        DialogFragment source = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("selectImageDialog");
        assertNotNull("the sheet does not ask where the picture comes from", source);
        // Item 1 of the chooser's list is the choice that starts an ACTION_GET_CONTENT request.
        shadowOf(((AlertDialog) source.getDialog()).getListView()).performItemClick(1);
        settle();

        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the album was not opened", album);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // Feeds the file's Uri back as the album's result, as if the shopper had picked it.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        Intent design = shadowOf(page).getNextStartedActivity();
        assertNotNull("the picked picture does not open the customised goods page", design);
        assertEquals(CustomizedGoodsActivity.class.getName(), design.getComponent().getClassName());

        // Builds the customised page from the exact intent the detail page started, so it receives
        // that intent's extras.
        CustomizedGoodsActivity customize = open(Robolectric.buildActivity(CustomizedGoodsActivity.class, design));
        customize.findViewById(R.id.tv_custom_add_to_bag).performClick();
        settle();
        // isFinishing() after the add shows the page closed itself once the goods went into the
        // bag.
        assertTrue("the customised goods page stays open after the add", customize.isFinishing());

        JSONObject line = bagLine("204");
        assertNotNull("the customised goods is not in the bag", line);
        // The backend marks the line with is_custom_goods 1.
        assertEquals(1, line.getInt("is_custom_goods"));
        // The backend keys the stored picture by the line's rec_id; it must equal the file written
        // in guest().
        assertArrayEquals("the backend did not get the picture", Files.readAllBytes(picture.toPath()),
                server.shop().customPicture(line.getString("rec_id")));

        // the bag shows the design of the line
        FragmentActivity bag = open(Robolectric.buildActivity(CartActivity.class));
        // row() finds the cart row by the goods name shown in it.
        View row = row(bag.findViewById(R.id.rv_cart_list), "Custom Photo T-Shirt");
        View myDesign = row.findViewById(R.id.tv_view_my_design);
        assertEquals(View.VISIBLE, myDesign.getVisibility());
        myDesign.performClick();
        settle();
        Intent preview = shadowOf(bag).getNextStartedActivity();
        assertNotNull("view my design opens nothing", preview);
        assertEquals(CustomizedGoodsActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is opened with the line's custom_thumb_img as img_url and with
        // extra_only_preview set, so it shows the design without offering another add.
        assertEquals(line.getString("custom_thumb_img"), preview.getStringExtra("img_url"));
        assertTrue(preview.getBooleanExtra("extra_only_preview", false));
    }

    /** Without the storage permission the sheet first says why it needs it; asked again, it opens the album. */
    @Test
    public void pictureWithoutThePermissionIsExplainedThenTaken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "204");
        FragmentActivity page = open(Robolectric.buildActivity(ProductDetailActivity.class, intent));
        page.findViewById(R.id.tv_add_to_bag).performClick();
        settle();
        // The same path as the first test, but no media permission has been granted.
        fragment(page.getSupportFragmentManager(), AddCartBottomSheet.class).getDialog().findViewById(R.id.tv_add_to_cart).performClick();
        settle();
        DialogFragment source = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("selectImageDialog");
        shadowOf(((AlertDialog) source.getDialog()).getListView()).performItemClick(1);
        settle();

        // The fragment tagged "dialog" is the explanation; its positive button asks for the
        // permission again, and the album then opens.
        DialogFragment why = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the sheet does not say why it needs the permission", why);
        ((AlertDialog) why.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("asked again, the sheet does not open the album", album);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
    }

    /** A picture over the goods' upload_max_size (5 MB) is refused on the page; nothing goes to the bag. */
    @Test
    public void pictureOverTheSizeLimitStaysOutOfTheBag() throws Exception {
        // 6 * 1024 * 1024 = 6,291,456 bytes, which is 6 MB and so above the 5 MB limit passed
        // below.
        Files.write(picture.toPath(), new byte[6 * 1024 * 1024]);
        // The customised page is started directly, with the extras it reads for the picture, goods
        // and size limit, skipping the sheet and the album.
        Intent design = new Intent(RuntimeEnvironment.getApplication(), CustomizedGoodsActivity.class)
                .putExtra("extra_content_uri", Uri.fromFile(picture).toString()).putExtra("goods_name", "Custom Photo T-Shirt")
                .putExtra("goods_id", "204").putExtra("extra_max_img_size", 5f);
        CustomizedGoodsActivity customize = open(Robolectric.buildActivity(CustomizedGoodsActivity.class, design));
        customize.findViewById(R.id.tv_custom_add_to_bag).performClick();
        settle();
        assertEquals(customize.getString(R.string.custom_picture_too_large), ShadowToast.getTextOfLatestToast());
        // The refusal leaves the page open, so the shopper can choose another picture.
        assertFalse(customize.isFinishing());
        assertEquals(null, bagLine("204"));
    }

    private <T extends FragmentActivity> T open(ActivityController<T> controller) throws InterruptedException {
        // The controller is recorded before setup, so signOut() destroys it even when a later step
        // fails.
        opened.add(controller);
        controller.setup().visible();
        settle();
        return controller.get();
    }

    private JSONObject bagLine(String goodsId) throws Exception {
        // Asks the backend for the cart as the app would, with no extra parameters.
        JSONObject answer = callAsApp(server, "cart.php", "cart.get_cart_info", new JSONObject());
        // enable_goods holds a JSON array as a string; a missing key falls back to "[]", which
        // yields no groups and a null result.
        String enabled = answer.getJSONObject("data").optString("enable_goods", "[]");
        JSONArray groups = new JSONArray(enabled);
        // Groups each hold a list of lines; the first line whose goods_id matches is returned, and
        // null means the goods is not in the bag.
        for (int i = 0; i < groups.length(); i++) {
            JSONArray list = groups.getJSONObject(i).getJSONArray("list");
            for (int k = 0; k < list.length(); k++) {
                if (goodsId.equals(list.getJSONObject(k).getString("goods_id"))) {
                    return list.getJSONObject(k);
                }
            }
        }
        return null;
    }
}
