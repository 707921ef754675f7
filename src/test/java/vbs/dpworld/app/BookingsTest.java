/*
 * Tests the drawer's bookings and invoice screens against the portal server that AppTest starts
 * for each test. Each test signs in through signedIn(), opens a screen with open(), and uses
 * waitFor to idle the main looper until the network answer has updated the views. Between steps, a
 * test edits the portal's records so that the next load or refresh must show the change. A test
 * also shows a toast, and keeps what was shown before, when a load fails.
 */
package vbs.dpworld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import vbs.dpworld.app.fragment.FragmentViewBookingsToday;

/** View bookings, a booking's detail with its QR code, and invoice enquiry. */
public class BookingsTest extends AppTest {

    @Test
    public void eachDaysBookingsShowAndPullToRefreshReloads() throws Exception {
        MainActivity main = signedIn();
        Fragment bookings = open(main, R.id.nav_ViewBookings);
        // Each tab title carries that day's booking count in brackets, so an exact match shows the
        // load has finished. Here that is one booking yesterday, one today and two tomorrow.
        waitFor(() -> titles(bookings.getView()).equals("YESTERDAY(1) TODAY(1) TOMORROW(2)"));

        ViewPager pager = (ViewPager) bookings.getView().findViewById(R.id.viewPager);
        // Position 1 is the middle tab, today's, so the cast depends on the tab order yesterday,
        // today, tomorrow.
        FragmentViewBookingsToday today = (FragmentViewBookingsToday) pager.getAdapter().instantiateItem(pager, 1);
        ListView list = (ListView) today.getView().findViewById(R.id.lv_bookings);
        // Building row 0 through the adapter's getView reads its texts without the list being laid
        // out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("JO-9001", text(row, R.id.tv_joborderid));
        // The pickup line puts the booking's container numbers after "Pickup: ", joined by a comma
        // and a space.
        assertEquals("Pickup: MAEU 765432 1, MSCU 123456 7", text(row, R.id.tv_pickup));

        // Setting booking BN-3004 to day 0 moves one of tomorrow's two bookings to today, so the
        // refreshed titles must read TODAY(2) TOMORROW(1).
        portal.booking("BN-3004").put("Day", 0);
        SwipeRefreshLayout refresh = FragmentViewBookingsToday.swipeRefreshLayout;
        pull(refresh);
        // The spinner is on straight after the pull, before any answer arrives, and must be off
        // once the titles have changed.
        assertTrue(refresh.isRefreshing());
        waitFor(() -> titles(bookings.getView()).equals("YESTERDAY(1) TODAY(2) TOMORROW(1)"));
        assertFalse(FragmentViewBookingsToday.swipeRefreshLayout.isRefreshing());

        // A refresh that fails keeps the lists and still stops the spinner.
        portal.user("ann@haulier.example").put("UserName", "gone@haulier.example");
        refresh = FragmentViewBookingsToday.swipeRefreshLayout;
        pull(refresh);
        // With the portal's user record under another user name, the reload is expected to fail.
        // The titles must still equal those of the last successful load.
        waitForToast("Failed.");
        assertFalse(refresh.isRefreshing());
        assertEquals("YESTERDAY(1) TODAY(2) TOMORROW(1)", titles(bookings.getView()));
    }

    @Test
    public void aBookingRowOpensItsDetailWithTheQrCode() throws Exception {
        MainActivity main = signedIn();
        Fragment bookings = open(main, R.id.nav_ViewBookings);
        waitFor(() -> titles(bookings.getView()).startsWith("YESTERDAY(1)"));
        ViewPager pager = (ViewPager) bookings.getView().findViewById(R.id.viewPager);
        ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.lv_bookings);
        // Passing row 0's view, position 0 and id 0 fires the list's item click listener, as a tap
        // on the row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        View detail = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        // Detail texts are label and value with no space between them, and waiting on the truck
        // line marks the end of the load.
        waitFor(() -> text(detail, R.id.tv_truck).equals("Truck:T 123 ABC"));
        // Only the time slot at the end is checked, not the date in front of it.
        assertTrue(text(detail, R.id.tv_appoint).endsWith(" 08:00-10:00"));
        assertEquals("Name:Ann Carter", text(detail, R.id.tv_name));
        assertEquals("VIP:Yes", text(detail, R.id.tv_vip));
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR image's pixels are copied into an int array and decoded with ZXing. The payload
        // must be job order, truck and booking number joined by "|".
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("JO-9001|T 123 ABC|BN-3001", decoded);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must bring back the very same bookings fragment object, not a newly built one.
        assertEquals(bookings, main.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
    }

    @Test
    public void invoiceEnquiryListsTheChargeLinesWithTaxAndShillings() {
        MainActivity main = signedIn();
        View invoice = open(main, R.id.nav_InvoiceEnquiry).getView();
        ((EditText) invoice.findViewById(R.id.editSearchValue)).setText("inv-7001");
        click(invoice, R.id.btnChange);
        // The number was typed in lower case but is shown as INV-7001, in upper case.
        waitFor(() -> text(invoice, R.id.xTvInvoiceNo).equals("INV-7001"));
        assertEquals("$180.05", text(invoice, R.id.xTvTax));
        // Dollar invoices show a dollar sign, a thousands comma and two decimals.
        assertEquals("$1,180.30", text(invoice, R.id.xTvAmount));
        ListView lines = (ListView) invoice.findViewById(R.id.xLvChargeList);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("MAEU7654321 Storage", text(line, R.id.tv_desc));
        assertEquals("6", text(line, R.id.tv_qty));
        assertEquals("$100.04", text(line, R.id.tv_rate));
        // The line amount is quantity times rate: 6 × 100.04 = 600.24, shown as $600.24.
        assertEquals("$600.24", text(line, R.id.tv_amount));

        ((EditText) invoice.findViewById(R.id.editSearchValue)).setText("INV-7002");
        click(invoice, R.id.btnChange);
        waitFor(() -> text(invoice, R.id.xTvInvoiceNo).equals("INV-7002"));
        // This invoice's figures have no dollar sign, which is the shilling form the test name
        // refers to.
        assertEquals("45,000.00", text(invoice, R.id.xTvTax));
        // The same ListView is read again; its adapter now holds INV-7002's lines.
        View shillings = lines.getAdapter().getView(0, null, lines);
        assertEquals("250,000.00", text(shillings, R.id.tv_amount));

        ((EditText) invoice.findViewById(R.id.editSearchValue)).setText("INV-0000");
        click(invoice, R.id.btnChange);
        waitForToast("Server error.");
        // An unknown invoice gives "Server error." and leaves the previous invoice on screen.
        assertEquals("INV-7002", text(invoice, R.id.xTvInvoiceNo));
    }
}
