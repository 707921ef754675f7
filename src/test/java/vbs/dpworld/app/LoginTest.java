package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import vbs.dpworld.app.v2.TermsDialogActivity;

public class LoginTest extends AppTest {

    @Test
    public void loginFromTheFormStoresTheUserAndShowsTheTerms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUserId)).setText("ann@haulier.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("truck123");
        login.findViewById(R.id.btnLogin).performClick();

        Intent intent = nextStarted(login);
        assertEquals(TermsDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Carter", MyUtils.getPreferenceValue(login, "LastName"));
        assertEquals("ACTIVE", MyUtils.getPreferenceValue(login, "Status"));
        assertFalse(MyUtils.getPreferenceValue(login, "TokenCode").isEmpty());
        assertTrue(MyUtils.getPreferenceBooleanValue(login, "FirstTime"));
    }
}
