/*
 * Exercises the address list screen, the address form and the place pickers under Robolectric,
 * against the backend that BackendCase serves. Before each test signIn registers a fresh user and
 * opens a session; after it signOut destroys every screen opened, clears the session and drops the
 * cached country, state and city picks so that none leaks into the next test. Each screen is built
 * from the intent that the previous screen recorded, and picker results are handed back by hand
 * with receiveResult. Backend state is set up and checked through post, which sends a RequestParam
 * to the endpoint the app uses; callers put api_token into each request themselves.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.view.AddressListItem;

import app.network.crypto.DecryptInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book of a signed-in user: the form adds an address (country, state and city from the picker, zip by city)
 * to the backend and the list shows it; the list's edit and delete change and remove one; the form refuses an address
 * the rules refuse; picked city and place predictions fill the form; the form opened from an unpaid order changes that
 * order's address.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends BackendCase {

    private static int users;
    /**
     * One client serves every backend call made directly by the tests.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
    /**
     * Every controller opened through open, kept so that signOut can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        // Registration is sent without any api_token, since no session exists yet; its reply is
        // parsed straight into UserInfoBean.
        RequestParam register = new RequestParam("v5_2.user.app_register");
        register.putDes("m_param", new JSONObject().put("email", "addr" + (++users) + "@example.com").put("password", "secret1").toString());
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(post(register), UserInfoBean.class), "email", null);
    }

    @After
    public void signOut() {
        // Destroys the screens in the order they were opened.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        UserSessionHelper.logout();
        // The form's picks are cached under these keys; they are removed so the next test's form
        // starts from its defaults.
        for (String pick : new String[]{"country_bean", "state_bean", "city_bean"}) {
            DataCache.getInstance().removeCache(pick);
        }
    }

    @Test
    public void addedAddressIsOnTheBackendAndInTheList() throws Exception {
        FragmentActivity book = openList();
        // The add button is found by its label text and tapped; the list records the form's intent
        // instead of starting it.
        findText(book.getWindow().getDecorView(), book.getString(R.string.add_new_address)).performClick();
        NewAddressFragmentActivity form = open(NewAddressFragmentActivity.class, shadowOf(book).getNextStartedActivity());
        // The form starts with its country filled in before any pick is made.
        assertEquals("the default country is not filled in", "United States", field(form, R.id.tilCountry).getText().toString());
        // Tapping the state field starts SelectPlaceActivity for a result; the recorded request
        // carries the intent used to build the picker.
        field(form, R.id.tilState).performClick();
        settle();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectPlaceActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectPlaceActivity picker = open(SelectPlaceActivity.class, pick.intent);
        // The same picker takes the state and then the city, and it finishes once the city is
        // picked.
        clickRow(picker, "Illinois");
        clickRow(picker, "Springfield");
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between screens, so the picker's result code and
        // intent are passed to the form by hand.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertEquals("Illinois", field(form, R.id.tilState).getText().toString());
        assertEquals("Springfield", field(form, R.id.tilCity).getText().toString());
        // The zip code is never typed; the form fills it from the picked city.
        assertEquals("the city's zip code is not filled in", "62701", field(form, R.id.tilZipCode).getText().toString());
        field(form, R.id.itemFirstName).setText("Anne");
        field(form, R.id.itemLastName).setText("Smith");
        field(form, R.id.tilAddressLine1).setText("1 Capitol Ave");
        field(form, R.id.tilPhoneNumber).setText("2175550100");
        form.findViewById(R.id.tvSaveAddress).performClick();
        settle();

        assertTrue(form.isFinishing());
        // The first entry of the backend's address list must hold the fields the form sent.
        JSONObject saved = new JSONObject(addresses()).getJSONArray("consignee_list").getJSONObject(0);
        assertEquals("1 Capitol Ave", saved.getString("addressline1"));
        assertEquals("Illinois", saved.getString("province"));
        assertEquals("62701", saved.getString("zipcode"));
        assertEquals("United States", saved.getString("country_str"));

        // the list reloads when the form has saved
        RecyclerView rows = book.findViewById(R.id.all_exists_addressed_list_view);
        // The list screen stayed open behind the form; it must have reloaded once the form saved,
        // now holding one row.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("Anne Smith", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The row's address text begins with the address line, then the zip code and then the
        // city, each separated by a comma.
        assertTrue(((TextView) row.findViewById(R.id.tv_address)).getText().toString().startsWith("1 Capitol Ave, 62701, Springfield"));
    }

    @Test
    public void editingAnAddressChangesIt() throws Exception {
        // One address is put on the backend first, so the list opens with a single row.
        addOnBackend();
        FragmentActivity book = openList();
        RecyclerView rows = book.findViewById(R.id.all_exists_addressed_list_view);
        // The first row's edit button starts the form with the row's address; the intent is taken
        // from the list's record.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(book).getNextStartedActivity();
        NewAddressFragmentActivity form = open(NewAddressFragmentActivity.class, edit);
        assertEquals("Springfield", field(form, R.id.tilCity).getText().toString());
        field(form, R.id.tilAddressLine1).setText("2 Capitol Ave");
        form.findViewById(R.id.tvSaveAddress).performClick();
        settle();

        String list = addresses();
        // The reply must hold the new address line and no longer hold the old one, so the address
        // was changed in place rather than added.
        assertTrue(list, list.contains("\"addressline1\":\"2 Capitol Ave\"") && !list.contains("1 Capitol Ave"));
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertTrue("the list does not show the change", ((TextView) row.findViewById(R.id.tv_address)).getText().toString().startsWith("2 Capitol Ave"));
    }

    @Test
    public void editingAnAddressKeepsItsIdCardNumber() throws Exception {
        addOnBackend();
        FragmentActivity book = openList();
        RecyclerView rows = book.findViewById(R.id.all_exists_addressed_list_view);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_edit).performClick();
        NewAddressFragmentActivity form = open(NewAddressFragmentActivity.class, shadowOf(book).getNextStartedActivity());
        // The form masks the stored id card number: "1234567890" shows as six stars followed by
        // its last four digits, "7890".
        assertEquals("******7890", field(form, R.id.tilIDCard).getText().toString());
        form.findViewById(R.id.tvSaveAddress).performClick();
        settle();

        assertTrue(form.isFinishing());
        // Saving without touching the masked field must leave the stored number as it was, not
        // replace it with the masked text.
        assertEquals("1234567890", new JSONObject(addresses()).getJSONArray("consignee_list").getJSONObject(0).getString("card_number"));
    }

    @Test
    public void deletingAnAddressRemovesIt() throws Exception {
        addOnBackend();
        FragmentActivity book = openList();
        RecyclerView rows = book.findViewById(R.id.all_exists_addressed_list_view);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_delete).performClick();
        settle();
        // Keeps the last DialogFragment among the list's fragments, which is the delete
        // confirmation if one is showing.
        DialogFragment dialog = null;
        for (Fragment fragment : book.getSupportFragmentManager().getFragments()) {
            dialog = fragment instanceof DialogFragment ? (DialogFragment) fragment : dialog;
        }
        assertNotNull("no delete confirmation", dialog);
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        settle();

        // Deleting empties the address list on the backend and in the adapter, and the empty view
        // is shown.
        assertEquals(0, new JSONObject(addresses()).getJSONArray("consignee_list").length());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void theFormsSwitchMakesAnAddressTheDefault() throws Exception {
        addOnBackend();
        addOnBackend(); // saved as the default: the first one no longer is
        FragmentActivity book = openList();
        RecyclerView rows = book.findViewById(R.id.all_exists_addressed_list_view);
        View first = rows.getLayoutManager().findViewByPosition(0);
        // The default badge is hidden on the first row before the edit.
        assertEquals(View.GONE, first.findViewById(R.id.tv_def).getVisibility());
        first.findViewById(R.id.tv_edit).performClick();
        NewAddressFragmentActivity form = open(NewAddressFragmentActivity.class, shadowOf(book).getNextStartedActivity());
        android.widget.Switch asDefault = form.findViewById(R.id.swDefault);
        assertFalse(asDefault.isChecked());
        asDefault.setChecked(true);
        form.findViewById(R.id.tvSaveAddress).performClick();
        settle();

        assertTrue(form.isFinishing());
        // The backend's first entry must now be the default and its second must not, matching the
        // badges the rows show.
        org.json.JSONArray saved = new JSONObject(addresses()).getJSONArray("consignee_list");
        assertEquals("1", saved.getJSONObject(0).getString("is_default"));
        assertEquals("0", saved.getJSONObject(1).getString("is_default"));
        assertEquals(View.VISIBLE, rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_def).getVisibility());
        assertEquals(View.GONE, rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_def).getVisibility());
    }

    @Test
    public void formRefusesABadEmailAndAMissingState() throws Exception {
        // The form is opened directly in add mode, without going through the list.
        NewAddressFragmentActivity form = open(NewAddressFragmentActivity.class, new Intent().putExtra("tag", "add"));
        field(form, R.id.itemFirstName).setText("Anne");
        field(form, R.id.itemLastName).setText("Smith");
        // The text has no domain after the at sign, so the form must reject it.
        field(form, R.id.tilEmail).setText("anne@");
        field(form, R.id.tilAddressLine1).setText("1 Capitol Ave");
        field(form, R.id.tilCity).setText("Springfield");
        field(form, R.id.tilZipCode).setText("62701");
        field(form, R.id.tilPhoneNumber).setText("2175550100");
        form.findViewById(R.id.tvSaveAddress).performClick();
        settle();

        // Nothing may reach the backend when any field is refused.
        assertEquals(0, new JSONObject(addresses()).getJSONArray("consignee_list").length());
        assertEquals(form.getString(R.string.illegal_email), error(form, R.id.tilEmail));
        assertEquals(form.getString(R.string.pls_select_a_state), error(form, R.id.tilState));
        // The city was typed, so its error text stays hidden and error returns null.
        assertEquals(null, error(form, R.id.tilCity));
    }

    @Test
    public void pickedPredictionsFillTheForm() throws Exception {
        NewAddressFragmentActivity form = open(NewAddressFragmentActivity.class, new Intent().putExtra("tag", "add"));
        // The form offers city predictions only while the soft keyboard is open: the window's visible part is then the
        // upper half of the screen.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(form.getWindow().getDecorView().getHeight() / 2);
        // Predictions are asked for once the city field has focus and holds a few letters.
        EditText city = field(form, R.id.tilCity);
        city.requestFocus();
        city.setText("Spr");
        settle();
        // Tapping the "Springfield" prediction row writes it into the field.
        clickRow(form, "Springfield");
        assertEquals("Springfield", city.getText().toString());

        field(form, R.id.tilAddressLine1).performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PlacePredictionActivity.class.getName(), prompt.intent.getComponent().getClassName());
        PlacePredictionActivity places = open(PlacePredictionActivity.class, prompt.intent);
        ((EditText) places.findViewById(R.id.editPlace)).setText("Spring");
        settle();
        clickRow(places, "1 Capitol Ave, Springfield, Illinois");
        assertTrue(places.isFinishing());
        // As with the state picker, the prediction screen's result is handed back by hand.
        shadowOf(form).receiveResult(prompt.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        settle();

        // The single picked place fills the address line, country, state, city and zip code.
        assertEquals("1 Capitol Ave", field(form, R.id.tilAddressLine1).getText().toString());
        assertEquals("United States", field(form, R.id.tilCountry).getText().toString());
        assertEquals("Illinois", field(form, R.id.tilState).getText().toString());
        assertEquals("Springfield", field(form, R.id.tilCity).getText().toString());
        assertEquals("62701", field(form, R.id.tilZipCode).getText().toString());
    }

    @Test
    public void unpaidOrdersAddressChangesThroughTheForm() throws Exception {
        // A saved address, a cart item and an order are set up directly on the backend; each
        // request carries the token explicitly, since post does not add it.
        addOnBackend();
        String token = UserSessionHelper.getApiToken();
        RequestParam add = new RequestParam("cart.add_cart");
        add.putDes("m_param", new JSONObject().put("api_token", token).put("goods_id", "101").put("num", 1).toString());
        post(add);
        RequestParam create = new RequestParam("order.create_order");
        create.putDes("m_param", new JSONObject().put("api_token", token).toString());
        String orderSn = new JSONObject(post(create)).getJSONObject("data").getString("order_sn");
        // what the order screens' edit-address dialog opens the form with (OrderDialogHelper.openEditAddress)
        Intent fromOrder = new Intent().putExtra("tag", "edit").putExtra("isFromOrderDetail", true).putExtra("order_sn", orderSn)
                .putExtra("firstname", "Anne").putExtra("lastname", "Smith").putExtra("addressline1", "1 Capitol Ave")
                .putExtra("province", "Illinois").putExtra("city", "Springfield").putExtra("zipcode", "62701")
                .putExtra("tel", "2175550100").putExtra("country", "1").putExtra("country_str", "United States")
                .putExtra("email", UserSessionHelper.getEmail2());
        // Opened with order extras, the form sends the edit to that order's address instead of to
        // the address book.
        NewAddressFragmentActivity form = open(NewAddressFragmentActivity.class, fromOrder);
        field(form, R.id.tilAddressLine1).setText("2 Capitol Ave");
        form.findViewById(R.id.tvSaveAddress).performClick();
        settle();

        assertTrue(form.isFinishing());
        RequestParam detail = new RequestParam("order.detail");
        detail.putDes("m_param", new JSONObject().put("api_token", token).put("order_sn", orderSn).toString());
        JSONObject order = new JSONObject(post(detail)).getJSONObject("data");
        // The order's address now holds the new line, while the address book still holds the old
        // one.
        assertEquals("2 Capitol Ave", order.getJSONObject("address_info").getString("addressline1"));
        assertTrue("the address book changed too", addresses().contains("1 Capitol Ave"));
    }

    /**
     * Points the passed intent at the requested screen, so a bare Intent or one recorded from
     * another screen opens the right class, then settles before handing the screen back.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        screens.add(controller);
        settle();
        return controller.get();
    }

    /**
     * is_from_account opens the address list as the account's address book.
     */
    private FragmentActivity openList() throws InterruptedException {
        return open(AddressSelectionActivity.class, new Intent().putExtra("is_from_account", true));
    }

    /**
     * The form's fields are AddressListItem views that wrap an EditText; any other view under the
     * id throws ClassCastException.
     */
    private static EditText field(Activity activity, int id) {
        return ((AddressListItem) activity.findViewById(id)).getEditText();
    }

    /**
     * Each field holds its own error text view; the text counts only while that view is visible,
     * otherwise this returns null.
     */
    private static String error(Activity activity, int id) {
        TextView error = activity.findViewById(id).findViewById(R.id.tv_address_item_error);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** Taps the shown list row that holds the text. */
    private static void clickRow(Activity activity, String text) throws InterruptedException {
        // Finds the first shown text view that exactly equals the text.
        View found = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, found);
        // Climbs to the ancestor that sits directly in a RecyclerView, which is the row; if the
        // text is in no RecyclerView, the climb reaches the window root, whose parent is not a
        // View, and the cast throws.
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        found.performClick();
        settle();
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals the given text; it
     * returns null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An address of the signed-in user, put on the backend as the form sends it. */
    private void addOnBackend() throws Exception {
        // Sent with address id 0 and as the default address, the same fields the form sends.
        RequestParam edit = new RequestParam("v2_9.address.edit");
        edit.putDes("m_param", new JSONObject().put("api_token", UserSessionHelper.getApiToken()).put("address_id", 0)
                .put("country", "1").put("province", "Illinois").put("city", "Springfield").put("addressline1", "1 Capitol Ave")
                .put("firstname", "Anne").put("lastname", "Smith").put("tel", "2175550100").put("zipcode", "62701")
                .put("email", UserSessionHelper.getEmail2()).put("card_number", "1234567890").put("is_default", 1).toString());
        // The save is checked only by the reply not containing "status":1.
        assertFalse(post(edit).contains("\"status\":1"));
    }

    /** The user's address list on the backend, as the list screen asks for it. */
    private String addresses() throws Exception {
        // Read through the same action the list screen uses, so the tests see what the list would
        // show.
        RequestParam list = new RequestParam("address_list_by_token");
        list.putDes("m_param", new JSONObject().put("api_token", UserSessionHelper.getApiToken()).toString());
        return post(list);
    }

    private String post(RequestParam params) throws Exception {
        // Every action goes to the same endpoint path; the reply body is read as a string, and the
        // response is closed by try-with-resources.
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/user.php").post(params.createRequestBody()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper while the screens' background requests answer. */
}
