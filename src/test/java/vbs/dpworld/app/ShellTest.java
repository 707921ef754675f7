/*
 * Starts single activities with Robolectric and follows each started intent by hand. Robolectric
 * only records the intents an activity starts, so a test reads the next started intent and builds
 * the next activity from it. The tests expect the dashboard after an ACTIVE user accepts the
 * terms, and the account confirmation screen after a new, PENDING user does. Registration, login
 * and confirmation talk to the test portal server. The tests read its user table and mail outbox
 * to check what the app sent and to get the mailed key.
 */
package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vbs.dpworld.app.v2.FragmentChangePasswordNew;
import vbs.dpworld.app.v2.TermsDialogActivity;

/** MainActivity's drawer, the terms, registration and account confirmation. */
public class ShellTest extends AppTest {

    @Test
    public void acceptingTheTermsOpensTheDashboardWithNoLoginBehindIt() {
        // These preferences describe a signed-in user. FirstName feeds the welcome line checked
        // below, and with Status ACTIVE the dashboard is expected as the first screen.
        MyUtils.setPreferenceBooleanValue(context(), "FirstTime", true);
        MyUtils.setPreferenceValue(context(), "FirstName", "Ann");
        MyUtils.setPreferenceValue(context(), "Status", "ACTIVE");
        TermsDialogActivity terms = Robolectric.buildActivity(TermsDialogActivity.class).setup().get();
        terms.findViewById(R.id.btnAccept).performClick();

        Intent intent = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK means no earlier activity, such as the login, stays behind MainActivity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(terms.isFinishing());
        assertFalse(MyUtils.getPreferenceBooleanValue(context(), "FirstTime"));

        // The recorded intent is not started automatically, so MainActivity is built from it here.
        // Idling then lets posted main-looper work finish before the frame is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dashboard = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals("Welcome Ann!", ((TextView) dashboard.getView().findViewById(R.id.textWelcome)).getText().toString());
    }

