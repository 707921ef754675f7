/*
 * Tests the login screen: a login from the form, the refusal of empty fields and of a wrong
 * password, a new sign-in from stored credentials, and the forgot-password dialog. Each test
 * checks what the app keeps in preferences and what the portal received or logged.
 */
package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vbs.dpworld.app.v2.TermsDialogActivity;

public class LoginTest extends AppTest {

    @Test
    public void loginFromTheFormStoresTheUserAndShowsTheTerms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUserId)).setText("ann@haulier.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("truck123");
        login.findViewById(R.id.btnLogin).performClick();

        // After a login from the form, the next screen is the terms screen rather than
        // MainActivity.
        Intent intent = nextStarted(login);
        assertEquals(TermsDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Carter", MyUtils.getPreferenceValue(login, "LastName"));
        assertEquals("ACTIVE", MyUtils.getPreferenceValue(login, "Status"));
        assertFalse(MyUtils.getPreferenceValue(login, "TokenCode").isEmpty());
        // FirstTime stays true here, because only the Accept button on the terms screen sets it to
        // false.
        assertTrue(MyUtils.getPreferenceBooleanValue(login, "FirstTime"));
        // The portal's log keeps request URLs, so this shows the password was not sent in any URL.
        assertNoUrlHolds("truck123");
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // These two toasts are read straight after the click, so the empty-field checks are made
        // locally, user name first and then password.
        assertEquals("Input Username.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editUserId)).setText("ann@haulier.example");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Input Password.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong password is refused only by the server's answer, so this toast needs
        // waitForToast.
        waitForToast("Username or password is incorrect.");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login starts no screen and stores no token.
        assertTrue(MyUtils.getPreferenceValue(login, "TokenCode").isEmpty());
    }

    @Test
    public void aStoredLoginSignsInAgainWithoutTheForm() {
        MainActivity main = signedIn();
        // signedIn() stores the token "stale", so a different value shows that the new sign-in
        // replaced it.
        assertNotEquals("stale", MyUtils.getPreferenceValue(main, "TokenCode"));
        // A stored login lands on the dashboard as the first screen in the frame.
        assertEquals(FragmentDashboard.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
    }

    @Test
    public void forgotPasswordMailsTheUserAndClosesTheDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnForgotPassword).performClick();
        // An empty address is refused at once, before any request is made.
        assertEquals("Input Email address.", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.editEmailAddress)).setText("ann@haulier.example");
        dialog.findViewById(R.id.btnForgotPassword).performClick();
        waitForToast("Mail sent.");
        assertFalse(dialog.isShowing());
        assertEquals("ann@haulier.example", portal.outbox.get(0)[0]);
        // Each outbox entry is an array of strings. Element 0 is the recipient, and element 2 must
        // contain the user's current password.
        assertTrue(portal.outbox.get(0)[2].contains("truck123"));
    }
}
