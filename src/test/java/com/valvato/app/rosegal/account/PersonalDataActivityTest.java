/*
 * Signs a shopper in with a profile that has a nickname and a birth date, then opens
 * PersonalDataActivity and checks that it shows the stored nickname. The test edits the nickname
 * and both names and saves. It then reads the profile back from the backend through
 * Shopper.profile. It checks that the edited fields changed, that the untouched birth year came
 * through unchanged, and that saving closed the page.
 */
package com.valvato.app.rosegal.account;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal data screen shows the stored profile and its Save sends the edited one to the
 * backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest extends BackendCase {

    @After
    public void signOut() {
        // Logging out stops the static session from reaching later tests.
        UserSessionHelper.logout();
    }

    @Test
    public void savingThePersonalDataChangesTheBackendProfile() throws Exception {
        // The birth year, month and day are set here only so the save can be checked for keeping a
        // value the test never edits.
        Shopper.signIn(server, new JSONObject().put("email", "petra@example.com").put("password", "secret123")
                .put("nickName", "Petra").put("year", "1990").put("month", "5").put("day", "12"));
        FragmentActivity page = Robolectric.buildActivity(PersonalDataActivity.class).setup().visible().get();
        settle();
        EditText nickName = page.findViewById(R.id.et_nick_name);
        assertEquals("Petra", nickName.getText().toString());

        nickName.setText("Pia");
        ((EditText) page.findViewById(R.id.et_first_name)).setText("Petra");
        ((EditText) page.findViewById(R.id.et_last_name)).setText("Novak");
        page.findViewById(R.id.tv_save).performClick();
        settle();

        // The backend profile uses the keys nickname, firstname, lastname and birth_year, unlike
        // the nickName key given to signIn.
        JSONObject profile = Shopper.profile(server).getJSONObject("data");
        assertEquals("Pia", profile.getString("nickname"));
        assertEquals("Petra", profile.getString("firstname"));
        assertEquals("Novak", profile.getString("lastname"));
        assertEquals("1990", profile.getString("birth_year"));
        // The message is what a failure prints, which happens when the page did not finish after
        // saving.
        assertTrue("the page stays open", page.isFinishing());
    }
}
