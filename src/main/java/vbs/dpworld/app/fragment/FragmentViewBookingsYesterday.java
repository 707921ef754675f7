/*
 * Shows the BookingsItem entries passed to the constructor in a ListView through
 * ListAdapterBooking, wrapped in a swipe-to-refresh layout. A pull turns the spinner on and calls
 * the static FragmentViewBookings.sendBookingsRequest. Tapping a row opens FragmentBookingDetail
 * with that booking's JobOrderID in frame_layout, keeping this list on the back stack, and asks
 * MainActivity to change its menu icon.
 */
package vbs.dpworld.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import vbs.dpworld.app.BookingsItem;
import vbs.dpworld.app.FragmentBookingDetail;
import vbs.dpworld.app.FragmentViewBookings;
import vbs.dpworld.app.ListAdapterBooking;
import vbs.dpworld.app.MainActivity;
import vbs.dpworld.app.R;

public class FragmentViewBookingsYesterday extends Fragment {

    Context m_context;

    ListView listBookings;
    /**
     * Static, so it holds the refresh layout of whichever instance last created its view, and
     * other classes can reach it through this class.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<BookingsItem> arr_bookings;

    // For the fragment manager, which re-creates the fragment with no arguments.
    public FragmentViewBookingsYesterday() {
        this(new ArrayList<BookingsItem>());
    }

    /**
     * Kept by reference and shared with the adapter, so click positions index this same list.
     */
    public FragmentViewBookingsYesterday(ArrayList<BookingsItem> arr) {
        arr_bookings = arr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read in onCreate because the fragment is attached by then, so the adapter gets a
        // context.
        m_context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_view_bookings_yesterday, container, false);

        listBookings = (ListView) v.findViewById(R.id.lv_bookings);
        listBookings.setDivider(null);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_refresh);

        // Set the SwipeRefreshLayout for refreshing
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched on before the request goes out; nothing in this class
                // switches it off again.
                swipeRefreshLayout.setRefreshing(true);
                FragmentViewBookings.sendBookingsRequest();
            }
        });

        ListAdapterBooking adapter = new ListAdapterBooking(m_context, arr_bookings);

        listBookings.setAdapter(adapter);
        listBookings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                FragmentBookingDetail detail = new FragmentBookingDetail();

                Bundle arguments = new Bundle();
                // Index i is the row position; it matches this list because the adapter wraps the
                // same list and no header rows are added.
                arguments.putString("JobOrderID", arr_bookings.get(i).getJobOrderID());
                detail.setArguments(arguments);

                // addToBackStack lets Back return to this list. The cast to MainActivity below
                // throws ClassCastException under any other host activity.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_layout, detail)
                        .addToBackStack("booking")
                        .commit();

                ((MainActivity)getActivity()).changeMenuIcon(true);
            }
        });

        return v;
    }
}
