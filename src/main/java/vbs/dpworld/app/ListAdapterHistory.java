/*
 * Turns container search results into numbered rows of R.layout.item_history, showing each
 * container's number, size, type and POL.
 */
package vbs.dpworld.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vbs.dpworld.app.model.ContainerInfo;

public class ListAdapterHistory extends BaseAdapter {
    private ArrayList<ContainerInfo> arrContainers;
    /**
     * Static and reset by every constructor, so all instances inflate rows with the inflater from
     * the latest context passed in.
     */
    private static LayoutInflater inflater = null;

    public ListAdapterHistory(Context context, ArrayList<ContainerInfo> arrContainers) {
        this.arrContainers = arrContainers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrContainers.size();
    }

    @Override
    public Object getItem(int position) {
        return arrContainers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a null convertView is inflated. A recycled row gets every text set again, the row
        // number included; that number is position plus one, so the first row shows 1.
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_history, null);
        ((TextView)vi.findViewById(R.id.tv_no)).setText((position + 1) + "");
        ((TextView)vi.findViewById(R.id.tv_containerno)).setText(arrContainers.get(position).getContainerNo());
        ((TextView)vi.findViewById(R.id.tv_containersize)).setText(arrContainers.get(position).getContainerSize());
        ((TextView)vi.findViewById(R.id.tv_containertype)).setText(arrContainers.get(position).getContainerType());
        ((TextView)vi.findViewById(R.id.tv_pol)).setText(arrContainers.get(position).getPOL());
        return vi;
    }
}
