/*
 * Opens the truck booking screen of a signed-in MainActivity and drives it through its search
 * field and its search, book, cancel and scan buttons, reading the results from three
 * RecyclerViews. The fields main and screen are set by openScreen, which every test calls first,
 * and all helpers read from screen. The tests also check the portal server's booking directly to
 * see whether Book or Cancel reached it.
 */
package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Truck booking from MainActivity's drawer: lookup typed or scanned, Book and Cancel. */
public class TruckBookingTest extends AppTest {

    private MainActivity main;
    private View screen;

    private void lookUp(String number) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(number);
        click(screen, R.id.iv_search_booking);
    }

    /**
     * The results count as listed when sv_list is visible; a successful Book is expected to hide
     * it.
     */
    private boolean listed() {
        return screen.findViewById(R.id.sv_list).getVisibility() == View.VISIBLE;
    }

    /**
     * Binds the given row into a fresh view-type-0 holder and reads one TextView from it, so a row
     * can be read without the list laying it out. This assumes view type 0 suits every row.
     */
    private String cell(int list, int row, int id) {
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, row);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private int rows(int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    private void openScreen() {
        main = signedIn();
        screen = open(main, R.id.nav_TruckBooking).getView();
    }

    @Test
    public void aLookupListsPickupsDropOffsAndOneSummaryRow() {
        openScreen();
        lookUp("");
        assertEquals("Input Number", ShadowToast.getTextOfLatestToast());

        lookUp("BN-3001");
        waitFor(this::listed);
        // BN-3001 is expected to give two delivery rows and, further down, three receiving rows,
        // each with its task code.
        assertEquals(2, rows(R.id.rv_delivery));
        assertEquals("MAEU7654321", cell(R.id.rv_delivery, 0, R.id.tv_containerno));
        assertEquals("DLV", cell(R.id.rv_delivery, 1, R.id.tv_taskcode));
        // The second task has no pickups, only drop-offs.
        assertEquals(3, rows(R.id.rv_receiving));
        assertEquals("RCV", cell(R.id.rv_receiving, 2, R.id.tv_taskcode));
        assertEquals(1, rows(R.id.rv_timeslot));
        // The expected 5 equals the two delivery rows plus the three receiving rows; for BN-3002
        // below, 1 + 0 gives 1.
        assertEquals("5", cell(R.id.rv_timeslot, 0, R.id.tv_num));
        // The portal's appointment() writes a date counted from today by the booking's Day, then
        // the timeslot, so only the time part is fixed.
        assertTrue(cell(R.id.rv_timeslot, 0, R.id.tv_date).endsWith(" 08:00-10:00"));

        lookUp("BN-3002");
        // listed() is still true from BN-3001, so the wait is on the new row counts instead.
        waitFor(() -> rows(R.id.rv_receiving) == 1 && rows(R.id.rv_delivery) == 0);
        assertEquals(1, rows(R.id.rv_timeslot));
        assertEquals("1", cell(R.id.rv_timeslot, 0, R.id.tv_num));

        lookUp("BN-0000");
        // bookingTasks answers 404 for an unknown booking number, which the test expects to see as
        // the toast "Failed2.".
        waitForToast("Failed2.");
    }

    @Test
    public void bookAndCancelResetTheScreen() throws Exception {
        openScreen();
        lookUp("BN-3001");
        waitFor(this::listed);
        // Cancel is expected to reset the screen locally and leave the portal's booking unbooked.
        click(screen, R.id.btn_cancel);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
        assertEquals(0, rows(R.id.rv_delivery) + rows(R.id.rv_receiving));
        assertTrue(!portal.booking("BN-3001").optBoolean("Booked"));

        lookUp("BN-3001");
        waitFor(this::listed);
        // vehicleBooking sets Booked on the portal's booking, and the lists are then expected to
        // clear.
        click(screen, R.id.btn_book);
        waitForToast("Booked Successfully.");
        assertTrue(portal.booking("BN-3001").getBoolean("Booked"));
        assertTrue(!listed());
        assertEquals(0, rows(R.id.rv_delivery) + rows(R.id.rv_receiving));

        lookUp("BN-3001");
        waitFor(this::listed);
        // A second booking gets "ALREADY BOOKED" with code 200, which the app is expected to
        // report as "Failed.".
        click(screen, R.id.btn_book);
        waitForToast("Failed.");
    }

    @Test
    public void aScannedNumberIsLookedUpAndACancelledScanAsksForOne() {
        openScreen();
        click(screen, R.id.iv_qr_scan);
        // The scan button starts the ZXing scan action for a result, and the test answers it with
        // a result of its own.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BN-3003"));
        // Idling lets the result reach the screen, which is expected to fill et_search and look
        // the number up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BN-3003", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
        waitFor(this::listed);
        assertEquals("MSCU9998887", cell(R.id.rv_delivery, 0, R.id.tv_containerno));

        click(screen, R.id.iv_qr_scan);
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled scan carries no data and is expected to give the same toast as an empty
        // lookup.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Input Number", ShadowToast.getTextOfLatestToast());
    }
}
