/*
 * Tests four drawer screens against the portal's data: container details with hold icons, vessel
 * schedule, FAQ page and change password. Search screens are also given a value the portal doesn't
 * know, and must show "Failed." while keeping the last result. type() sets a field's text and
 * shown() checks visibility, and each test reaches its screen through signedIn() and open().
 */
package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Container details, vessel schedule, FAQ and change password, each from MainActivity's drawer. */
public class ScreensTest extends AppTest {

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void containerDetailsShowTheFieldsAndEachHold() {
        MainActivity main = signedIn();
        View details = open(main, R.id.nav_ContainerDetails).getView();
        // Before any search, the header is visible and the data card is hidden; a result swaps
        // them, as checked after the first search.
        assertTrue(shown(details, R.id.xLlHeader) && !shown(details, R.id.xCvData));

        type(details, R.id.editSearchValue, "MAEU7654321");
        click(details, R.id.btnChange);
        waitFor(() -> text(details, R.id.xTvContainerNo).equals("MAEU7654321"));
        assertEquals("MAERSK", text(details, R.id.xTvLine));
        assertEquals("SL-20388", text(details, R.id.xTvSeal));
        assertEquals("DELIVERY", text(details, R.id.xTvNextStep));
        assertTrue(shown(details, R.id.xCvData) && !shown(details, R.id.xLlHeader));
        // "ph" in lower case and NS show their icons; the unknown ZZ shows none.
        assertTrue(shown(details, R.id.xIvPaymentHold) && shown(details, R.id.xIvNoShowHold));
        assertTrue(!shown(details, R.id.xIvCustomeHold) && !shown(details, R.id.xIvStackerHold) && !shown(details, R.id.xIvBookingHold));
        click(details, R.id.xIvPaymentHold);
        // Tapping a hold icon shows that hold's meaning as a toast.
        assertEquals("Payment not yet received. Please settle charges at Billing office.", ShadowToast.getTextOfLatestToast());
        click(details, R.id.xIvNoShowHold);
        assertEquals("No Show penalty is applied. Kindly settle penalty charge.", ShadowToast.getTextOfLatestToast());

        type(details, R.id.editSearchValue, "CMAU5550001");
        click(details, R.id.btnChange);
        waitFor(() -> text(details, R.id.xTvContainerNo).equals("CMAU5550001"));
        assertTrue(shown(details, R.id.xIvStackerHold) && shown(details, R.id.xIvBookingHold));
        // The first container's payment and no-show icons are hidden again, so each result sets
        // all five hold icons afresh.
        assertTrue(!shown(details, R.id.xIvPaymentHold) && !shown(details, R.id.xIvNoShowHold));
        click(details, R.id.xIvStackerHold);
        assertEquals("Reachstacker hold. Please settle charges at Billing office.", ShadowToast.getTextOfLatestToast());
        click(details, R.id.xIvBookingHold);
        assertEquals("Customs booking not yet received. Please secure from Customs Booking office.", ShadowToast.getTextOfLatestToast());

        type(details, R.id.editSearchValue, "NOPE0000000");
        click(details, R.id.btnChange);
        waitForToast("Failed.");
        // The unknown container leaves the previous result shown.
        assertEquals("CMAU5550001", text(details, R.id.xTvContainerNo));
    }

    @Test
    public void vesselScheduleShowsStatusesAndRefreshesByMenuAndSwipe() throws Exception {
        MainActivity main = signedIn();
        View schedule = open(main, R.id.nav_VesselSchedule).getView();
        // The count text ends in two spaces, so the match must be exact.
        waitFor(() -> text(schedule, R.id.xTvItems).equals("3 vessel(s)  "));
        ListView list = (ListView) schedule.findViewById(R.id.list_message);
        // Each row lists status, status colour and the two time labels. On berth shows ATA/ETD,
        // departed shows ATA/ATD, and pre-arrival shows ETA/ETD.
        String[][] rows = {{"ON BERTH", "#29D529", "ATA", "ETD"}, {"DEPARTED", "#ED2020", "ATA", "ATD"},
                {"PRE-ARRIVAL", "#4B4453", "ETA", "ETD"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.textStatus));
            // The colour is compared as the int that Color.parseColor gives for the hex string.
            assertEquals(Color.parseColor(rows[i][1]), ((TextView) row.findViewById(R.id.textStatus)).getCurrentTextColor());
            assertEquals(rows[i][2], text(row, R.id.labelATA));
            assertEquals(rows[i][3], text(row, R.id.labelATD));
            // Row numbers start at 1 for position 0.
            assertEquals(String.valueOf(i + 1), text(row, R.id.xTvNumber));
        }
        assertEquals("MSC ANNA", text(list.getAdapter().getView(0, null, list), R.id.textVesselName));

