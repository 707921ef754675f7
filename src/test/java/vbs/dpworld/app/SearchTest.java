/*
 * Drives the container search screen of a signed-in MainActivity and checks what a search shows:
 * the tab titles with their counts, the tab the pager lands on, a tab's first row, the details
 * screen a row opens and the state Back restores. Each search runs against the test portal server,
 * so the expected numbers and counts depend on the data it serves. A second search on a screen
 * that is already open goes through its field and button directly, without the helper.
 */
package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vbs.dpworld.app.fragment.FragmentSearchContainerVessel;

/** Container search from the drawer: its tabs, a row's details and Back. */
public class SearchTest extends AppTest {

    /**
     * Each call reopens the drawer's container-search item, then sets the value and the spinner
     * position before pressing btnChange. The type is a spinner index, and the expected results
     * below depend on which index goes with which value.
     */
    private static FragmentSearchContainer search(MainActivity main, String value, int type) {
        FragmentSearchContainer search = open(main, R.id.nav_ContainerSearch);
        ((EditText) search.getView().findViewById(R.id.editSearchValue)).setText(value);
        ((Spinner) search.getView().findViewById(R.id.spinnerSearchType)).setSelection(type);
        click(search.getView(), R.id.btnChange);
        return search;
    }

    @Test
    public void resultsSplitIntoVesselInYardAndOtherTabs() {
        MainActivity main = signedIn();
        FragmentSearchContainer byBill = search(main, "BL-1001", 1);
        // waitFor is needed because the answer arrives later. The titles carry each tab's count,
        // here one container in each tab.
        waitFor(() -> titles(byBill.getView()).equals("VESSEL(1) IN-YARD(1) OUT(1)"));

        FragmentSearchContainer search = search(main, "MAEU7654321", 0);
        waitFor(() -> titles(search.getView()).equals("VESSEL(0) IN-YARD(1) OUT(0)"));
        ViewPager pager = (ViewPager) search.getView().findViewById(R.id.viewPager);
        // With only the IN-YARD tab non-empty, the pager is expected to have moved to it, index 1,
        // rather than stay on the first tab.
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem is used to reach the tab's fragment, whose view is the ListView; getView
        // then builds row 0 without a layout pass.
        ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals("MAEU7654321", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_containerno)).getText().toString());
        assertNoUrlHolds("truck123");
    }

    @Test
    public void anEmptyValueOrUnknownNumberFindsNothing() {
        MainActivity main = signedIn();
        // An empty value is expected to be refused with a toast at once, with no wait.
        search(main, "", 0);
        assertEquals("Input search value.", ShadowToast.getTextOfLatestToast());

        FragmentSearchContainer search = search(main, "BL-1001", 1);
        waitFor(() -> titles(search.getView()).equals("VESSEL(1) IN-YARD(1) OUT(1)"));
        ((EditText) search.getView().findViewById(R.id.editSearchValue)).setText("NOPE0000000");
        // This search reuses the open screen. The portal's searchContainer returns an empty list
        // when no container matches the value, even ignoring spaces and case, so every count drops
        // to zero.
        click(search.getView(), R.id.btnChange);
        waitFor(() -> titles(search.getView()).equals("VESSEL(0) IN-YARD(0) OUT(0)"));
    }

    @Test
    public void aRowOpensItsDetailsAndBackShowsTheResultsAgain() {
        MainActivity main = signedIn();
        FragmentSearchContainer search = search(main, "BL-1001", 1);
        // Only the first tab's count matters here, hence startsWith.
        waitFor(() -> titles(search.getView()).startsWith("VESSEL(1)"));
        ViewPager pager = (ViewPager) search.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(0);
        // Idling lets the pager create tab 0's fragment and its view before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSearchContainerVessel vessel = (FragmentSearchContainerVessel) pager.getAdapter().instantiateItem(pager, 0);
        ListView list = (ListView) vessel.getView();
        // performItemClick runs the list's item listener for row 0, as a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment details = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals(FragmentContainerDetails.class, details.getClass());
        assertEquals("MSCU1234567", ((EditText) details.getView().findViewById(R.id.editSearchValue)).getText().toString());
        // The container number is checked at once, but the line field fills in later, so it is
        // waited for.
        waitFor(() -> ((TextView) details.getView().findViewById(R.id.xTvLine)).getText().toString().equals("MSC"));
        assertTrue(main.getSupportActionBar() != null && (main.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back is expected to return the same fragment instance with its counts and tab 0 kept, so
        // no wait is needed. The static isFromDetails flag and the up arrow are both expected to
        // be reset.
        assertEquals(search, main.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
        assertEquals("VESSEL(1) IN-YARD(1) OUT(1)", titles(search.getView()));
        assertEquals(0, ((ViewPager) search.getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(FragmentSearchContainer.isFromDetails);
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);

        // A drawer item chosen from the details starts afresh: drawer icon, nothing to go back to.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Fragment schedule = open(main, R.id.nav_VesselSchedule);
        assertEquals(FragmentVesselSchedule.class, schedule.getClass());
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one view is expected in the frame after this Back.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.frame_layout)).getChildCount());
    }
}