    @Test
    public void decliningTheTermsClosesThem() {
        TermsDialogActivity terms = Robolectric.buildActivity(TermsDialogActivity.class).setup().get();
        terms.findViewById(R.id.btnDecline).performClick();
        assertTrue(terms.isFinishing());
        // Declining only finishes the terms screen; no activity is started.
        assertEquals(null, shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        MainActivity main = signedIn();
        // items and screens are parallel arrays: the drawer item at index i must open screens[i].
        // For example, nav_Profile opens FragmentChangePasswordNew and nav_ChangePassword opens
        // FragmentChangePassword.
        int[] items = {R.id.nav_ContainerSearch, R.id.nav_Dashboard, R.id.nav_ContainerDetails, R.id.nav_VesselSchedule,
                R.id.nav_TruckBooking, R.id.nav_ViewBookings, R.id.nav_InvoiceEnquiry, R.id.nav_Profile,
                R.id.nav_ChangePassword, R.id.nav_AccountConfirmation, R.id.nav_FAQ};
        Class<?>[] screens = {FragmentSearchContainer.class, FragmentDashboard.class, FragmentContainerDetails.class,
                FragmentVesselSchedule.class, FragmentTruckBooking.class, FragmentViewBookings.class,
                FragmentInvoiceEnquiry.class, FragmentChangePasswordNew.class, FragmentChangePassword.class,
                FragmentAccountConfirmation.class, FragmentFAQ.class};
        // Because the menu size must match, a new drawer item fails this test until it is added to
        // both arrays.
        assertEquals(items.length, MainActivity.navigationView.getMenu().size());
        for (int i = 0; i < items.length; i++) {
            Fragment screen = open(main, items[i]);
            assertEquals(screens[i], screen.getClass());
            // isResumed checks that the screen reached the resumed state, not just that it was
            // created.
            assertTrue(screen.isResumed());
        }
    }

    @Test
    public void aScreenWithTabsOutlivesTheActivityBeingMadeAnew() {
        MainActivity main = signedIn();
        for (int item : new int[] {R.id.nav_ContainerSearch, R.id.nav_ViewBookings}) {
            Fragment screen = open(main, item);
            // Waits until the screen holds three child fragments, its tabs, so that the recreation
            // has child fragments to restore.
            waitFor(() -> screen.getChildFragmentManager().getFragments().size() == 3);
            main.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // After recreate, the old main is a finished instance. The new one is reached through
            // the static navigationView's context, which is expected to be the current
            // MainActivity.
            main = (MainActivity) MainActivity.navigationView.getContext();
            // A recreated MainActivity is expected to show the dashboard, not the tabbed screen
            // that was open before.
            assertEquals(FragmentDashboard.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
        }
    }

    @Test
    public void aNewUserRegistersLogsInAndConfirmsTheMailedKey() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textRegister).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Field ids are looked up by name. The portal's parser splits on '&' and URL-decodes each
        // part, so the '&' and space in the password would break the field unless the app encodes
        // them; an unencoded '+' in the telephone would also decode to a space.
        String[][] fields = {{"editFirstName", "Kim"}, {"editLastName", "Lee"}, {"editTelephone", "+255 1"},
                {"editEmailAddress", "kim@haulier.example"}, {"editPassword", "p&ss 1"}, {"editConfirmPassword", "p&ss 1"}};
        for (String[] field : fields) {
            int id = register.getResources().getIdentifier(field[0], "id", register.getPackageName());
            ((EditText) register.findViewById(id)).setText(field[1]);
        }
        register.findViewById(R.id.btnRegister).performClick();
        // Registration answers later; the activity finishing marks the end of it.
        waitFor(register::isFinishing);
        // registerUser stores the new user with Status PENDING and a random eight-character
        // upper-case key, and mails the key.
        assertEquals("PENDING", portal.user("kim@haulier.example").optString("Status"));
        // outbox.get(0) assumes this registration's mail is the first one in the portal's outbox.
        // Stripping the fixed prefix that registerUser writes leaves only the key.
        String key = portal.outbox.get(0)[2].replace("Your confirmation key is ", "");

        ((EditText) login.findViewById(R.id.editUserId)).setText("kim@haulier.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("p&ss 1");
        login.findViewById(R.id.btnLogin).performClick();
        // The login starts the terms screen, which in turn starts MainActivity; each intent is
        // followed by hand.
        TermsDialogActivity terms = Robolectric.buildActivity(TermsDialogActivity.class, nextStarted(login)).setup().get();
        terms.findViewById(R.id.btnAccept).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(terms).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment confirmation = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // A PENDING user lands on account confirmation rather than the dashboard.
        assertEquals(FragmentAccountConfirmation.class, confirmation.getClass());
        ((EditText) confirmation.getView().findViewById(R.id.editConfirmationKey)).setText("WRONG");
        click(confirmation.getView(), R.id.btnConfirm);
        // For a wrong key, confirmAccount answers code 200 with the message "Wrong confirmation
        // key", which the app is expected to show inside its toast.
        waitForToast("Unable to activate your account (Wrong confirmation key)");

        ((EditText) confirmation.getView().findViewById(R.id.editConfirmationKey)).setText(key);
        click(confirmation.getView(), R.id.btnConfirm);
        // The right key makes confirmAccount set the user ACTIVE and clear the stored key, so the
        // same key would fail a second time. The app is expected to show the dashboard and store
        // the new status in its preferences.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragmentDashboard);
        assertEquals("ACTIVE", MyUtils.getPreferenceValue(main, "Status"));
        assertEquals("ACTIVE", portal.user("kim@haulier.example").optString("Status"));
    }

    @Test
    public void registrationChecksItsFields() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.btnRegister).performClick();
        // With every field empty, the latest toast is the first-name check.
        assertEquals("Input first name.", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.editFirstName)).setText("Kim");
        ((EditText) register.findViewById(R.id.editLastName)).setText("Lee");
        ((EditText) register.findViewById(R.id.editTelephone)).setText("1");
        ((EditText) register.findViewById(R.id.editEmailAddress)).setText("kim@haulier.example");
        ((EditText) register.findViewById(R.id.editPassword)).setText("a");
        ((EditText) register.findViewById(R.id.editConfirmPassword)).setText("b");
        register.findViewById(R.id.btnRegister).performClick();
        // With all fields filled but the two passwords different, the mismatch is reported at
        // once, with no wait.
        assertEquals("Password is not matched.", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.editEmailAddress)).setText("ann@haulier.example");
        ((EditText) register.findViewById(R.id.editConfirmPassword)).setText("a");
        register.findViewById(R.id.btnRegister).performClick();
        // These fields pass the app's own checks, so the request reaches the portal. registerUser
        // answers 409 when the address already belongs to a user, and the test expects that
        // address to be taken, the toast "Failed." to appear and the screen to stay open.
        waitForToast("Failed.");
        assertFalse(register.isFinishing());
    }
}