        // A vessel with empty ETA and ETD, and a status in mixed case, is accepted and counted.
        JSONObject vessel = new JSONObject().put("VesselName", "NEW STAR").put("VesselCode", "NSTAR").put("Line", "X")
                .put("ETA", "").put("ETD", "").put("Status", "Pre-Arrival");
        portal.vessels().put(vessel);
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // On this screen the toolbar shows refresh and hides settings.
        assertTrue(menu.findItem(R.id.action_refresh).isVisible() && !menu.findItem(R.id.action_settings).isVisible());
        menu.performIdentifierAction(R.id.action_refresh, 0);
        waitFor(() -> text(schedule, R.id.xTvItems).equals("4 vessel(s)  "));

        // Putting the same object in again adds a second entry, so the count goes from 4 to 5;
        // this time the reload is started by a swipe.
        portal.vessels().put(vessel);
        pull((android.support.v4.widget.SwipeRefreshLayout) schedule.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> text(schedule, R.id.xTvItems).equals("5 vessel(s)  "));

        // An entry without a status fails the refresh, which keeps the rows shown before.
        portal.vessels().getJSONObject(1).remove("Status");
        menu.performIdentifierAction(R.id.action_refresh, 0);
        waitForToast("Failed.");
        // The adapter still holds 5 rows, and row 1 still reads DEPARTED, after the failed reload.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("DEPARTED", text(list.getAdapter().getView(1, null, list), R.id.textStatus));
    }

    @Test
    public void faqShowsThePageOnceItHasLoaded() {
        MainActivity main = signedIn();
        View faq = open(main, R.id.nav_FAQ).getView();
        WebView web = (WebView) faq.findViewById(R.id.webview_faq);
        assertEquals("https://terminal.example/FAQMobile.aspx", shadowOf(web).getLastLoadedUrl());
        assertTrue(shown(faq, R.id.progress_bar) && !shown(faq, R.id.webview_faq));
        // Robolectric's WebView loads no page, so the client's onPageFinished is called by hand;
        // after it, the progress bar must hide and the page must show.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(!shown(faq, R.id.progress_bar) && shown(faq, R.id.webview_faq));
    }

    @Test
    public void changePasswordChecksItsFieldsThenChangesItAndOpensContainerSearch() throws Exception {
        MainActivity main = signedIn();
        View screen = open(main, R.id.nav_ChangePassword).getView();
        // Each step gives the current, new and confirm fields and the expected toast. Empty fields
        // are reported in field order.
        String[][] steps = {{"", "", "", "Input current password."}, {"truck123", "", "", "Input new password."},
                {"truck123", "n3w", "", "Input confirm password."}, {"wrong", "n3w", "n3w", "Password is wrong."},
                {"truck123", "n3w", "n4w", "Password is not matched."}};
        for (String[] step : steps) {
            type(screen, R.id.editCurrentPassword, step[0]);
            type(screen, R.id.editNewPassword, step[1]);
            type(screen, R.id.editConfirmPassword, step[2]);
            click(screen, R.id.btnChange);
            // The toast is read straight after the click with no wait for the network, so all
            // these checks, the wrong current password among them, are made on the device.
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // Signs such as & # + % are the password's own and reach the portal as typed.
        type(screen, R.id.editNewPassword, "n3w&#+%");
        type(screen, R.id.editConfirmPassword, "n3w&#+%");
        click(screen, R.id.btnChange);
        // After a successful change, the container search screen replaces this one.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FragmentSearchContainer);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("n3w&#+%", MyUtils.getPreferenceValue(main, "Password"));
        assertEquals("n3w&#+%", portal.user("ann@haulier.example").getString("Password"));
        assertNoUrlHolds("n3w");
        // The drawer's first item is marked checked to match the screen now shown.
        assertTrue(MainActivity.navigationView.getMenu().getItem(0).isChecked());
    }
}
