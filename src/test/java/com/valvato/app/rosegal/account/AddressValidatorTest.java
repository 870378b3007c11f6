/*
 * Calls AddressValidator's static checks directly and reads each outcome two ways. One is the
 * boolean the check returns; the other is the text in the item's tv_address_item_error view.
 * error() gives null when that view is hidden, so a passing value shows up as a cleared error.
 * Within each test the same item takes a sequence of values, so every message assertion reads what
 * the call just before it left. Zip rules are keyed by the region_id of a CountryBean built from
 * JSON.
 */
package com.valvato.app.rosegal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.view.AddressListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The address form's field rules: each check shows the first failing rule's message on the field
 * and clears it once the value passes.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressValidatorTest {
    private Context context;
    private AddressListItem item;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new item is built for every test, so error text never carries over from one test to
        // the next.
        item = new AddressListItem(context);
    }

    private String error() {
        TextView error = item.findViewById(R.id.tv_address_item_error);
        // Returns the text only while the view is VISIBLE. A GONE or INVISIBLE view gives null,
        // which the tests compare against to mean no error is shown.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private static AddressBean.CountryBean country(String regionId) {
        // Gson fills only region_id, the way that field arrives in JSON. All other fields keep
        // their defaults.
        return new Gson().fromJson("{\"region_id\":\"" + regionId + "\"}", AddressBean.CountryBean.class);
    }

    @Test
    public void namesCheckBlankLengthDigitsThenSpecialCharacters() {
        // The calls follow the rule order. Whitespace-only input counts as empty, and "A" is too
        // short. "李" passes, even though it is also one character.
        assertFalse(AddressValidator.validateFirstName(item, "  "));
        assertEquals(context.getString(R.string.first_name_empty), error());
        assertFalse(AddressValidator.validateFirstName(item, "A"));
        assertEquals(context.getString(R.string.name_too_short), error());
        assertTrue(AddressValidator.validateFirstName(item, "李"));
        assertFalse(AddressValidator.validateLastName(item, "Smith2"));
        assertEquals(context.getString(R.string.can_not_contain_number), error());
        assertFalse(AddressValidator.validateLastName(item, "O'Neil"));
        assertEquals(context.getString(R.string.last_name_can_not_enter_invalid_char), error());
        // The name has 36 letters (26 + 10) and breaks the maximum. "Anne Marie" then passes with
        // a space in it, and that pass hides the error again.
        assertFalse(AddressValidator.validateLastName(item, "abcdefghijklmnopqrstuvwxyzabcdefghij"));
        assertEquals(context.getString(R.string.name_too_long), error());
        assertTrue(AddressValidator.validateLastName(item, "Anne Marie"));
        assertEquals(null, error());
    }

    @Test
    public void addressLineAndCityRules() {
        assertFalse(AddressValidator.validateAddressLine(item, ""));
        assertEquals(context.getString(R.string.shipping_address_empty), error());
        // Double quotes in an address line get their own message. A city made only of digits, such
        // as "12345", is refused with valid_city.
        assertFalse(AddressValidator.validateAddressLine(item, "12 \"Main\" St"));
        assertEquals(context.getString(R.string.can_not_enter_speech_marks), error());
        assertTrue(AddressValidator.validateAddressLine(item, "12 Main St"));
        assertFalse(AddressValidator.validateCity(item, "12345"));
        assertEquals(context.getString(R.string.valid_city), error());
        assertTrue(AddressValidator.validateCity(item, "Lyon"));
    }

    @Test
    public void zipFormatsDependOnTheCountry() {
        // Each region id has its own format. Under "21", five digits fail with a message filled
        // with "6", and six digits pass. Under "41", "1234" fails and "12345-6789" passes. Under
        // "13", "A1B2C" fails and "A1B 2C3" passes. A null country still reports the empty message
        // for "". Under "1", eleven digits fail and "AB-1" passes.
        assertFalse(AddressValidator.validateZip(item, "12345", country("21")));
        assertEquals(context.getString(R.string.zip_code_specified_length, "6"), error());
        assertTrue(AddressValidator.validateZip(item, "123456", country("21")));
        assertFalse(AddressValidator.validateZip(item, "1234", country("41")));
        assertTrue(AddressValidator.validateZip(item, "12345-6789", country("41")));
        assertFalse(AddressValidator.validateZip(item, "A1B2C", country("13")));
        assertTrue(AddressValidator.validateZip(item, "A1B 2C3", country("13")));
        assertFalse(AddressValidator.validateZip(item, "", null));
        assertEquals(context.getString(R.string.zip_code_empty), error());
        assertFalse(AddressValidator.validateZip(item, "12345678901", country("1")));
        assertTrue(AddressValidator.validateZip(item, "AB-1", country("1")));
    }

    @Test
    public void phoneNeedsSevenCharactersOrOneOfTheCodLengths() {
        LinearLayout layout = new LinearLayout(context);
        // The layout starts GONE. The COD failure below is what makes tips visible with the
        // allowed lengths.
        layout.setVisibility(View.GONE);
        TextView tips = new TextView(context);
        // Without COD the minimum is 7 characters: "123456" fails and "1234567" passes. With COD
        // lengths "9,10", ten digits pass and eight fail. isValidPhone accepts +, spaces,
        // parentheses and hyphens, but not letters.
        assertFalse(AddressValidator.validatePhone(item, "123456", false, layout, tips, null));
        assertEquals(context.getString(R.string.phone_number_too_short), error());
        assertTrue(AddressValidator.validatePhone(item, "1234567", false, layout, tips, null));
        assertTrue(AddressValidator.validatePhone(item, "1234567890", true, layout, tips, "9,10"));
        assertFalse(AddressValidator.validatePhone(item, "12345678", true, layout, tips, "9,10"));
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(context.getString(R.string.cod_number, "9,10"), tips.getText().toString());
        assertTrue(AddressValidator.isValidPhone("+1 (555) 123-4567"));
        assertFalse(AddressValidator.isValidPhone("555-CALL"));
    }
}
