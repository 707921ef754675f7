/*
 * Turns a list of bookings into rows of R.layout.item_booking, one per item, showing the job
 * order, job type and time slot, and the pickup and drop-off places with labels.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterBooking extends BaseAdapter {
    private ArrayList<BookingsItem> arrBookings;
    /**
     * Static and reset by every constructor, so all instances inflate rows with the inflater from
     * the latest context passed in.
     */
    private static LayoutInflater inflater = null;

    public ListAdapterBooking(Context context, ArrayList<BookingsItem> arrBookings) {
        this.arrBookings = arrBookings;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrBookings.size();
    }

    @Override
    public Object getItem(int position) {
        return arrBookings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a null convertView is inflated, without a parent. A recycled row is reused and all
        // five texts are set again, so no text from its earlier booking remains.
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_booking, null);
        ((TextView)vi.findViewById(R.id.tv_joborderid)).setText(arrBookings.get(position).getJobOrderID());
        ((TextView)vi.findViewById(R.id.tv_jobtype)).setText(arrBookings.get(position).getJobType());
        ((TextView)vi.findViewById(R.id.tv_timeslot)).setText(arrBookings.get(position).getTimeslot());
        ((TextView)vi.findViewById(R.id.tv_pickup)).setText("Pickup: " + arrBookings.get(position).getPickup());
        ((TextView)vi.findViewById(R.id.tv_dropoff)).setText("Drop-off: " + arrBookings.get(position).getDropOff());
        return vi;
    }
}
