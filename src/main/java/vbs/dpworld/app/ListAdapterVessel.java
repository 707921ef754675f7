/*
 * Binds a list of VesselItem entries to rows of the item_vessel_new layout. Rows are numbered from
 * one and show the name, line, two times and a coloured status. The status string chooses both the
 * status text and whether the two time columns are labelled as actual or estimated times.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterVessel extends BaseAdapter {
    private ArrayList<VesselItem> arrVessel;
    /**
     * This field is static and shared by all instances; each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;

    ListAdapterVessel(Context context, ArrayList<VesselItem> arrVessel) {
        this.arrVessel = arrVessel;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrVessel.size();
    }

    @Override
    public Object getItem(int position) {
        return arrVessel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_vessel_new, null);
        ((TextView)vi.findViewById(R.id.textVesselName)).setText(arrVessel.get(position).getStrVesselName());        // Vessel name
        ((TextView)vi.findViewById(R.id.xTvNumber)).setText((position + 1) + "");
        ((TextView)vi.findViewById(R.id.textATA)).setText(arrVessel.get(position).getStrETA());                  // ETA
        ((TextView)vi.findViewById(R.id.textATD)).setText(arrVessel.get(position).getStrETD());                  // ETD
        TextView textLine = (TextView)vi.findViewById(R.id.textLine);                   // LINE
        TextView textATA = (TextView)vi.findViewById(R.id.labelATA);             // ATA
        TextView textATD = (TextView)vi.findViewById(R.id.labelATD);             // ATD
        TextView textStatus = (TextView)vi.findViewById(R.id.textStatus);                 // STATUS
        textLine.setText(arrVessel.get(position).getStrLine());
        // Status matching ignores case, so "departed" and "DEPARTED" both take this branch. A
        // departed vessel shows both times as actual (ATA, ATD), one on berth shows an actual
        // arrival and an estimated departure, and a pre-arrival one shows both as estimated.
        if (arrVessel.get(position).getStrStatus().equalsIgnoreCase("Departed")) {
            textStatus.setTextColor(Color.parseColor("#ED2020"));
            textStatus.setText("DEPARTED");
            textATA.setText("ATA");
            textATD.setText("ATD");
        } else if (arrVessel.get(position).getStrStatus().equalsIgnoreCase("On Berth")) {
            textStatus.setTextColor(Color.parseColor("#29D529"));
            textStatus.setText("ON BERTH");
            textATA.setText("ATA");
            textATD.setText("ETD");
        } else if (arrVessel.get(position).getStrStatus().equalsIgnoreCase("Pre-Arrival")) {
            textStatus.setTextColor(Color.parseColor("#4B4453"));
            textStatus.setText("PRE-ARRIVAL");
            textATA.setText("ETA");
            textATD.setText("ETD");
        }
        // Any other status matches no branch, so the status text, colour and labels keep whatever
        // the layout or a recycled row already held.
        return vi;
    }
}
